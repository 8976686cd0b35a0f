/*
 * Holds the detail page's data for one movie. It does not implement Parcelable, so it moves
 * between components as an object reference, not inside a Bundle. It has no constructor of its
 * own, so until the setters run, id and playUrlNum are 0 and the text fields and pageTitles are
 * null. When a detail is given, VodHelper.PlayUrlTask uses its id, not the movie's pid, as the
 * vod_id.
 */
package com.models.vod.datas;

import java.util.List;

/**
 * The detail page's view of a movie: texts, the episode count and the episode page titles.
 * id is the vod_id.
 */
public class VODMovieDetail {
    private long id;
    private String title;
    private String language;
    private String area;
    private String director;
    private String actor;
    private String content;
    /**
     * Number of episode URLs; the episode index chosen is meant to stay below it.
     */
    private int playUrlNum;
    /**
     * Null until it is set; callers must check for that before they loop over it.
     */
    private List<String> pageTitles;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPlayUrlNum() {
        return playUrlNum;
    }

    public void setPlayUrlNum(int playUrlNum) {
        this.playUrlNum = playUrlNum;
    }

    public List<String> getPageTitles() {
        return pageTitles;
    }

    public void setPageTitles(List<String> pageTitles) {
        this.pageTitles = pageTitles;
    }

    @Override
    public String toString() {
        return "VODMovieDetail{id=" + id + ", title=" + title + ", playUrlNum=" + playUrlNum + "}";
    }
}
