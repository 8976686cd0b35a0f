/*
 * Starts playback on the UI thread with a URL prepared by PlayUrlPreparer: it opens the URL, seeks
 * to the movie's saved progress and starts the video view.
 */
package app.detail;

public final class UiPlayStarter implements Runnable {
    public final PlayUrlPreparer preparer;
    public final String url;

    @Override
    public final void run() {
        // currentUrl is compared by identity, so a different VODMovieUrl object, even one holding
        // the same address, stops this start.
        DetailFragment fragment = this.preparer.fragment;
        // Only start if the prepared URL is still the current one
        if (fragment.videoView != null && fragment.currentUrl == this.preparer.movieUrl) {
            this.preparer.fragment.videoView.setVideoPath(this.url);
            this.preparer.fragment.videoView.seekTo(this.preparer.movieUrl.getPlayProgress());
            this.preparer.fragment.videoView.start();
        }
    }

    public UiPlayStarter(PlayUrlPreparer preparer, String str) {
        this.preparer = preparer;
        this.url = str;
    }
}
