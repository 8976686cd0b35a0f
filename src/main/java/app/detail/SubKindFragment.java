/*
 * Fills the kind column and movie grid of VodMainFragment's layout from two handler messages.
 * onCreateViewEx hides the unused views, wires both adapters to ItemListener and asks VodHelper
 * for the child kinds of kind. Message 29 fills the column and loads the first child. Every later
 * focus or click on a kind calls loadKind, which is answered with message 30 for the grid.
 * currentKind and kindAdapter.curPosition together record which kind the grid shows. onExecDestroy
 * stops the load and cuts the handler off from the fragment, so messages that arrive later are
 * dropped.
 */
package app.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.exact.VodHelper;

import java.util.ArrayList;

import app.velneno.KindAdapter;
import app.velneno.KindMovieAdapter;
import app.vod.ui.MovieItemDecoration;
import base.BaseFragment;
import listener.RecyclerItemListener;

/**
 * Browses the kinds under the VODKind it is given, in VodMainFragment's layout without the parent
 * column: the child kinds in the kind column and the movies of the chosen one in the grid. Focus or
 * a click on a kind loads its movies (message 30); a click on a movie opens its detail page.
 */
public final class SubKindFragment extends BaseFragment {
    /**
     * The parent whose child kinds are listed; its name heads the grid.
     */
    public final VODKind kind;
    /**
     * The kind whose movies the grid shows or is loading; null until the first loadKind.
     */
    public VODKind currentKind;
    public KindAdapter kindAdapter;
    public KindMovieAdapter contentAdapter;
    public SubKindHandler handler;

    public SubKindFragment(VODKind kind) {
        this.kind = kind;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vod_main_fragment;
    }

    @Override
    public void onCreateViewEx(ViewGroup container) {
        // Setup runs once per fragment: once kindAdapter exists, a later call builds nothing and
        // starts no new scan.
        if (kindAdapter != null) {
            return;
        }
        handler = new SubKindHandler(this);
        rootView.findViewById(R.id.main_kind_l_root).setVisibility(View.GONE);
        rootView.findViewById(R.id.voice_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.main_tips_v).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.main_content_kind_v)).setText(kind.getName());
        RecyclerView kindList = rootView.findViewById(R.id.main_kind_r_list);
        kindList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        kindAdapter = new KindAdapter(kindList);
        kindList.setAdapter(kindAdapter);
        kindAdapter.addRvItemListener(new ItemListener(this, false));
        RecyclerView contentList = rootView.findViewById(R.id.main_content_list);
        // Six movies per grid row.
        contentList.setLayoutManager(new GridLayoutManager(getContext(), 6));
        contentList.addItemDecoration(new MovieItemDecoration(getContext()));
        contentAdapter = new KindMovieAdapter(contentList);
        contentList.setAdapter(contentAdapter);
        contentAdapter.addRvItemListener(new ItemListener(this, true));
        // Answered with message 29 on handler.
        VodHelper.Ins().scanCkind(getContext(), handler, kind);
    }

    /** Loads the movies of the kind at position unless it is the one shown. */
    public void loadKind(int position) {
        VODKind item = kindAdapter.getItem(position);
        // Focus settling again on the shown kind at the same position does not reload it.
        if (item == null || (item == currentKind && position == kindAdapter.curPosition)) {
            return;
        }
        kindAdapter.curPosition = position;
        currentKind = item;
        VodHelper helper = VodHelper.Ins();
        // Stops the load of the previous kind before the new one starts.
        helper.stopInitCkindMovies();
        helper.initCkindMovies(item, getContext(), handler, 3, "");
    }

    public void openMovie(int position) {
        VODMovie movie = contentAdapter.getItem(position);
        FragmentActivity activity = getActivity();
        // A null movie, or an activity that is not a BaseActivity, makes the click do nothing.
        if (movie != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).changeFragment(DetailFragment.newInstance(getContext(), movie));
        }
    }

    @Override
    public void onExecDestroy() {
        super.onExecDestroy();
        VodHelper.Ins().stopInitCkindMovies();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Clearing fragment makes any message still in flight return at the top of
            // handleMessage.
            handler.fragment = null;
            handler = null;
        }
        if (kindAdapter != null) {
            kindAdapter.release();
            kindAdapter = null;
        }
        if (contentAdapter != null) {
            contentAdapter.clearListeners();
            contentAdapter = null;
        }
    }

    /** Kind column (movies false) or movie grid (movies true). */
    public static final class ItemListener implements RecyclerItemListener {
        public final SubKindFragment fragment;
        public final boolean movies;

        public ItemListener(SubKindFragment fragment, boolean movies) {
            this.fragment = fragment;
            this.movies = movies;
        }

        @Override
        public void onItemClick(View view, int position) {
            // After onExecDestroy kindAdapter is null, so late clicks are ignored.
            if (fragment.kindAdapter == null) {
                return;
            }
            if (movies) {
                fragment.openMovie(position);
            } else {
                fragment.loadKind(position);
            }
        }

        @Override
        public void onItemSelected(int position) {
            // Only the kind column loads on focus; focusing a movie does nothing until it is
            // clicked.
            if (!movies && fragment.kindAdapter != null) {
                fragment.loadKind(position);
            }
        }

        @Override
        public void onItemKey(View view, int position, KeyEvent event, int keyCode) {
        }
    }

    /** 29: the child kinds (the first one is loaded); 30: a page of movies with its page text. */
    public static final class SubKindHandler extends Handler {
        public SubKindFragment fragment;

        public SubKindHandler(SubKindFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (fragment == null || fragment.kindAdapter == null || data == null) {
                return;
            }
            // Both message kinds carry their list under the load_datas string key.
            ArrayList list = data.getParcelableArrayList(fragment.getString(R.string.load_datas));
            if (msg.what == 29) {
                // Clearing currentKind makes loadKind(0) reload, even when the first child is the
                // same object the grid already showed at position 0.
                fragment.currentKind = null;
                fragment.kindAdapter.setDatas(list, 0);
                fragment.loadKind(0);
            } else if (msg.what == 30) {
                // The page text is read from the page_info_key entry of the same bundle.
                fragment.contentAdapter.setDatas(list, 0);
                ((TextView) fragment.rootView.findViewById(R.id.main_content_page_v))
                        .setText(data.getString(fragment.getString(R.string.page_info_key)));
            }
        }
    }
}
