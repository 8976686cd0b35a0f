/*
 * Reads and writes three boolean flags about hardware decoding in the app's default
 * SharedPreferences, each under a key taken from string resources. Each getter returns false when
 * the flag was never written. The setters use apply(), so the new value is seen by the next getter
 * at once while the disk write happens later.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.ygq.kankantv.R;

/**
 * Player settings kept in the default shared preferences. IjkVideoView reads them each time it opens
 * a player.
 */
public class PlayerSettings {
    public Context context;
    public SharedPreferences prefs;

    public PlayerSettings(Context context) {
        // Keeps the application context rather than the caller's, so this object holds no
        // reference to an Activity.
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public boolean getUsingMediaCodec() {
        return prefs.getBoolean(context.getString(R.string.pref_key_using_media_codec), false);
    }

    public void setUseMediaCodec(boolean on) {
        prefs.edit().putBoolean(context.getString(R.string.pref_key_using_media_codec), on).apply();
    }

    public boolean getUsingMediaCodecAutoRotate() {
        return prefs.getBoolean(context.getString(R.string.pref_key_using_media_codec_auto_rotate), false);
    }

    public void setUseMediaCodecAutoRotate(boolean on) {
        prefs.edit().putBoolean(context.getString(R.string.pref_key_using_media_codec_auto_rotate), on).apply();
    }

    public boolean getMediaCodecHandleResolutionChange() {
        return prefs.getBoolean(context.getString(R.string.pref_key_media_codec_handle_resolution_change), false);
    }

    /**
     * The method name differs from its getter, but it writes the same key that
     * getMediaCodecHandleResolutionChange reads.
     */
    public void setUseMediaCodecResolutionChange(boolean on) {
        prefs.edit().putBoolean(context.getString(R.string.pref_key_media_codec_handle_resolution_change), on).apply();
    }
}
