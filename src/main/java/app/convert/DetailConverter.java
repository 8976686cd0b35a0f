package app.convert;

import com.NewVod.dom.MovieDetail;
import com.models.vod.datas.VODMovieDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a stored movie detail into the detail page's view of it.
 */
public final class DetailConverter {
    /** Episodes under one page tab, as many as the episode grid shows for a tab (DetailFragment.ItemListener). */
    public static final int PAGE_SIZE = 40;

    private DetailConverter() {
    }

    /** Null for a null detail. Page titles read "1-40", "41-80", ... up to the episode count. */
    public static VODMovieDetail convert(MovieDetail detail) {
        if (detail == null) return null;
        VODMovieDetail result = new VODMovieDetail();
        result.setId(detail.getVod_id() == null ? 0 : detail.getVod_id());
        result.setTitle(detail.getVod_name());
        result.setLanguage(detail.getVod_lang());
        result.setArea(detail.getVod_area());
        result.setDirector(detail.getVod_director());
        result.setActor(detail.getVod_actor());
        result.setContent(detail.getVod_content());
        int count = detail.getPlay_url().size();
        result.setPlayUrlNum(count);
        List<String> pageTitles = new ArrayList<>();
        for (int start = 0; start < count; start += PAGE_SIZE) {
            pageTitles.add((start + 1) + "-" + Math.min(start + PAGE_SIZE, count));
        }
        result.setPageTitles(pageTitles);
        return result;
    }
}
