package validation;

import android.util.Log;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Two small RxJava roles of the movies page start-up: the source of the check stream, which
 * reports ready once, and the error logger of the home-config stream.
 */
public final class Checks implements ObservableOnSubscribe<Object>, Consumer<Throwable> {

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {
        Log.d("ExActer", "check subscribe " + Thread.currentThread());
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    @Override
    public final void accept(Throwable throwable) {
        Log.d("ExActer", "scanHomeConfig doOnError " + throwable);
    }
}
