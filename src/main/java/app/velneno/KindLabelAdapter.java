/*
 * Binds a list of directory names to text rows in a RecyclerView and passes each row's click,
 * key-down and focus-gain events, with the row position, to registered RecyclerItemListener
 * objects. The three view listeners are created once per adapter and shared by every row. They
 * reach back through an owner field, which clearListeners nulls to silence them. selectedIndex is
 * not changed by this class; markFocusedView and resumeFocusedView use it to recolor or refocus
 * the chosen row. itemCount, not the size of keys, sets how many rows exist, so both must be set
 * together.
 */
package app.velneno;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.coorchice.library.SuperTextView;
import com.linklib.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import focus.FocusHighlighter;
import listener.RecyclerItemListener;

/**
 * 目录适配器
 *
 */
public class KindLabelAdapter extends RecyclerView.Adapter<KindLabelAdapter.KindHolder>  {
    /**
     * Loaded from resources in the constructor and applied to the selected label by
     * markFocusedView.
     */
    public int highlightColor;
    /**
     * 父view,容器
     */
    public ViewGroup parent;
    /**
     * 父view,RecyclerView
     */
    public RecyclerView recyclerView;

    public final void markFocusedView() {
        MLog.d("d", "marketFocusV selIndex " + selectedIndex);
        // Only rows currently laid out have a holder; an off-screen selectedIndex leaves the color
        // unchanged.
        KindHolder holder = (KindHolder)recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if (holder != null) {
           holder.label.setTextColor(highlightColor);
        }
    }

    /**
     * 恢复选中项的焦点
     */
    public final void resumeFocusedView() {
        MLog.d("d", "resumeFocusV selIndex " + selectedIndex);
        KindHolder holder = (KindHolder)recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if (holder != null) {
            // Undoes the markFocusedView color before the row is refocused.
            holder.label.setTextColor(Color.WHITE);
            // Posting defers the highlight to a later pass of the label's message queue.
            holder.label.post(new HandleFocusTask(holder));
        }
    }

    public KindLabelAdapter(RecyclerView rv) {
        recyclerView = rv;
        // The cast throws if the RecyclerView's parent is not a ViewGroup; a detached RecyclerView
        // leaves parent null.
        parent = (ViewGroup)rv.getParent();
        inflater = LayoutInflater.from(rv.getContext());
        clearListeners();
        clickListener = new KindClickListener(this);
        keyListener = new KindKeyListener(this);
        focusListener = new KindFocusListener(this);
        listeners = new ArrayList<>();
        highlightColor = rv.getContext().getResources().getColor(R.color.vod_main_kind_text_color);
    }

    /**
     * 当前包含的数据
     */
    public List<String> keys;
    /**
     * inflater
     */
    public LayoutInflater inflater;
    /**
     * 点击目录监听
     */
    public KindClickListener clickListener;
    /**
     * 键盘点击监听
     */
    public KindKeyListener keyListener;
    /**
     * 子view焦点监听
     */
    public KindFocusListener focusListener;

    /**
     * 监听器集合
     */
    public ArrayList<RecyclerItemListener> listeners;
    /**
     * 监听器数量
     */
    public int listenerCount;

    /**
     * 选择的目录holder
     */
    public KindHolder selectedHolder;
    /**
     * 选择索引
     */
    public int selectedIndex;

    /**
     * 目录个数
     */
    public int itemCount;


    /**
     * 添加监听器
     * @param listener 监听器
     */
    public void addRvItemListener(RecyclerItemListener listener) {
        if (listener != null && listeners != null) {
            // Duplicates are ignored, so listenerCount stays equal to the list size.
            if (listeners.indexOf(listener)<0) {
                listeners.add(listener);
                listenerCount++;
            }
        }
    }

    /**
     * 删除Vod监听器
     * @param iListener 监听器
     */
    public void delVodKindListener(RecyclerItemListener iListener) {
        if (iListener != null && listeners != null) {
            // Only a registered listener lowers listenerCount, keeping it in step with the list.
            if (listeners.indexOf(iListener)>=0) {
                listeners.remove(iListener);
                listenerCount--;
            }
        }
    }

