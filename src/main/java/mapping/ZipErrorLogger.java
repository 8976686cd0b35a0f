package mapping;

import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Error logger of the movies page's check stream and of the zipped start-up stream.
 */
public final class ZipErrorLogger implements Consumer<Throwable> {

    @Override
    public final void accept(Throwable throwable) {
        Log.d("ExActer", "scanHomeConfig zip doOnError " + throwable);
    }
}
