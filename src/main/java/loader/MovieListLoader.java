/*
 * Turns one page of a movie list reply into VODMovie rows tagged with the kind's kid and pid; save
 * then writes them to the movie database and can refresh the kind's paging counters. load must run
 * before save, because save works on the rows and kind that load kept.
 */
package loader;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import app.vod.MovieDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a "1-1-13" list reply, {"data":{"total":N,"list":[{"mid","title","img","subtitles"}]}},
 * into VODMovie rows of one kind and stores them in data.db.
 */
public final class MovieListLoader {
    public final List<VODMovie> movies = new ArrayList<>();
    public VODKind kind;
    public boolean updateKind;
    public int total;

    /**
     * @param updateKind also store the kind's movie and page counts on save()
     */
    public void load(Context context, String json, VODKind kind, boolean updateKind) {
        this.kind = kind;
        this.updateKind = updateKind;
        movies.clear();
        // An empty reply, or one without data, leaves movies empty, so a following save inserts
        // nothing.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject data = JSON.parseObject(json).getJSONObject("data");
        if (data == null) {
            return;
        }
        JSONArray list = data.getJSONArray("list");
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            JSONObject item = list.getJSONObject(i);
            VODMovie movie = new VODMovie();
            // kind must be non-null whenever the list has items.
            movie.setKid(kind.getKid());
            movie.setPid(kind.getPid());
            movie.setMid(item.getLongValue("mid"));
            movie.setTitle(item.getString("title"));
            movie.setImg(item.getString("img"));
            movie.setSubtitles(item.getString("subtitles"));
            movies.add(movie);
        }
        // Without a total key, the number of rows read is used as the total.
        total = data.containsKey("total") ? data.getIntValue("total") : size;
    }

    /** Page sizes follow MovieDatabase.getMoviesPage: 8 for the search kind (kid -1), else 12. */
    public void save() {
        MovieDatabase db = MovieDatabase.getInstance();
        if (!movies.isEmpty()) {
            db.dataDb.daoSession.getVODMovieDao().insertInTx(movies);
            db.detachMovies();
        }
        if (updateKind && kind != null) {
            int pageSize = kind.getKid() == -1 ? 8 : 12;
            int count = movies.size();
            kind.setTotalMovieNum(total);
            // Page counts round up over the rows of this load, not over total: 25 rows with page
            // size 12 give (25 + 11) / 12 = 3 pages, and no rows give 0.
            kind.setCachePageTotalNum((count + pageSize - 1) / pageSize);
            kind.setUiPageTotalNum((count + pageSize - 1) / pageSize);
            kind.setUiPageIndex(0);
            kind.setCachePageIndex(0);
            db.updateKind(kind);
        }
    }
}
