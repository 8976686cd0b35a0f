/*
 * A settings page that lists subtitle colours and applies the chosen one to the player's subtitle
 * view. The type given to the constructor picks the set: 0 means background colours and any other
 * value means font colours. Every step switches on it. onCreate loads matching title and value
 * arrays, which must be the same length because a position in the titles indexes colorValues.
 * initSelection marks the saved colour as selected, and onOptionSelected saves a new colour
 * through SubtitlePrefs together with the subtitle view.
 */
package app.vod.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.ygq.kankantv.R;
import com.models.vod.views.subtitle.widget.SimpleSubtitleView;

import player.BaseSettingsFragment;
import player.PlayerFragment;
import subtitle.SubtitlePrefs;

import java.util.Arrays;
import java.util.Objects;

public final class SubtitleColorFragment extends BaseSettingsFragment {

    public String[] colorValues;


    /**
     * 0 selects background colours; every other value selects font colours.
     */
    public final int type;

    public SubtitleColorFragment(String title,int type) {
        super(title);
        this.type=type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        switch (type){
            case 0:
                super.onCreate(savedInstanceState);
                Resources r = getResources();
                titles = r.getStringArray(R.array.sub_background_color_arr_title);
                colorValues = r.getStringArray(R.array.sub_background_color_val_arr);
                // checkedItems gets one entry per title, all false.
                checkedItems = new boolean[titles.length];
                Arrays.fill(checkedItems, false);
                break;
            default :
                super.onCreate(savedInstanceState);
                Resources r2 = getResources();
                // Same layout as the background branch, loading the font colour titles and values
                // instead.
                titles = r2.getStringArray(R.array.sub_font_color_title_arr);
                colorValues = r2.getStringArray(R.array.sub_font_color_val_arr);
                checkedItems = new boolean[titles.length];
                Arrays.fill(checkedItems, false);
        }
    }

    @Override
    public void onOptionSelected(int position) {
        switch (type){
            case 0:

                // Nothing happens unless the parent is a PlayerFragment with a non-null subtitleView.
                // position must be within colorValues.
                SimpleSubtitleView simpleSubtitleView = getParentFragment() instanceof PlayerFragment ?
                        ((PlayerFragment)getParentFragment()).subtitleView : null;
                if (simpleSubtitleView != null) {
                    SubtitlePrefs subtitlePrefs = SubtitlePrefs.getInstance();
                    String color = colorValues[position];
                    subtitlePrefs.saveBackgroundColor(color, simpleSubtitleView);
                }
                break;
            default:
                // Mirrors the background branch but calls saveFontColor. The same rules apply: a
                // PlayerFragment parent with a subtitleView, and a position inside colorValues.
                simpleSubtitleView = getParentFragment() instanceof PlayerFragment ?
                        ((PlayerFragment)getParentFragment()).subtitleView : null;
                if (simpleSubtitleView != null) {
                    SubtitlePrefs subtitlePrefs = SubtitlePrefs.getInstance();
                    String color = colorValues[position];
                    subtitlePrefs.saveFontColor(color, simpleSubtitleView);
                }
        }

    }

    @Override
    public void initSelection() {
        switch (type){
            case 0:
                // Acts only while nothing is selected (selectedIndex below 0) and the values are
                // loaded, so an earlier selection is never overwritten.
                if (selectedIndex < 0 && colorValues != null) {
                    Objects.requireNonNull(SubtitlePrefs.getInstance());
                    // the saved color, empty when none is saved
                    String val = SubtitlePrefs.getInstance().getBackgroundColor();
                    if (!TextUtils.isEmpty(val)) {
                        // The loop does not stop at a match, so a value listed twice resolves to
                        // its last index; matches at 1 and 4 leave selectedIndex at 4. With no
                        // match, selectedIndex stays negative.
                        for (int i = 0; i < colorValues.length; ++i) {
                            if (colorValues[i].equals(val)) {
                                selectedIndex = i;
                            }
                        }
                    }
                }
                break;
            default:
                // Same as the background branch, but compares against the saved font colour.
                if (selectedIndex < 0 && colorValues != null) {
                    Objects.requireNonNull(SubtitlePrefs.getInstance());
                    // the saved color, empty when none is saved
                    String val = SubtitlePrefs.getInstance().getFontColor();
                    if (!TextUtils.isEmpty(val)) {
                        for (int i = 0; i < colorValues.length; ++i) {
                            if (colorValues[i].equals(val)) {
                                selectedIndex = i;
                            }
                        }
                    }
                }
        }

    }
}
