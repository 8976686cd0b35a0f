/*
 * Builds a focusable popup that lists languages through a LanguageAdapter in a vertical list, and
 * answers a click by saving the chosen language and recreating the host activity. The constructor
 * wires up the view, adapter, item listener and popup. The listener reaches back through its menu
 * field to the adapter, activity and window. Dismissal breaks these links again, so a click that
 * arrives after the popup closes finds menu null and returns. An instance serves a single showing,
 * because its window field is null once it is dismissed.
 */
package app.vod.ui;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.models.vod.base.BaseActivity;

import listener.RecyclerItemListener;
import focus.FocusHighlighter;
import app.velneno.LanguageAdapter;

public final class LanguageMenuWindow {

    public PopupWindow window;

    public BaseActivity activity;

    public Fragment fragment;

    public RecyclerView languageList;

    public LanguageAdapter adapter;

    public LanguageItemListener listener;

    public LanguageMenuWindow(Fragment fragment) {
        this.fragment = fragment;
        // The cast requires the fragment to be hosted by a BaseActivity; any other host throws
        // ClassCastException here.
        activity = (BaseActivity) this.fragment.getActivity();
        View view = LayoutInflater.from(activity).inflate(R.layout.vod_language_menu_layout, null);
        languageList = view.findViewById(R.id.language_rv);
        languageList.addItemDecoration(new LanguageItemDecoration(this.fragment.getContext()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        languageList.setLayoutManager(layoutManager);
        adapter = new LanguageAdapter(this.fragment);
        languageList.setAdapter(adapter);
        listener = new LanguageItemListener(this);
        adapter.addRvItemListener(listener);
        Resources resources = activity.getResources();
        window = new PopupWindow(view, (int) resources.getDimension(R.dimen.vod_main_language_window_width), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setTouchable(true);
        // PopupWindow needs a background drawable before a touch outside it or the back key can
        // dismiss it on older Android versions.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs once, when the popup closes. It nulls the adapter's data and the links in
                // both directions so nothing keeps the activity or fragment reachable.
                activity = null;
                LanguageMenuWindow.this.fragment = null;
                window = null;
                if(adapter != null){
                    adapter.clearListeners();
                    adapter.fragment = null;
                    adapter.context = null;
                    adapter.languageCodes = null;
                    if (adapter.items != null) {
                        adapter.items.clear();
                        adapter.items = null;
                    }
                    adapter = null;
                }
                if(listener != null){
                    listener.menu = null;
                    listener = null;
                }
            }
        });
    }

    public static final class LanguageItemListener implements RecyclerItemListener {

        public LanguageMenuWindow menu;

        public LanguageItemListener(LanguageMenuWindow menu) {
            this.menu = menu;
        }

        /**
         * Selection and key events do nothing; only clicks act.
         */
        @Override
        public void onItemSelected(int position) {

        }

        @Override
        public void onItemClick(View itemView, int position) {
            if (menu == null) {
                return;
            }
            LanguageAdapter adapter = menu.adapter;
            String[] languageCodes;
            String language;
            // A language is found only for a position in [0, itemCount) while the adapter still
            // holds its code array; any other click is ignored.
            if (position >= 0 && position < adapter.itemCount && (languageCodes = adapter.languageCodes) != null) {
                language = languageCodes[position];
            } else {
                return;
            }
            // The code "sys" is saved as an empty string; every other code is saved unchanged.
            if(!language.equals("sys")){
                FocusHighlighter.saveLanguage(itemView.getContext(), language);
            }
            else{
                FocusHighlighter.saveLanguage(itemView.getContext(), "");
            }
            // setActRestarted(true) is called before recreate(), so the flag is already set when
            // the rebuild begins.
            if (menu.activity != null) {
                menu.activity.setActRestarted(true);
                menu.activity.recreate();
            }
            // Dismissing fires the onDismiss teardown, which leaves this listener's menu null.
            menu.window.dismiss();
        }

        @Override
        public void onItemKey(View itemView, int position, KeyEvent event, int eventType) {

        }
    }

}
