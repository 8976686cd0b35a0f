package mapper;

import com.NewVod.dom.LocalMovie;
import com.models.vod.datas.VODMovieUrl;

/**
 * Maps a local play record to the URL row that playback and the resume point use; the movie's
 * vod_id is both its id and pid.
 */
public final class ItemMapper {

    public static VODMovieUrl toMovieUrl(LocalMovie localMovie) {
        VODMovieUrl url = new VODMovieUrl();
        url.setId(localMovie.getVod_id());
        url.setPid(localMovie.getVod_id());
        url.setUrl(localMovie.getPlayUrl());
        url.setUrlIndex(localMovie.getUrlIndex());
        url.setPlayProgress(localMovie.getPlayProgress());
        return url;
    }
}
