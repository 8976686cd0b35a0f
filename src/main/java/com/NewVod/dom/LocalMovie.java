/*
 * Holds one movie's local play state, keyed by vod_id: favourite and history flags, the index and
 * URL of the episode last played, and the progress in it. It is a plain bean that validates
 * nothing, so vod_id may be null and the int fields stay 0 on a new instance until they are set.
 */
package com.NewVod.dom;

/**
 * The local play record of one movie (vod_id) in data.db: flags, the episode URL last played and
 * its progress.
 */
public class LocalMovie {
    private Long vod_id;
    private boolean isFav;
    private boolean isHis;
    private int playProgress;
    private int urlIndex;
    private String playUrl;

    public LocalMovie() {
    }

    public Long getVod_id() {
        return vod_id;
    }

    public void setVod_id(Long vod_id) {
        this.vod_id = vod_id;
    }

    public boolean getIsFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    /**
     * The history getter is named isHis while its setter is setIsHis, so callers read the flag
     * through isHis(), not getIsHis().
     */
    public boolean isHis() {
        return isHis;
    }

    public void setIsHis(boolean isHis) {
        this.isHis = isHis;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public int getUrlIndex() {
        return urlIndex;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    @Override
    public String toString() {
        return "LocalMovie{vod_id=" + vod_id + ", urlIndex=" + urlIndex + ", playUrl=" + playUrl
                + ", playProgress=" + playProgress + "}";
    }
}
