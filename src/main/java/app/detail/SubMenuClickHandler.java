/*
 * On a menu row click, does what MenuFocusListener does on focus. It clears the activated state of
 * the sub-menu row last chosen for that menu row, cancels the pending message 57, refills the
 * sub-menu grid for the clicked row and sets titleText to name the open menu. It then posts a
 * PostedAction with mode 5 to the sub-menu grid and sends message 57 again after 8 s. There is no
 * branch for losing focus here, so every click runs all of these steps.
 */
package app.detail;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.linklib.utils.Utils;
import com.utils.AppMain;

import java.util.ArrayList;
import java.util.Arrays;

import actions.PostedAction;
import logging.ExceptionLogger;
import listeners.OnItemClickListener;

public final class SubMenuClickHandler implements OnItemClickListener {
    public final DetailFragment fragment;

    @Override
    public final void onItemClick(int position) {
        // A menu row with no recorded sub-menu choice has a null menuIndexes entry, which is
        // looked up as -1 instead of being unboxed.
        RecyclerView.ViewHolder itemHolder = fragment.subMenuAdapter.recyclerView.findViewHolderForAdapterPosition(
                fragment.menuIndexes[position] == null ? -1 : fragment.menuIndexes[position].intValue()
        );
        if (itemHolder != null) {
            itemHolder.itemView.setActivated(false);
        }
        Utils.removeMsg(fragment.uiHandler, 57);
        String menuText = (String) fragment.menuAdapter.getItem(position);
        Log.d("DetailFragment", "onItemClick: subMenuArrayList" + menuText);
        if (menuText.equals(AppMain.res().getString(R.string.episode))) {
            ArrayList<String> episodes = new ArrayList<>();
            // One item per play URL, numbered from 1; SubMenuClickListener subtracts 1 again to
            // get the play position.
            for (int i = 0; i < fragment.movieDetail.getPlayUrlNum(); i++) {
                episodes.add(String.valueOf(i + 1));
            }
            fragment.subMenuAdapter.setItems(episodes);
            fragment.titleText = AppMain.res().getString(R.string.episode);
        } else if (ExceptionLogger.equalsRes(R.string.subtitle, menuText)) {
            fragment.subMenuAdapter.setItems(Arrays.asList(AppMain.res().getStringArray(R.array.sub_title_arr)));
            fragment.titleText = AppMain.res().getString(R.string.subtitle);
        } else if (ExceptionLogger.equalsRes(R.string.ratio, menuText)) {
            fragment.subMenuAdapter.setItems(Arrays.asList(AppMain.res().getStringArray(R.array.resolution_arr)));
            fragment.titleText = AppMain.res().getString(R.string.ratio);
        } else if (ExceptionLogger.equalsRes(R.string.speed, menuText)) {
            fragment.subMenuAdapter.setItems(Arrays.asList(AppMain.res().getStringArray(R.array.speed_arr)));
            fragment.titleText = AppMain.res().getString(R.string.speed);
        } else if (ExceptionLogger.equalsRes(R.string.decoder_mode, menuText)) {
            fragment.subMenuAdapter.setItems(Arrays.asList(AppMain.res().getStringArray(R.array.decode_arr)));
            fragment.titleText = AppMain.res().getString(R.string.decoder_mode);
        }
        // A click whose text matches none of the menus leaves the sub-menu and titleText
        // unchanged, but the posted action and the restarted message 57 still run.
        fragment.subMenuGrid.post(new PostedAction(this, position, 5));
        Utils.sendMsg(fragment.uiHandler, 57, 8000L);
    }

    public SubMenuClickHandler(DetailFragment fragment) {
        this.fragment = fragment;
    }
}
