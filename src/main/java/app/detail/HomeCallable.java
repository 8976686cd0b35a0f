package app.detail;

import android.content.Context;
import android.util.Log;

import com.models.vod.exact.VodHelper;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * HomePage's background load: stores the labels of all types (getTypeTags) in data.db, where the
 * kind pages opened from the home buttons read their filter rows. Emits whether any label came
 * back; a failed request emits false.
 */
public final class HomeCallable implements ObservableOnSubscribe<Boolean> {
    public final Context context;

    public HomeCallable(HomePage homePage) {
        Context ctx = homePage.getContext();
        context = ctx != null ? ctx.getApplicationContext() : null;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        boolean loaded = false;
        try {
            loaded = context != null && !VodHelper.loadLabels(context, null).isEmpty();
        } catch (Exception e) {
            Log.d("HomePage", "home labels not loaded: " + e);
        }
        emitter.onNext(loaded);
        emitter.onComplete();
    }
}
