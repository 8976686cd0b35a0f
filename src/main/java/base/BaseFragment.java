package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.voiceprj.datas.MeanParser;

import core.ActivityStack;

/**
 * Base of the app's pages. It inflates getLayoutId() once and keeps the root (rootView and mView
 * are the same view), then hands it to onCreateViewEx. Subclasses know the stop, destroy and
 * view hooks under several names: each name calls the next, so overriding any one of them works.
 */
public abstract class BaseFragment extends Fragment {
    public static String TAG = "BaseFragment";

    public ViewGroup rootView;
    public ViewGroup mView;
    /** True once the page has been stopped, so the next onStart is a restart. */
    public boolean wasStopped;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null || mView == null) {
            rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
            mView = rootView;
        }
        onCreateViewEx(container);
        return rootView;
    }

    public void onCreateViewEx(ViewGroup container) {
        initView(container);
    }

    public void initView(ViewGroup container) {
        onCreateView(container);
    }

    public void onCreateView(ViewGroup container) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // A page covered by another loses its view and may have left the stack; it comes back on top.
        ActivityStack.getInstance().push(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
        onExStop();
    }

    @Override
    public void onDestroy() {
        onExDestroy();
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    public void onExStop() {
        onExecStop();
    }

    public void onExecStop() {
        execExStop();
    }

    public void execExStop() {
    }

    public void onExDestroy() {
        onExecDestroy();
    }

    public void onExecDestroy() {
        execExDestroy();
    }

    public void execExDestroy() {
    }

    /** Called on the page that another page is about to cover. */
    public void onLeave() {
    }

    /** A voice command for this page (see SpeechManager). */
    public void handleMeanParser(MeanParser parser) {
        onVoiceCommand(parser);
    }

    public void onVoiceCommand(MeanParser parser) {
    }
}
