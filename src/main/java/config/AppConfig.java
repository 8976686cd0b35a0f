package config;

import android.content.res.Resources;
import android.text.TextUtils;

import com.NewVod.dom.LocalMovie;
import com.NewVod.dom.Movie_list;
import com.linklib.utils.HostUtil;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between the server's movie items and the app's movie objects, and small unit helpers.
 */
public final class AppConfig {

    /**
     * Turns a getVideoList page (Movie_list items) into VODMovie items for the movie grids. The
     * result is an ArrayList, so it can go into a Bundle; a null list gives an empty one.
     */
    public static List<VODMovie> toList(List movies) {
        ArrayList<VODMovie> list = new ArrayList<>();
        if (movies == null) {
            return list;
        }
        for (Object item : movies) {
            if (item instanceof VODMovie) {
                list.add((VODMovie) item);
            } else if (item instanceof Movie_list) {
                list.add(toVodMovie((Movie_list) item));
            }
        }
        return list;
    }

    /** Same as {@link #toList(List)}. */
    public static List toParcelables(List movies) {
        return toList(movies);
    }

    /**
     * kid is the type id, pid the vod_id. A relative poster path gets the current VOD host in front.
     */
    public static VODMovie toVodMovie(Movie_list item) {
        VODMovie movie = new VODMovie();
        movie.setId(item.getId());
        movie.setTitle(item.getName());
        movie.setKid(item.getType_id_1());
        movie.setPid(item.getVod_id());
        String vodPic = item.getVod_pic();
        movie.setImg(!TextUtils.isEmpty(vodPic) && !vodPic.startsWith("http")
                ? HostUtil.Ins().getCurVodHost() + vodPic : vodPic);
        movie.setSubtitles("");
        return movie;
    }

    /** The Movie_list a detail request is made with: vod_id is the movie's pid. */
    public static Movie_list toMovieList(VODMovie movie) {
        Movie_list item = new Movie_list();
        item.setId(movie.getId());
        item.setVod_id(movie.getPid());
        item.setName(movie.getTitle());
        item.setType_id_1(movie.getKid());
        item.setVod_pic(movie.getImg());
        return item;
    }

    /**
     * Returns the stored play record, or a new history record for the detail's movie.
     */
    public static LocalMovie fillLocalMovie(LocalMovie localMovie, VODMovieDetail detail) {
        if (localMovie != null) {
            return localMovie;
        }
        LocalMovie record = new LocalMovie();
        record.setVod_id(detail.getId());
        record.setIsHis(true);
        return record;
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
