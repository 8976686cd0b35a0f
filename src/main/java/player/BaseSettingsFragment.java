package player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.ygq.kankantv.R;

import java.util.Arrays;

/**
 * One page of the player settings dialog: a title over a list of titles. A page that sets
 * checkedItems is a single-choice list marking selectedIndex (initSelection may preset it);
 * otherwise it is a plain menu. A click calls onOptionSelected.
 */
public abstract class BaseSettingsFragment extends Fragment {
    public final String title;
    public String[] titles;
    public boolean[] checkedItems;
    public int selectedIndex = -1;
    public ListView listView;

    public BaseSettingsFragment(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vod_sub_set_page, container, false);
        ((TextView) root.findViewById(R.id.sub_set_page_title)).setText(title);
        listView = root.findViewById(R.id.sub_set_page_list);
        boolean choice = checkedItems != null;
        listView.setAdapter(new ArrayAdapter<>(root.getContext(),
                choice ? R.layout.vod_sub_set_choice_item : R.layout.vod_sub_set_item, titles));
        if (choice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            initSelection();
            check(selectedIndex);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                check(position);
                onOptionSelected(position);
            }
        });
        listView.requestFocus();
        return root;
    }

    /** Marks position as the one checked item (single choice pages only). */
    public void check(int position) {
        if (checkedItems == null || position < 0 || position >= checkedItems.length) {
            return;
        }
        Arrays.fill(checkedItems, false);
        checkedItems[position] = true;
        selectedIndex = position;
        listView.setItemChecked(position, true);
        listView.setSelection(position);
    }

    public abstract void onOptionSelected(int position);

    /** Presets selectedIndex from the saved value; called before the list is first shown. */
    public void initSelection() {
    }
}
