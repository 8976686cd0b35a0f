/*
 * Shows the titles a voice request matched and lets the user pick one. query asks VodTaskManager
 * for the result page, passing this fragment's PageHandler. Message 43 on that handler refills
 * titles and the list adapter together. A click submits a SpeechSelResultTask that gets both this
 * handler and the activity's handler. titles and the adapter rows share positions, which lets a
 * clicked position index titles.
 */
package othapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ygq.kankantv.R;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.VODMovie;
import com.renbevia.MainActivity;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.datas.TitleData;

import java.util.ArrayList;

import app.detail.DetailFragment;
import app.vod.tasks.VodTaskManager;
import base.BaseFragment;

/**
 * Page of titles found by a voice request. It asks the task manager for the page of titles that
 * matches the request (message 43); choosing one resolves it (message 46 opens the title's detail
 * page here, a title of another app part goes to the activity's handler as a jump). A new voice
 * request while the page is shown replaces the list.
 */
public class OthAppFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final int PAGE_RESULT = 43;
    public static final int SEL_MOVIE = 46;

    public MeanParser parser;
    public TitleData titleData;
    public final ArrayList<TitleData> titles = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public ListView listView;
    public TextView titleV;
    public PageHandler handler;

    /**
     * Leaves parser and titleData null, so the first query returns without a request until
     * handleMeanParser supplies one.
     */
    public OthAppFragment() {
    }

    public OthAppFragment(MeanParser parser, TitleData titleData) {
        this.parser = parser;
        this.titleData = titleData;
    }

    @Override
    public int getLayoutId() {
        return R.layout.oth_app_fragment;
    }

    @Override
    public void onCreateView(ViewGroup container) {
        handler = new PageHandler(this);
        titleV = rootView.findViewById(R.id.oth_app_title_v);
        listView = rootView.findViewById(R.id.oth_app_list_v);
        adapter = new ArrayAdapter<>(getContext(), R.layout.oth_app_item, R.id.oth_app_item_name_v);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        query(parser, titleData);
    }

    @Override
    public void handleMeanParser(MeanParser mp) {
        parser = mp;
        // A later request passes no TitleData, so the page is looked up from the parser alone.
        query(mp, null);
    }

    private void query(MeanParser mp, TitleData one) {
        if (mp == null || handler == null) {
            return;
        }
        // The heading falls back to the request's text when the parser has no title.
        titleV.setText(mp.getTitle() == null ? mp.getText() : mp.getTitle());
        VodTaskManager.getInstance().startSpeechResultPage(handler, mp, one);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= titles.size()) {
            return;
        }
        VodTaskManager.getInstance().submitTask(new VodTaskManager.SpeechSelResultTask(
                handler, parentHandler(), parser, titles.get(position)));
    }

    /** The activity's handler, which takes jumps (45) and spoken answers (44). */
    private Handler parentHandler() {
        // MainActivity exposes its handler through a static getter; other BaseActivity hosts give
        // their parent handler, and any other host gives null.
        Activity act = getActivity();
        if (act instanceof MainActivity) {
            return MainActivity.getHandler((MainActivity) act);
        }
        return act instanceof BaseActivity ? ((BaseActivity) act).getParentHandler() : null;
    }

    public static final class PageHandler extends Handler {
        public OthAppFragment fragment;

        public PageHandler(OthAppFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            OthAppFragment f = fragment;
            // Messages are dropped while the fragment is not added to an activity, since handling
            // them uses its resources and views.
            if (f == null || !f.isAdded()) {
                return;
            }
            Bundle bundle = msg.getData();
            if (msg.what == PAGE_RESULT) {
                ArrayList<TitleData> list = bundle.getParcelableArrayList(f.getString(R.string.speech_final_page_result));
                MeanParser mp = bundle.getParcelable(f.getString(R.string.speech_mean_parser));
                // A parser in the reply replaces the kept one, so later clicks and the selection
                // below use the reply's parser.
                if (mp != null) {
                    f.parser = mp;
                }
                // Both lists are cleared together so positions stay aligned; a missing list leaves
                // the page empty.
                f.titles.clear();
                f.adapter.clear();
                if (list != null) {
                    f.titles.addAll(list);
                    for (TitleData t : list) {
                        // Rows show the display name, or the source text when that name is null.
                        f.adapter.add(t.getShowName() == null ? t.getSrcText() : t.getShowName());
                    }
                }
                // The parser's item index preselects a row only when it falls inside the new list;
                // for example index 2 with 5 titles selects the third row, and index 7 selects
                // nothing.
                int sel = f.parser == null ? 0 : (int) f.parser.getItemIndex();
                if (sel >= 0 && sel < f.titles.size()) {
                    f.listView.setSelection(sel);
                }
                f.listView.requestFocus();
            } else if (msg.what == SEL_MOVIE) {
                VODMovie movie = bundle.getParcelable(f.getString(R.string.speech_sel_movie));
                Activity act = f.getActivity();
                // Only a BaseActivity host can swap in the detail page; with any other host the
                // message does nothing.
                if (movie != null && act instanceof BaseActivity) {
                    ((BaseActivity) act).changeFragment(DetailFragment.newInstanceWithVoice(act, movie, true));
                }
            }
        }
    }
}
