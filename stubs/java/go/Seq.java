/*
 * Stand-in for the gomobile runtime class go.Seq of the app's go.aar, which no registry serves
 * (its native libgojni.so does not load on a host JVM). Only the member the app calls.
 */
package go;

import android.content.Context;

public final class Seq {
    private static volatile Context context;

    private Seq() {
    }

    /** Gives the runtime the application context, as gomobile's Seq does. */
    public static void setContext(Context ctx) {
        context = ctx;
    }
}
