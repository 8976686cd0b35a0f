package core;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import base.BaseFragment;

/**
 * The stack of fragments shown through BaseActivity.changeFragment, top last. size and count both
 * hold the number of entries. A fragment leaves the stack when it is destroyed.
 */
public final class ActivityStack {
    private static ActivityStack instance;

    public final List<BaseFragment> fragments = new ArrayList<>();
    public int size;
    public int count;

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /** Puts the fragment on top, unless it is already in the stack. */
    public void push(BaseFragment fragment) {
        if (fragment != null && !fragments.contains(fragment)) {
            fragments.add(fragment);
            sync();
        }
    }

    public void remove(BaseFragment fragment) {
        if (fragments.remove(fragment)) {
            sync();
        }
    }

    public void unregister(BaseFragment fragment) {
        remove(fragment);
    }

    /** Takes the top fragment off the stack and off the screen of the activity showing it. */
    public void popFragment(FragmentActivity activity) {
        if (size == 0) {
            return;
        }
        BaseFragment top = fragments.remove(size - 1);
        sync();
        if (activity == null || !top.isAdded() || top.getActivity() != activity) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            fm.beginTransaction().remove(top).commitAllowingStateLoss();
        }
    }

    /** Drops the entries of this activity (and detached ones); the activity keeps its views. */
    public void clear(FragmentActivity activity) {
        for (Iterator<BaseFragment> it = fragments.iterator(); it.hasNext(); ) {
            FragmentActivity owner = it.next().getActivity();
            if (owner == null || owner == activity) {
                it.remove();
            }
        }
        sync();
    }

    private void sync() {
        size = fragments.size();
        count = size;
    }
}
