package com.models.vod.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.ygq.kankantv.R;
import com.linklib.dns.DNSCtrlActivity;
import com.voiceprj.datas.MeanParser;

import base.BaseFragment;
import core.ActivityStack;
import focus.FocusHighlighter;

/**
 * Base of the app's activities. It shows pages (BaseFragment) with changeFragment, runs the
 * subclass's stop and destroy steps when execStop/execDestroy are called, and remembers across a
 * recreate whether the activity was restarted on purpose (setActRestarted, e.g. a language change).
 */
public abstract class BaseActivity extends DNSCtrlActivity {
    private boolean actRestarted;

    public abstract void execExStop();

    public abstract void execExDestroy();

    /** Opens the app part named by parser.getJumpAppName(); false when it can't. */
    public abstract boolean handleAppLunch(MeanParser parser, Bundle bundle);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(FocusHighlighter.refresh(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pages are not restored after a recreate (most have no no-arg constructor); the
        // subclass's onCreate shows its pages again.
        super.onCreate(null);
        actRestarted = savedInstanceState != null
                && savedInstanceState.getBoolean(getString(R.string.act_restart));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(getString(R.string.act_restart), actRestarted);
    }

    public boolean isActRestarted() {
        return actRestarted;
    }

    public void setActRestarted(boolean restarted) {
        actRestarted = restarted;
    }

    public void execStop() {
        execExStop();
    }

    public void execDestroy() {
        execExDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        onExWindowChanged(hasFocus);
    }

    public void onExWindowChanged(boolean hasFocus) {
    }

    /** Handler of the activity that pages report to (VodMainFragment sends 42); none by default. */
    public Handler getParentHandler() {
        return null;
    }

    /**
     * Shows the page in the fragment container (android.R.id.content when the layout has none) and
     * puts it on ActivityStack. The page it covers goes on the back stack, so BACK returns to it.
     */
    public void changeFragment(BaseFragment fragment) {
        View container = findViewById(R.id.vod_fragment_container);
        int containerId = container != null ? R.id.vod_fragment_container : android.R.id.content;
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentById(containerId);
        if (current instanceof BaseFragment) {
            ((BaseFragment) current).onLeave();
        }
        FragmentTransaction ft = fm.beginTransaction().replace(containerId, fragment);
        if (current != null) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
        ActivityStack.getInstance().push(fragment);
    }
}
