/*
 * Translates a block of text through an HTTP JSON service and caches each line pair. init must run
 * first: it keeps the application context, sets debug logging and can open the cache. translation
 * returns null before init and after release. The reply is split on the same separator as the
 * request and paired line by line with the source, so pairs match only when the service keeps the
 * line count and order.
 */
package com.googletranslationer.db;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.googletranslationer.db.cls.TranslationDBMgr;
import com.linklib.R;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Online translation through the translation service (setting setting_translate_url). It posts
 * {"q": text, "source": srcLang ("" = detect), "target": dstLang} and reads {"text": translation},
 * whose lines match the sent lines. Results go into the translation cache.
 */
public class GoogleTranslationer {
    /**
     * A process-wide singleton, so the fields below are shared by all callers.
     */
    private static final GoogleTranslationer INS = new GoogleTranslationer();
    private volatile Context context;
    private volatile boolean inited;
    private boolean debug;

    public static GoogleTranslationer Ins() {
        return INS;
    }

    /** useCache opens the translation cache; debug logs each exchange. */
    public synchronized void init(Context ctx, boolean useCache, boolean debug) {
        context = ctx.getApplicationContext();
        this.debug = debug;
        if (useCache) {
            TranslationDBMgr.Ins().init(context);
        }
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public synchronized void release() {
        inited = false;
        TranslationDBMgr.Ins().release();
        context = null;
    }

    /** Source line -> translated line (an ArrayMap), or null when the service gives nothing. */
    public Map<String, String> translation(String text, String srcLang, String dstLang, String sep) {
        // The context is read once into a local, so a concurrent release cannot null it partway
        // through.
        Context ctx = context;
        if (!inited || ctx == null || TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            String url = AppAdapter.getInstance().getSetting(ctx, R.string.setting_translate_url);
            JSONObject req = new JSONObject();
            req.put("q", text);
            req.put("source", srcLang == null ? "" : srcLang);
            req.put("target", dstLang);
            String reply = OKHttpUtils.getIns().getJsonUrlStr(url, req.toString());
            if (debug) {
                MLog.d("GoogleTranslationer", req + " -> " + reply);
            }
            String out = new JSONObject(reply).optString("text");
            if (TextUtils.isEmpty(out)) {
                return null;
            }
            // Pattern.quote makes sep literal, so separators such as "|" or "." are not read as
            // regex. Example: with sep "||", text "a||b" and reply "x||y" give a->x and b->y.
            String[] srcLines = text.split(Pattern.quote(sep));
            String[] dstLines = out.split(Pattern.quote(sep));
            ArrayMap<String, String> result = new ArrayMap<>();
            // The loop stops at the shorter array. If the reply has one line only, just the first
            // pair is kept. Empty lines on either side are skipped and not cached, and a duplicate
            // source line keeps its last translation.
            for (int i = 0; i < srcLines.length && i < dstLines.length; i++) {
                if (!TextUtils.isEmpty(srcLines[i]) && !TextUtils.isEmpty(dstLines[i])) {
                    result.put(srcLines[i], dstLines[i]);
                    // save returns at once when init ran without useCache, so results are then
                    // returned but not stored.
                    TranslationDBMgr.Ins().save(srcLines[i], dstLang, dstLines[i]);
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