    /**
     * 清除监听器
     */
    public final void clearListeners() {
        //清除对象监听
        if (clickListener != null) {
            // Nulling owner makes a listener still attached to a bound row return at once instead
            // of reaching this adapter.
            clickListener.owner = null;
            clickListener = null;
        }
        if (keyListener != null) {
            keyListener.owner = null;
            keyListener = null;
        }
        if (focusListener != null) {
            focusListener.owner = null;
            focusListener = null;
        }
    }

    @Override
    public KindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new KindHolder(inflater.inflate(R.layout.vod_main_ckind_item, parent, false));
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    @Override
    public final void onBindViewHolder(KindHolder holder, int position) {
        // keys must hold at least itemCount entries, or get throws for the last rows.
        String key = keys.get(position);
        holder.label.setText(key);
        // Every bind resets the color, so a recycled row does not keep the highlight color set by
        // markFocusedView.
        holder.label.setTextColor(Color.WHITE);
        if (holder.label != null) {
            // The same listener instances serve every row; each finds its row later from the
            // view's adapter position.
            holder.label.setOnClickListener(clickListener);
            holder.label.setOnFocusChangeListener(focusListener);
            holder.label.setOnKeyListener(keyListener);
        }
    }


    /**
     * 子view View.OnClickListener
     */
    public static final class KindClickListener implements View.OnClickListener {
        public KindLabelAdapter owner;

        public KindClickListener(KindLabelAdapter kindAdapter) {
            owner = kindAdapter;
        }

        @Override
        public final void onClick(View v) {
            // owner is null after clearListeners, which turns the click into a no-op.
            if (owner == null) return;
            try {
                // A view with no known adapter position yields RecyclerView.NO_POSITION, -1, which
                // is passed on as is.
                int pos = owner.recyclerView.getChildAdapterPosition(v);
                // count is read once; if the list shrinks during dispatch, get throws and the
                // catch ends the loop silently.
                int count = owner.listenerCount;
                //逐条回调
                for(int i=0;i<count;i++) {
                    //逐条回调
                    owner.listeners.get(i).onItemClick(v, pos);
                }
            }catch (Exception ignored){}
        }
    }

    /**
     * 子View键值监听
     */
    public static final class KindKeyListener implements View.OnKeyListener {
        public KindLabelAdapter owner;

        public KindKeyListener(KindLabelAdapter kindAdapter) {
            owner = kindAdapter;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key-up events go no further; other actions such as key-down are dispatched.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            if (owner == null) return false;
            try {
                int pos = owner.recyclerView.getChildAdapterPosition(v);
                int count = owner.listenerCount;
                for(int i=0;i<count;i++) {
                    //逐条回调
                    owner.listeners.get(i).onItemKey(v,pos,event,keyCode);
                }
            }catch (Exception ignored){}
            // Returning false leaves the event unconsumed, so default focus movement still happens
            // after the listeners run.
            return false;
        }
    }

    /**
     * 子view焦点监听
     */
    public final static class KindFocusListener implements View.OnFocusChangeListener {
        public KindLabelAdapter owner;

        public KindFocusListener(KindLabelAdapter kindAdapter) {
            owner = kindAdapter;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (owner == null) return;
            // Only focus gain is reported; losing focus notifies nobody.
            if (hasFocus) {
                try {
                    int pos = owner.recyclerView.getChildAdapterPosition(v);
                    int count = owner.listenerCount;
                    for(int i=0;i<count;i++) {
                        //逐条回调
                        owner.listeners.get(i).onItemFocused(pos);
                    }
                }catch (Exception ignored){}
            }
        }
    }

    /**
     * 目录条目Holder
     */
    public static class KindHolder extends RecyclerView.ViewHolder{
        public SuperTextView label;

        public KindHolder(View itemView) {
            super(itemView);
            // The inflated item root must be a SuperTextView, or this cast throws.
            label = (SuperTextView) itemView;
        }

        public final void handleFocus(boolean hasFocus) {
            // Highlights with fixed true flags whatever hasFocus holds.
            FocusHighlighter.highlight(label,true,true);
        }
    }
}
