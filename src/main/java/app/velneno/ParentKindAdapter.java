package app.velneno;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import listener.RecyclerItemListener;

/**
 * Parent-kind column: a KindAdapter with the names its pages use for filling and dropping it.
 */
public final class ParentKindAdapter extends KindAdapter {
    /** The listener added last; the pages drop it on destroy. */
    public RecyclerItemListener itemListener;

    public ParentKindAdapter(RecyclerView rv) {
        super(rv);
    }

    @Override
    public void addRvItemListener(RecyclerItemListener listener) {
        super.addRvItemListener(listener);
        itemListener = listener;
    }

    public void setKinds(List kinds, int index) {
        setDatas(kinds, index);
    }

    public void detach() {
        release();
    }
}
