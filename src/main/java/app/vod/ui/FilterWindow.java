package app.vod.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NewVod.dom.Area_all;
import com.NewVod.dom.Class_all;
import com.NewVod.dom.Primary_label;
import com.android.ygq.kankantv.R;
import com.linklib.utils.LangUtils;
import com.linklib.utils.Utils;
import com.models.vod.datas.VODKind;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.detail.VodMainFragment;
import app.vod.MovieDatabase;

/**
 * Bottom popup of the kind page with a category, an area and a year row for kind (the page's
 * parent kind). Rows are built from the kind's Primary_label, the way the category page builds
 * its filter rows. Picking an entry sets keyword to "category|area|year" (the server's zh names,
 * R.string.all for "all") and sends message 32 to the page, which then loads kind with keyword.
 */
public final class FilterWindow {

    public PopupWindow window;

    public VodMainFragment fragment;

    public Context context;

    public View rootView;

    public VODKind kind;

    /** "" until an entry is picked. */
    public String keyword = "";

    /** The chosen values, as sent to the server. */
    public String typeFilter, areaFilter, yearFilter;

    /** The category row; areaAdapter and yearAdapter hold the other two. */
    public FilterAdapter adapter, areaAdapter, yearAdapter;

    public FilterItemListener listener;

    public FilterWindow(VodMainFragment fragment, VODKind kind) {
        this.fragment = fragment;
        // Without a kind of its own the page shows its parent kinds; filter the one on screen.
        this.kind = kind != null ? kind : fragment.currentKind;
        context = fragment.getActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.vod_filter_layout, null);
        listener = new FilterItemListener(this);
        adapter = initRow(R.id.filter_category_rv);
        areaAdapter = initRow(R.id.filter_area_rv);
        yearAdapter = initRow(R.id.filter_year_rv);
        String all = context.getString(R.string.all);
        typeFilter = areaFilter = yearFilter = all;
        window = new PopupWindow(rootView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
    }

    private FilterAdapter initRow(int id) {
        RecyclerView rv = rootView.findViewById(id);
        rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rv.addItemDecoration(new FilterCategoryItemDecoration(context));
        FilterAdapter row = new FilterAdapter(listener);
        rv.setAdapter(row);
        return row;
    }

    /**
     * Fills the category and area rows (a null list builds the row from the kind's Primary_label
     * when the row is still empty), the year row, and marks the chosen type, area and year.
     */
    public void updateFilters(List categories, List areas, String type, String area, String year) {
        if (context == null) {
            return;
        }
        Primary_label label = null;
        if ((categories == null && adapter.values.isEmpty()) || (areas == null && areaAdapter.values.isEmpty())) {
            label = kind == null ? null : MovieDatabase.getInstance().findPrimaryLabel(kind.getKid());
        }
        String lang = LangUtils.getDstLang(context);
        String all = context.getString(R.string.all);
        if (categories != null) {
            setCategoryDatas(new ArrayList(categories));
        } else if (label != null && adapter.values.isEmpty()) {
            adapter.clear(all);
            for (Class_all c : label.type_extend.getClass_all()) {
                adapter.add(lang.equals("en") ? c.getEn() : lang.equals("ms") ? c.getMs() : c.getZh(), c.getZh());
            }
        }
        if (areas != null) {
            areaAdapter.clear(all);
            for (Object o : areas) {
                areaAdapter.add(nameOf(o), nameOf(o));
            }
        } else if (label != null && areaAdapter.values.isEmpty()) {
            areaAdapter.clear(all);
            for (Area_all a : label.type_extend.getArea_all()) {
                areaAdapter.add(lang.equals("en") ? a.getEn() : lang.equals("ms") ? a.getMs() : a.getZh(), a.getZh());
            }
        }
        if (yearAdapter.values.isEmpty()) {
            yearAdapter.clear(all);
            int now = Calendar.getInstance().get(Calendar.YEAR);
            for (int i = 0; i < 10; i++) {
                yearAdapter.add(String.valueOf(now - i), String.valueOf(now - i));
            }
            String gz = context.getString(R.string.gz);
            yearAdapter.add(gz, gz);
        }
        adapter.select(type);
        areaAdapter.select(area);
        yearAdapter.select(year);
    }

    /** Replaces the category row with the names of list (VODKind entries, or anything by its text). */
    public void setCategoryDatas(ArrayList list) {
        if (context == null || list == null) {
            return;
        }
        adapter.clear(context.getString(R.string.all));
        for (Object o : list) {
            adapter.add(nameOf(o), nameOf(o));
        }
        adapter.select(typeFilter);
    }

    private static String nameOf(Object o) {
        return o instanceof VODKind ? ((VODKind) o).getName() : String.valueOf(o);
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    /** Applies the entry picked in one row: new keyword, then message 32 to the page. */
    public void onPicked(FilterAdapter row, int position) {
        if (position < 0 || position >= row.values.size()) {
            return;
        }
        row.selected = position;
        row.notifyDataSetChanged();
        String value = row.values.get(position);
        if (row == adapter) {
            typeFilter = value;
        } else if (row == areaAdapter) {
            areaFilter = value;
        } else {
            yearFilter = value;
        }
        keyword = typeFilter + "|" + areaFilter + "|" + yearFilter;
        if (fragment != null) {
            Utils.sendMsg(fragment.mainHandler, 32);
        }
    }

    public static final class FilterItemListener implements View.OnClickListener {
        public FilterWindow owner;

        public FilterItemListener(FilterWindow owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            if (owner == null || !(v.getParent() instanceof RecyclerView)) {
                return;
            }
            RecyclerView rv = (RecyclerView) v.getParent();
            owner.onPicked((FilterAdapter) rv.getAdapter(), rv.getChildAdapterPosition(v));
        }
    }

    /** One row of entries: shown names, the values sent to the server, and the chosen entry. */
    public static final class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
        public final List<String> names = new ArrayList<>();
        public final List<String> values = new ArrayList<>();
        public int selected;
        public View.OnClickListener clickListener;

        public FilterAdapter(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /** Empties the row down to its leading "all" entry. */
        public void clear(String all) {
            names.clear();
            values.clear();
            add(all, all);
            selected = 0;
        }

        public void add(String name, String value) {
            names.add(name);
            values.add(value);
            notifyDataSetChanged();
        }

        /** Marks the entry whose value is value, or "all" when there is none. */
        public void select(String value) {
            int i = value == null ? -1 : values.indexOf(value);
            selected = Math.max(i, 0);
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_filter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.nameView.setText(names.get(position));
            holder.itemView.setSelected(position == selected);
            holder.itemView.setOnClickListener(clickListener);
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            public TextView nameView;

            public Holder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.filter_item_name_v);
            }
        }
    }
}
