package config;

import android.util.Log;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * RxJava roles of the movies page start-up (the source of the home-config stream, which reports
 * ready once, and the logger of the zipped result), and the player unwrap helper.
 */
public final class ListConfig implements ObservableOnSubscribe<Object>, Consumer<Object> {

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {
        Log.d("ExActer", "scanHomeConfig subscribe " + Thread.currentThread());
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    @Override
    public final void accept(Object result) {
        Log.d("ExActer", "scanHomeConfig doOnNext " + result);
    }

    /** The ijk player behind mediaPlayer, or null when it is another kind of player. */
    public static IjkMediaPlayer getIjkPlayer(IMediaPlayer mediaPlayer) {
        return mediaPlayer instanceof IjkMediaPlayer ? (IjkMediaPlayer) mediaPlayer : null;
    }
}
