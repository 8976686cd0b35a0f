/*
 * Logs each object it receives at debug level under the ExActer tag, for use as an RxJava error
 * consumer.
 */
package app.vod.tasks;

import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorLogConsumer implements Consumer {

    @Override
    public final void accept(Object throwable) {
        Log.d("ExActer", "scanKindFromSer doOnError " + throwable);
    }
}
