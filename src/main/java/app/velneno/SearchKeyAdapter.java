/*
 * Shows search keyboard keys in a RecyclerView, using one of two item layouts chosen by
 * fullKeyboard. It forwards each key's click, key-down and focus-gain events, with the key's
 * position, to registered RecyclerItemListener objects. The key strings del and empty show a
 * drawable instead of text. setSelection targets only the first key and posts ScrollSelectTask
 * when that key is not yet laid out. keys and itemCount are set from outside and must agree, since
 * itemCount sets the number of rows.
 */
package app.velneno;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.coorchice.library.SuperTextView;

import java.util.ArrayList;

import focus.FocusHighlighter;
import listener.RecyclerItemListener;

/**
 * 搜索键值适配器
 *
 */
public final class SearchKeyAdapter extends RecyclerView.Adapter<SearchKeyAdapter.KeyHolder>  {
    /**
     * 父view,RecyclerView
     */
    public RecyclerView recyclerView;
    /**
     * 当前包含的数据
     */
    public String[] keys;

    /**
     * inflater
     */
    public LayoutInflater inflater;
    /**
     * 点击键值监听
     */
    public KeyClickListener clickListener;
    /**
     * 键盘点击监听
     */
    public KeyKeyListener keyListener;
    /**
     * 是否是全键盘
     */
    public boolean fullKeyboard;
    /**
     * 子view焦点监听
     */
    public KeyFocusListener focusListener;

    /**
     * 监听器集合
     */
    public ArrayList<RecyclerItemListener> listeners;
    /**
     * 监听器数量
     */
    public int listenerCount;

    /**
     * 选择的键值holder
     */
    public KeyHolder selectedHolder;
    /**
     * 选择索引
     */
    public int selectedIndex;

    /**
     * 个数
     */
    public int itemCount;

    /**
     * 构造
     * @param rv 父RecyclerView
     */
    public SearchKeyAdapter(RecyclerView rv) {
        recyclerView = rv;
        inflater = LayoutInflater.from(rv.getContext());
        //清除监听器
        if (clickListener != null) {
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
        // Each adapter gets its own three listener instances, shared by all of its rows.
        clickListener = new KeyClickListener(this);
        keyListener = new KeyKeyListener(this);
        focusListener = new KeyFocusListener(this);
        listeners = new ArrayList<>();
    }

    /**
     * 添加监听器
     * @param listener 监听器
     */
    public void addRvItemListener(RecyclerItemListener listener) {
        if (listener != null && listeners != null) {
            // Duplicates are ignored, keeping listenerCount equal to the list size.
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
            // Only a registered listener lowers listenerCount.
            if (listeners.indexOf(iListener)>=0) {
                listeners.remove(iListener);
                listenerCount--;
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // The layout resource ID doubles as the view type and is inflated directly in
        // onCreateViewHolder; every position gets the same type, picked by fullKeyboard.
        return fullKeyboard ? R.layout.vod_search_key_full_item : R.layout.vod_search_key_t9_item;
    }

    @Override
    public final SearchKeyAdapter.KeyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout ID from getItemViewType; attachToRoot is false because RecyclerView
        // adds the view.
        return new KeyHolder(inflater.inflate(viewType, parent, false));
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    @Override
    public final void onBindViewHolder(KeyHolder holder, int position) {
        // keys must have at least itemCount entries and no null entry, since equals is called on
        // each.
        String key = keys[position];
        // Both key layouts must have a SuperTextView at the root, or this cast throws.
        SuperTextView stv = (SuperTextView)holder.itemView;
        // The strings del and empty show a drawable; any other string turns the drawable state off
        // and sets the text.
        if (key.equals("del")) {
            stv.setShowState(true);
            stv.setDrawable(R.drawable.search_backspace);
        } else if(key.equals("empty")) {
            stv.setShowState(true);
            stv.setDrawable(R.drawable.search_clear);
        } else {
            stv.setShowState(false);
            stv.setText(key);
        }
        // Listeners are set on every bind; the shared instances find the row from the view's
        // adapter position.
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnFocusChangeListener(focusListener);
        holder.itemView.setOnKeyListener(keyListener);
    }

    public final void setSelection(int position) {
        // With no rows nothing happens, and selectedIndex is left as it was.
        if (itemCount > 0) {
            //总是选择第一个键
            selectedHolder = (KeyHolder)recyclerView.findViewHolderForAdapterPosition(0);
            if (selectedHolder == null) {
                // A missing holder means row 0 is not laid out; scrolling creates it, and
                // ScrollSelectTask finishes the highlight after layout.
                recyclerView.scrollToPosition(0);
                //因为没有初始化为空，这时要异步处理
                recyclerView.post(new ScrollSelectTask(this));
            } else {
                selectedIndex = 0;
                FocusHighlighter.highlight(selectedHolder.itemView,true,true);
            }
        }
    }

    /**
     * 子view View.OnClickListener
     */
    public static final class KeyClickListener implements View.OnClickListener {
        public SearchKeyAdapter owner;

        public KeyClickListener(SearchKeyAdapter adapter) {
            owner = adapter;
        }


        @Override
        public final void onClick(View v) {
            if (owner == null) return;
            try {
                int pos = owner.recyclerView.getChildAdapterPosition(v);
                // count is read once; if the list shrinks during dispatch, get throws and the
                // catch ends the loop.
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
    public static final class KeyKeyListener implements View.OnKeyListener {
        public SearchKeyAdapter owner;

        public KeyKeyListener(SearchKeyAdapter adapter) {
            owner = adapter;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key-up events stop here; other actions reach the listeners.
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
            // Returning false leaves focus movement between keys to the default handling.
            return false;
        }
    }

    /**
     * 子view焦点监听
     */
    public final static class KeyFocusListener implements View.OnFocusChangeListener {
        public SearchKeyAdapter owner;

        public KeyFocusListener(SearchKeyAdapter adapter) {
            owner = adapter;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (owner == null) return;
            // Only focus gain is reported.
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
     * Holds only the item view; binding casts it to SuperTextView directly.
     */
    public static final class KeyHolder extends RecyclerView.ViewHolder{
        public KeyHolder(View itemView) {
            super(itemView);
        }
    }
}
