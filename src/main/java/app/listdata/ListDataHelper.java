/*
 * Wraps a list of strings in an ArrayAdapter that uses the platform's one-line list item layout,
 * and relays item clicks to handlers. The ClickCallback made in the constructor is what a ListView
 * gets as its click listener. On a click it looks up the string at the clicked position in items
 * and passes it to each registered handler in registration order.
 */
package app.listdata;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import app.subselect.SubtitleSelector;

/**
 * The items of a text list, its adapter, and the handlers told which item was clicked.
 */
public final class ListDataHelper {
    public List<String> items;
    public ClickCallback callback;
    public ArrayAdapter<String> adapter;
    /**
     * Holds no duplicates, because addListener checks first; the order here is the order in which
     * onItem is called.
     */
    private final ArrayList<SubtitleSelector.ItemHandler> handlers = new ArrayList<>();

    public ListDataHelper(Context ctx, List<String> items) {
        this.items = items;
        adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, items);
        callback = new ClickCallback(this);
    }

    public void addListener(SubtitleSelector.ItemHandler handler) {
        // The contains check keeps one handler from being told twice about a single click.
        if (!handlers.contains(handler)) handlers.add(handler);
    }

    public void delListener(SubtitleSelector.ItemHandler handler) {
        handlers.remove(handler);
    }

    /** Click listener of the list view; it hands the clicked item to the handlers. */
    public static final class ClickCallback implements AdapterView.OnItemClickListener {
        public ListDataHelper owner;

        public ClickCallback(ListDataHelper owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks on a position past the end of items are ignored. For example, position 3 when
            // items has 3 entries does nothing, as does any click once items is null.
            if (owner == null || owner.items == null || position >= owner.items.size()) return;
            String item = owner.items.get(position);
            // Iterates over a copy, so a handler may add or remove handlers inside onItem without
            // breaking the loop.
            for (SubtitleSelector.ItemHandler handler : new ArrayList<>(owner.handlers)) handler.onItem(item);
        }
    }
}
