package callables;

import app.vod.MovieDatabase;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Function;

/**
 * As a source (built with an id): emits the stored kinds whose parent id is that id, once. As a
 * map function (built without one): hands each value on unchanged.
 */
public final class ValueCallable implements ObservableOnSubscribe<Object>, Function<Object, Object> {
    public final int id;

    public ValueCallable() {
        this(0);
    }

    public ValueCallable(int id) {
        this.id = id;
    }

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {
        emitter.onNext(MovieDatabase.getInstance().listKindsByPid(id));
        emitter.onComplete();
    }

    @Override
    public final Object apply(Object value) {
        return value;
    }
}
