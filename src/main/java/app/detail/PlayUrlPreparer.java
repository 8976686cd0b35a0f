/*
 * Turns a movie's play URL into the URL the player opens and hands it to the UI thread. With
 * playback acceleration on it first prepares the local proxy and routes the URL through it;
 * otherwise it builds a direct URL with the fragment's current VOD host. The result goes to a
 * UiPlayStarter along with the source VODMovieUrl, which the starter checks is still current.
 */
package app.detail;

import android.text.TextUtils;
import android.util.Log;

import com.example.MkcpPlayer.network.ProxyConfig;
import com.example.MkcpPlayer.network.ProxyRuntime;
import com.models.vod.datas.VODMovieUrl;
import com.utils.AppMain;

public final class PlayUrlPreparer implements Runnable {
    public final DetailFragment fragment;
    public final String playUrl;
    public final VODMovieUrl movieUrl;

    @Override
    public final void run() {
        try {
            String finalUrl;
            if (AppMain.isPlaybackAccelerationEnabled()) {
                if (!ProxyRuntime.prepare(AppMain.ctx(), "n2", false)) {
                    // A proxy that fails to prepare ends the attempt here; the catch below logs it
                    // and nothing plays.
                    throw new IllegalStateException("Local proxy is not ready");
                }
                finalUrl = ProxyConfig.INSTANCE.makeUrl(this.playUrl);
            } else {
                finalUrl = AppMain.makeDirectPlaybackUrl(this.playUrl, this.fragment.hostUtil.getCurVodHost());
            }
            if (TextUtils.isEmpty(finalUrl)) {
                throw new IllegalStateException("VOD URL is empty");
            }
            // A fragment no longer attached to an activity has no UI thread to post to, so the URL
            // is dropped.
            if (this.fragment.getActivity() == null) {
                return;
            }
            this.fragment.getActivity().runOnUiThread(new UiPlayStarter(this, finalUrl));
        } catch (Throwable throwable) {
            Log.w("DetailFragment", "PLAY_URL prepare proxy failed", throwable);
        }
    }

    public PlayUrlPreparer(DetailFragment fragment, String playUrl, VODMovieUrl movieUrl) {
        this.fragment = fragment;
        this.playUrl = playUrl;
        this.movieUrl = movieUrl;
    }
}
