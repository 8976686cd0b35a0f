package player;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.ygq.kankantv.R;
import com.models.vod.views.subtitle.widget.SimpleSubtitleView;

import app.vod.ui.SubtitleColorFragment;

/**
 * The subtitle settings dialog (shown under the tag "SubSetMainPage"). Its first page lists the
 * font and background colour pages; each is a SubtitleColorFragment child that applies the chosen
 * colour to subtitleView and keeps it. Back returns from a colour page to the list.
 */
public class PlayerFragment extends DialogFragment {
    /** 1 while a settings dialog exists, else 0. */
    public static int state;
    public SimpleSubtitleView subtitleView;

    public PlayerFragment(SimpleSubtitleView subtitleView) {
        this.subtitleView = subtitleView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = 1;
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                FragmentManager pages = getChildFragmentManager();
                if (pages.getBackStackEntryCount() > 0) {
                    pages.popBackStack();
                } else {
                    super.onBackPressed();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vod_sub_set_dialog, container, false);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.sub_set_page_root, new MenuPage(getString(R.string.sub_set_title))).commit();
        }
        return root;
    }

    /** Opens page over the current one; Back comes back. */
    public void showPage(Fragment page) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.sub_set_page_root, page).addToBackStack(null).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        state = 0;
        subtitleView = null;
    }

    /** The first page: font colour (SubtitleColorFragment type 1) and background colour (type 0). */
    public static final class MenuPage extends BaseSettingsFragment {
        public MenuPage(String title) {
            super(title);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            titles = new String[]{getString(R.string.sub_font_color), getString(R.string.sub_background_color)};
        }

        @Override
        public void onOptionSelected(int position) {
            if (getParentFragment() instanceof PlayerFragment) {
                ((PlayerFragment) getParentFragment()).showPage(new SubtitleColorFragment(titles[position], position == 0 ? 1 : 0));
            }
        }
    }
}
