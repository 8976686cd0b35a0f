/*
 * Stand-in for the app's native library "cherry" (System.loadLibrary("cherry") in
 * com.renbevia.MainActivity). It only provides the three JNI entry points the class declares so
 * that the class loads and its calls return; each does nothing.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_renbevia_MainActivity_init_12(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
}

JNIEXPORT void JNICALL Java_com_renbevia_MainActivity_outQRText(JNIEnv *env, jclass clazz,
                                                                jobject context, jstring userid) {
    (void) env;
    (void) clazz;
    (void) context;
    (void) userid;
}

JNIEXPORT void JNICALL Java_com_renbevia_MainActivity_releaseApp(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
}
