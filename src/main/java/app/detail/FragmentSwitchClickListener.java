package app.detail;

import android.view.View;

import com.models.vod.base.BaseActivity;
import com.models.vod.fragments.MoviesFragment;

/**
 * Opens the search fragment on click. The object returned by fragment.getActivity() must be a BaseActivity,
 * or the cast throws ClassCastException.
 */
public final class FragmentSwitchClickListener implements View.OnClickListener {
    public final MoviesFragment fragment;

    public FragmentSwitchClickListener(MoviesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BaseActivity ma = (BaseActivity) fragment.getActivity();
        ma.changeFragment(new VodSearchFragment());
    }
}
