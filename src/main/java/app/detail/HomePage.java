/*
 * Builds the home screen fragment: three image buttons that open other fragments, and a color
 * focus border that follows whichever button gains focus. onCreate makes one click listener and
 * one focus listener shared by all buttons, and onCreateViewEx adds the border to rootView, wires
 * both listeners and starts an asynchronous load. A click stores the button in focusedView before
 * switching fragments, and onResume uses that view when the page comes back. onDestroy cuts the
 * listeners' links to the page and activity, and both listeners return early once homePage is
 * null.
 */
package app.detail;

import base.BaseFragment;
import config.AppConfig;
import common.DataSource;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.android.ygq.kankantv.R;
import com.linklib.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.models.vod.fragments.MoviesFragment;
import com.models.vod.fragments.FavHistoryMoviesFragment;
import com.models.vod.views.focus.AbsFocusBorder;
import com.models.vod.views.focus.ColorFocusBorder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;

public class HomePage extends BaseFragment {
    private static final String TAG = "HomePage";

    public ImageButton searchButton;
    public ImageButton malayDramaButton;
    public ImageButton malayFilmButton;

    public ImageButton[] buttons;

    public ClickListener clickListener;

    /**
     * Set only by a click, so it stays null until a button has been clicked and onResume then
     * posts nothing.
     */
    public View focusedView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateViewEx attaches them, so each button gets the same two
        // listener instances.
        clickListener = new ClickListener(this);
        focusListener = new FocusListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.d(TAG, "onResume " + focusedView);

        if (focusedView != null) {
            // Posting queues the action on the view's message queue instead of running it inside
            // onResume.
            focusedView.post(new androidx.activity.PostedViewAction(this, 12));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The listeners are static nested classes holding explicit references, so clearing those
        // fields is what releases the page and activity from them.
        if (clickListener != null) {
            clickListener.activity = null;
            clickListener.homePage = null;
            clickListener = null;
        }
        if (focusListener != null) {
            focusListener.homePage = null;
            focusListener = null;
        }
    }

    @Override
    public final void onCreateViewEx(ViewGroup view) {
        Log.d(TAG, "onCreateViewEx");

        AbsFocusBorder focusBorder;
        {
            RectF realtimeBlurBorder = new RectF();
            // Radius and border width are 8dp each and the shadow 50dp, converted to pixels for
            // the current screen density.
            float radius = AppConfig.dpToPx(8.0f);
            int borderColor = Color.parseColor("#d58b33");
            float borderWidth = AppConfig.dpToPx(8.0f);
            int shadowColor = Color.parseColor("#f7d58b33");
            float shadowWidth = AppConfig.dpToPx(50.0f);

            ViewGroup parent = rootView;

            // Throws a NullPointerException with this message if rootView is null, before any
            // border is built.
            Objects.requireNonNull(parent, "The FocusBorder parent cannot be null");
            ColorFocusBorder border = new ColorFocusBorder(parent.getContext(), realtimeBlurBorder, shadowColor, shadowWidth, borderColor, borderWidth, radius);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(1, 1);
            // rootView is kept when the page comes back: the border added last time goes first.
            parent.removeView(this.focusBorder);
            parent.addView(border, layoutParams);
            focusBorder = border;
        }

        // The local is typed as AbsFocusBorder but always holds the ColorFocusBorder made above,
        // so this cast cannot fail.
        this.focusBorder = (ColorFocusBorder) focusBorder;

        searchButton = rootView.findViewById(R.id.home_page_search_img_v);
        malayDramaButton = rootView.findViewById(R.id.home_page_malay_drama_img_v);
        malayFilmButton = rootView.findViewById(R.id.home_page_malay_film_img_v);

        searchButton.setOnClickListener(clickListener);
        malayDramaButton.setOnClickListener(clickListener);
        malayFilmButton.setOnClickListener(clickListener);

        searchButton.setOnFocusChangeListener(focusListener);
        malayDramaButton.setOnFocusChangeListener(focusListener);
        malayFilmButton.setOnFocusChangeListener(focusListener);

        Utils.changeViewFocus(searchButton, true, true);

        // Load the home content asynchronously.
        Observable<Boolean> observable = Observable.create(new HomeCallable(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        observable.doOnNext(new DataSource()).subscribe();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.home_page;
    }

    /**
     * Null until onCreateViewEx runs; FocusListener reads it on every focus gain and skips the
     * move while it is null.
     */
    public ColorFocusBorder focusBorder;
    public FocusListener focusListener;

    public static final class FocusListener implements View.OnFocusChangeListener {

        public HomePage homePage;

        /**
         * Keeps a plain reference to the page; onDestroy sets it back to null.
         */
        public FocusListener(HomePage homePage) {
            this.homePage = homePage;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            Log.d(TAG, "onFocusChange " + v + " " + hasFocus);

            if (homePage == null) return;
            AbsFocusBorder focusBorder = homePage.focusBorder;
            // Only gaining focus moves the border onto v; losing focus is ignored because the view
            // that gains focus next moves it.
            if (hasFocus) {
                if (focusBorder != null) {

                    AbsFocusBorder.Options.get(1.1F, 1.1F);
                    focusBorder.onFocus(v, AbsFocusBorder.Options.Holder.INSTANCE);
                }
            }
        }
    }

    public static final class ClickListener implements View.OnClickListener {

        public BaseActivity activity;
        public HomePage homePage;

        public ClickListener(HomePage homePage) {
            // getActivity() is read once here, so the listener keeps the host activity from
            // onCreate until onDestroy clears it.
            this.homePage = homePage;
            // The host returned by getActivity() must be a BaseActivity, or this cast throws.
            activity = ((BaseActivity) homePage.getActivity());
        }

        @Override
        public final void onClick(View v) {
            Log.d(TAG, "onClick: hostCls1 " + v);
            // After onDestroy both fields are null, so this check also keeps activity from being
            // used.
            if (homePage == null) return;
            // Recorded before the fragment switch so onResume can act on this button when the page
            // is shown again.
            homePage.focusedView = v;
            int id = v.getId();
            Log.d(TAG, "onClick: v" + v.getTag());
            if (R.id.home_page_search_img_v == id) {
                activity.changeFragment(new VodSearchFragment());
            } else {

                // Every button other than search must carry a String kind tag, or the equals calls
                // below throw a NullPointerException.
                String kindTag = (String) v.getTag(R.id.home_kind_tag);
                String title = (String) v.getTag(R.id.home_kind_title);
                Log.d(TAG, "onClick: v " + kindTag);
                // History and favourites both open FavHistoryMoviesFragment, told apart by the flag;
                // any other tag opens MoviesFragment.
                if (kindTag.equals(activity.getString(R.string.history_movies_page))) {
                    activity.changeFragment(new FavHistoryMoviesFragment(title, true));
                } else if (kindTag.equals(activity.getString(R.string.fav_movies_page))) {
                    activity.changeFragment(new FavHistoryMoviesFragment(title, false));
                } else {
                    Log.d(TAG, "onClick: changeFragment " + kindTag + title);
                    activity.changeFragment(new MoviesFragment(kindTag, title));
                }

            }
        }
    }
}
