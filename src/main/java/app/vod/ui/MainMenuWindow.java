/*
 * Builds a focusable popup with four buttons: search, filter, favourites/history and language. All
 * four share one click listener. The listener reads the host fragment and activity through its
 * menu back-reference. It either switches the activity to a new fragment or opens another popup
 * over a VodMainFragment, then dismisses this menu. release() breaks the back-reference, so later
 * clicks return without acting.
 */
package app.vod.ui;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.android.ygq.kankantv.R;
import com.models.vod.base.BaseActivity;

import com.models.vod.fragments.FavHistoryMoviesFragment;
import app.detail.VodMainFragment;
import app.detail.VodSearchFragment;

public final class MainMenuWindow {

    public Fragment fragment;

    public Button searchButton;

    public Button filterButton;

    public Button favHistoryButton;

    public Button languageButton;

    public BaseActivity activity;

    public MainMenuClickListener clickListener;

    public PopupWindow window;

    public MainMenuWindow (Fragment fragment) {
        // Null is rejected up front because the constructor dereferences the fragment straight
        // away to find its activity.
        if (fragment == null) {
            throw new IllegalArgumentException("fragment params not null for MainMenuWindow Object");
        }
        this.fragment = fragment;
        // The cast requires a BaseActivity host; any other host throws ClassCastException.
        activity = (BaseActivity) this.fragment.getActivity();
        View view = LayoutInflater.from(activity).inflate(R.layout.vod_main_menu_layout, null);
        searchButton = view.findViewById(R.id.main_menu_search);
        filterButton = view.findViewById(R.id.main_menu_filter);
        favHistoryButton = view.findViewById(R.id.main_menu_fav_history);
        languageButton = view.findViewById(R.id.main_menu_language);
        clickListener = new MainMenuClickListener(this);
        searchButton.setOnClickListener(clickListener);
        filterButton.setOnClickListener(clickListener);
        favHistoryButton.setOnClickListener(clickListener);
        languageButton.setOnClickListener(clickListener);
        Resources resources = activity.getResources();
        window = new PopupWindow(view, (int) resources.getDimension(R.dimen.vod_main_menu_window_width), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setTouchable(true);
        // The background drawable lets the popup be dismissed by an outside touch or the back key
        // on older Android versions.
        window.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * The buttons keep their listener, but with its menu nulled every onClick returns at once. The
     * window itself is kept, so it can still be dismissed.
     */
    public void release () {
        activity = null;
        fragment = null;
        if (clickListener != null) {
            clickListener.menu = null;
            clickListener = null;
        }
    }

    public static final class MainMenuClickListener implements View.OnClickListener {

        public MainMenuWindow menu;

        public MainMenuClickListener (MainMenuWindow menu) {
            this.menu = menu;
        }

        @Override
        public void onClick(View view) {
            if (menu == null) {
                return;
            }
            // Dispatches by view id. The filter and language entries act only when the host is a
            // VodMainFragment; otherwise they just close the menu.
            switch(view.getId()) {
                case R.id.main_menu_search:
                    menu.activity.changeFragment(new VodSearchFragment());
                    break;
                case R.id.main_menu_filter:
                    if(menu.fragment instanceof VodMainFragment) {
                        VodMainFragment mainFragment = (VodMainFragment)menu.fragment;
                        // The filter popup is created lazily, once per main fragment, and cached
                        // in filterHolder. Later opens reuse it with its type, area and year
                        // filters kept.
                        if (mainFragment.filterHolder == null) {
                            mainFragment.filterHolder = new FilterWindow(mainFragment, mainFragment.kind);
                        }
                        mainFragment.filterHolder.window.showAtLocation(mainFragment.rootView, Gravity.BOTTOM, 0, 0);
                        // updateFilters gets null for its first two arguments and the holder's own
                        // current type, area and year filters.
                        mainFragment.filterHolder.updateFilters(null, null, mainFragment.filterHolder.typeFilter, mainFragment.filterHolder.areaFilter, mainFragment.filterHolder.yearFilter);
                    }
                    break;
                case R.id.main_menu_fav_history:
                    menu.activity.changeFragment(new FavHistoryMoviesFragment(menu.activity.getString(R.string.main_menu_fav_history), true));
                    break;
                case R.id.main_menu_language:
                    if(menu.fragment instanceof VodMainFragment) {
                        VodMainFragment mainFragment = (VodMainFragment)menu.fragment;
                        // A new LanguageMenuWindow is built on every press, because each one tears
                        // itself down when dismissed.
                        LanguageMenuWindow languageMenuWindow = new LanguageMenuWindow(mainFragment);
                        languageMenuWindow.window.showAtLocation(mainFragment.rootView, Gravity.CENTER, 0, 0);
                    }
                    break;
            }
            // Runs after every branch, including ids the switch does not match, so any click
            // closes the menu.
            menu.window.dismiss();
        }
    }
}
