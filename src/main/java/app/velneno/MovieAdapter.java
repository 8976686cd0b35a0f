/*
 * Shows movie posters and titles in a grid RecyclerView and sends each cell's click, key-down and
 * focus change, with the cell position, to registered RecyclerItemListener objects. The
 * constructor adds one DrawableFocusBorder view to the RecyclerView's parent, and
 * MovieHolder.updateFocus moves it onto whichever poster gains focus. setSelection focuses a cell
 * directly when it is laid out; otherwise it scrolls and finishes in a posted task. LoadDatasTask
 * clamps selectedIndex before calling it. itemCount, not the size of movies, sets how many cells
 * exist.
 */
package app.velneno;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.bumptech.glide.Glide;
import com.linklib.utils.MLog;
import com.models.vod.datas.VODMovie;
import com.models.vod.views.focus.AbsFocusBorder;
import com.models.vod.views.focus.DrawableFocusBorder;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import focus.FocusHighlighter;
import listener.RecyclerItemListener;

/**
 * 影片数据，选择
 *
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieHolder>  {
    /**
     * 默认索引
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * 父view,容器
     */
    public ViewGroup parent;
    /**
     * 父view,RecyclerView
     */
    public RecyclerView recyclerView;

    //影片海报的焦点边框
    public DrawableFocusBorder focusBorder;
    //设置焦点边框是否可见
    public final void setFocusBorderVisible(boolean isShow) {
        MLog.d("f", "setFocusBorderVisibility "+isShow);
        // Toggles the shared border view only; the poster scale and selectedIndex are untouched.
        focusBorder.setVisible(isShow);
    }

    /**
     * 构造
     * @param rv 父RecyclerView
     */
    public MovieAdapter(RecyclerView rv) {
        recyclerView = rv;
        // The parent hosts the focus border view, so the RecyclerView must be attached to a
        // ViewGroup before construction.
        parent = (ViewGroup)rv.getParent();
        // The layout manager must be a GridLayoutManager set before construction; spanCount is
        // copied once and not refreshed.
        GridLayoutManager glm = (GridLayoutManager)recyclerView.getLayoutManager();
        spanCount = glm.getSpanCount();
        inflater = LayoutInflater.from(rv.getContext());
        clearListeners();
        clickListener = new MovieClickListener(this);
        keyListener = new MovieKeyListener(this);
        focusListener = new MovieFocusListener(this);
        listeners = new ArrayList<>();
        //存放焦点边框
        RectF padding = new RectF();
        // Fails fast with this message when the RecyclerView has no parent, before the border is
        // created.
        Objects.requireNonNull(parent, "The FocusBorder parent cannot be null");
        //焦点边框图片
        Drawable focusDrawable = parent.getContext().getDrawable(R.drawable.focus_2);
        //创建焦点边框
        DrawableFocusBorder focusBorderTemp = new DrawableFocusBorder(parent.getContext(), padding, focusDrawable);
        //父view ，容器
        parent.addView(focusBorderTemp, new ViewGroup.LayoutParams(1,1));
        focusBorder = focusBorderTemp;
        // -1 marks no selection; LoadDatasTask turns a negative index into DEFAULT_INDEX.
        selectedIndex = -1;
    }

    /**
     * 当前包含的数据
     */
    public List<VODMovie> movies;
    /**
     * 每行元素个数
     */
    public int spanCount;
    /**
     * inflater
     */
    public LayoutInflater inflater;
    /**
     * 点击目录监听
     */
    public MovieClickListener clickListener;
    /**
     * 键盘点击监听
     */
    public MovieKeyListener keyListener;
    /**
     * 子view焦点监听
     */
    public MovieFocusListener focusListener;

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
    public MovieHolder selectedHolder;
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

    /**
     * 清除监听器
     */
    public final void clearListeners() {
        //清除对象监听
        if (clickListener != null) {
            // A nulled owner turns a listener still attached to a bound cell into a no-op.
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
    public final MovieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell view itself.
        return new MovieHolder(inflater.inflate(R.layout.vod_main_movie_item, parent, false));
    }

    @Override
    public final int getItemCount() {
        // Must not exceed movies.size(), or binding the last cells throws.
        return itemCount;
    }

    @Override
    public final void onBindViewHolder(MovieHolder holder, int position) {
        VODMovie movie = movies.get(position);
        // Glide shows the linkvod drawable while loading and on failure, and replaces any earlier
        // request on this recycled poster view.
        Glide.with(holder.itemView.getContext()).load(movie.getImg()).placeholder(R.drawable.linkvod).error(R.drawable.linkvod).into(holder.posterView);
        holder.titleView.setText(movie.getTitle());
        //重置焦点状态
        holder.updateFocus(null, false);
        if (holder.itemView != null) {
            // One listener instance serves all cells; each finds its cell later from the view's
            // adapter position.
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setOnFocusChangeListener(focusListener);
            holder.itemView.setOnKeyListener(keyListener);
        }
    }

    /**
     * 选择当前页的某个项目
     * @param position 选择项目的位置
     */
    public final void setSelection(final int position) {
        // Out-of-range positions, including any call while itemCount is 0, are ignored without
        // changing selectedIndex.
        if (position >= 0 && position < itemCount) {
            selectedHolder = (MovieHolder)recyclerView.findViewHolderForAdapterPosition(position);
            if (selectedHolder == null) {
                // A null holder means the cell is not laid out; scrolling creates it, and the
                // posted task looks again after layout.
                recyclerView.scrollToPosition(position);
                //因为没有初始化为空，这时要异步处理
                recyclerView.post(new Runnable() {
                    @Override
                    public final void run() {
                        selectedHolder = (MovieHolder) recyclerView.findViewHolderForAdapterPosition(position);
                        // If the cell still has no holder, the selection is dropped and
                        // selectedIndex keeps its old value.
                        if (selectedHolder != null) {
                            selectedIndex = position;
                            // Both paths highlight the cell and then move the focus border onto
                            // its poster, in that order.
                            FocusHighlighter.highlight(selectedHolder.itemView, true, true);
                            selectedHolder.updateFocus(MovieAdapter.this, true);
                        }
                    }
                });
            } else {
                selectedIndex = position;
                FocusHighlighter.highlight(selectedHolder.itemView, true, true);
                selectedHolder.updateFocus(MovieAdapter.this, true);
            }
        }
    }

    /**
     * 子view View.OnClickListener
     */
    public static final class MovieClickListener implements View.OnClickListener {
        public MovieAdapter owner;

        public MovieClickListener(MovieAdapter kindAdapter) {
            owner = kindAdapter;
        }

        @Override
        public final void onClick(View v) {
            // owner becomes null after clearListeners, which ends dispatch.
            if (owner == null) return;
            try {
                int pos = owner.recyclerView.getChildAdapterPosition(v);
                // count is read once; a list that shrinks during dispatch makes get throw, and the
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
    public static final class MovieKeyListener implements View.OnKeyListener {
        public MovieAdapter owner;

        public MovieKeyListener(MovieAdapter kindAdapter) {
            owner = kindAdapter;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key-up events stop here; other actions are dispatched to listeners.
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
            // Not consuming the event lets default focus movement in the grid proceed.
            return false;
        }
    }

    /**
     * 子view焦点监听
     */
    public final static class MovieFocusListener implements View.OnFocusChangeListener {
        public MovieAdapter owner;

        public MovieFocusListener(MovieAdapter ma) {
            owner = ma;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (owner == null) return;
            try {
                // Unlike the other focus listeners, this one acts on loss as well as gain, so
                // selectedHolder follows the last cell whose focus changed.
                int pos = owner.recyclerView.getChildAdapterPosition(v);
                owner.selectedHolder = (MovieHolder)owner.recyclerView.findViewHolderForAdapterPosition(pos);
                if (owner.selectedHolder != null) {
                    // On loss this only clears the title's selected state; on gain it also moves
                    // the border.
                    owner.selectedHolder.updateFocus(owner, hasFocus);
                }
                // Only focus gain is reported to listeners.
                if (hasFocus) {
                    int count = owner.listenerCount;
                    for (int i = 0; i < count; i++) {
                        //逐条回调
                        owner.listeners.get(i).onItemFocused(pos);
                    }
                }
            }catch (Exception ignored){}
        }
    }

    /**
     * 电影条目Holder
     */
    public static final class MovieHolder extends RecyclerView.ViewHolder{
        //电影图片
        public ImageView posterView;
        //电影标题
        public TextView titleView;

        public MovieHolder(View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.main_movie_img_v);
            titleView = itemView.findViewById(R.id.main_movie_text_v);
        }

        public final void updateFocus(MovieAdapter adapter, boolean hasFocus) {
            if (hasFocus) {
                AbsFocusBorder border = adapter.focusBorder;
                ImageView poster = posterView;
                // Options is a shared instance; its scale is reset to 1.0 on every call before
                // use.
                AbsFocusBorder.Options options = AbsFocusBorder.Options.Holder.INSTANCE;
                options.scaleX = 1.0F;
                options.scaleY = 1.0F;
                //还原上一个焦点view的缩放
                Reference oldFocusRef = border.oldFocusView;
                // Returns a previously scaled poster to normal size and drops the reference; with
                // none stored it only logs an error.
                if (oldFocusRef != null && oldFocusRef.get() != null) {
                    border.scaleView(border.oldFocusView.get(), 1.0F, 1.0F);
                    border.oldFocusView.clear();
                } else {
                    MLog.e("AbsFocusBorder", "mOldFocusView is null !!!!!");
                }
                // A poster is remembered for later restoring only when its scale differs from 1.0.
                if (!(options.scaleX == 1.0F && options.scaleY == 1.0F)) {
                    border.oldFocusView = new WeakReference<>(poster);
                }
                border.setVisible(true);
                // Stores the scale on the border and applies it to the poster before the border
                // moves onto it.
                border.scaleView(poster, border.scaleX = options.scaleX, border.scaleY = options.scaleY);
                border.focusOn(poster);
            }
            // The title's selected state follows focus on both gain and loss.
            titleView.setSelected(hasFocus);
        }
    }
}
