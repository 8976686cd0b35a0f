package common;

import android.util.Log;

import java.util.Arrays;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function3;

/**
 * RxJava roles: the zip function of the movies page start-up (joins its three results into one
 * list) and the consumer that logs the home page's background load result.
 */
public final class DataSource implements Function3<Object, Object, Object, Object>, Consumer<Object> {

    @Override
    public final Object apply(Object config, Object kinds, Object checks) {
        return Arrays.asList(config, kinds, checks);
    }

    @Override
    public final void accept(Object result) {
        Log.d("HomePage", "home load doOnNext " + result);
    }
}
