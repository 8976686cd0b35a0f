/*
 * Reacts to focus moving over the detail fragment's menu rows. On each change it clears the
 * activated state of the sub-menu row last chosen for that menu row. When a row gains focus it
 * also cancels the pending message 57, fills the sub-menu grid with that row's options and records
 * in titleText which menu is open. It then posts a DelayedFocusRunnable to the sub-menu grid and
 * sends message 57 again after 8 s; SubMenuClickListener later reads titleText to decide what a
 * sub-menu click means.
 */
package app.detail;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.datas.live.DelayedFocusRunnable;
import com.linklib.utils.Utils;
import com.utils.AppMain;

import java.util.ArrayList;
import java.util.Arrays;

import callbacks.ItemFocusListener;
import logging.ExceptionLogger;

public final class MenuFocusListener implements ItemFocusListener {
    public final DetailFragment fragment;

    @Override
    public final void onFocusChanged(int position, boolean focused) {
        // menuIndexes holds, for each menu row, the sub-menu position last clicked; a null entry
        // is mapped to -1 rather than unboxed, which would throw.
        RecyclerView.ViewHolder itemHolder = fragment.subMenuAdapter.recyclerView.findViewHolderForAdapterPosition(
                fragment.menuIndexes[position] == null ? -1 : fragment.menuIndexes[position].intValue()
        );
        if (itemHolder != null) {
            itemHolder.itemView.setActivated(false);
        }
        if (focused) {
            Utils.removeMsg(fragment.uiHandler, 57);
            String menuText = (String) fragment.menuAdapter.getItem(position);
            Log.d("DetailFragment", "onItemFocusChange: menuAdapter subSetStr" + menuText);
            if (menuText.equals(AppMain.res().getString(R.string.episode))) {
                ArrayList<String> episodes = new ArrayList<>();
                // Episodes are numbered from 1: with three play URLs the sub-menu shows 1, 2 and
                // 3, which SubMenuClickListener turns back into play positions 0 to 2.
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
            // If the row text matched no menu, the sub-menu items and titleText stay as they were.
            // Posting runs the focus step after this callback returns, once the new items are set.
            fragment.subMenuGrid.post(new DelayedFocusRunnable(this, position, 4));
            Utils.sendMsg(fragment.uiHandler, 57, 8000L);
        }
    }

    public MenuFocusListener(DetailFragment fragment) {
        this.fragment = fragment;
    }
}
