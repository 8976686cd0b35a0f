/*
 * Clamps MovieAdapter.selectedIndex into the loaded range and, when rows exist and focus is
 * allowed, reselects that row.
 */
package app.velneno;

import android.view.ViewGroup;

import com.linklib.utils.MLog;

/**
 * 加载数据后恢复选中项
 */
public final class LoadDatasTask implements Runnable {
    public final MovieAdapter owner;
    public LoadDatasTask(MovieAdapter ma) {
        owner = ma;
    }

    @Override
    public final void run() {
        MLog.d("f", "loadDatas " + owner.selectedIndex);
        if (owner.selectedIndex < 0) {
            owner.selectedIndex = MovieAdapter.DEFAULT_INDEX;
        } else if(owner.selectedIndex >= owner.itemCount) {
            // Example: itemCount 5 and selectedIndex 9 give 4; with no rows the index becomes -1,
            // which the next check keeps from use.
            owner.selectedIndex = owner.itemCount - 1;
        }
        if (owner.itemCount > 0 && owner.parent.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            owner.setSelection(owner.selectedIndex);
        }
    }
}
