/*
 * Builds a ListView of the subtitle names and relays clicks on it to OnSubtitleSelectListener
 * objects. The constructor gives the list ListDataHelper's adapter and click callback and
 * registers its own ItemHandler. A click then travels from the list view to ClickCallback, then to
 * ItemHandler.onItem, then to each listener's onSelected with the clicked name.
 */
package app.subselect;

import android.content.Context;
import android.widget.ListView;

import com.android.ygq.kankantv.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.listdata.ListDataHelper;

/**
 * A list of the subtitle choices (R.array.sub_title_arr). A click tells every listener the chosen name.
 */
public final class SubtitleSelector {
    public interface OnSubtitleSelectListener {
        void onSelected(String name);
    }

    public ArrayList<OnSubtitleSelectListener> listeners = new ArrayList<>();
    public ListView listView;
    public ListDataHelper dataHelper;
    public ItemHandler itemHandler;

    public SubtitleSelector(Context ctx) {
        // The resource array is copied into an ArrayList, giving the adapter a resizable list
        // rather than the fixed-size view that Arrays.asList returns.
        dataHelper = new ListDataHelper(ctx, new ArrayList<>(Arrays.asList(ctx.getResources().getStringArray(R.array.sub_title_arr))));
        itemHandler = new ItemHandler(this);
        dataHelper.addListener(itemHandler);
        listView = new ListView(ctx);
        listView.setAdapter(dataHelper.adapter);
        listView.setOnItemClickListener(dataHelper.callback);
    }

    public static final class ItemHandler {
        public SubtitleSelector owner;

        public ItemHandler(SubtitleSelector owner) {
            this.owner = owner;
        }

        public void onItem(String name) {
            if (owner == null || owner.listeners == null) return;
            // Iterates over a copy, so a listener can remove itself from listeners during
            // onSelected.
            for (OnSubtitleSelectListener l : new ArrayList<>(owner.listeners)) l.onSelected(name);
        }
    }
}
