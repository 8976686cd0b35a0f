/*
 * Carries the full detail of one movie: its descriptive text fields, a top-level type number, the
 * episode list and three subtitle lists. Each list getter turns a null field into an empty
 * ArrayList and keeps it, so readers can iterate without a null check. Additions made through a
 * returned list stay on the object. Setters store whatever they receive, including null, and the
 * next get call replaces a null with a fresh empty list.
 */
package com.NewVod.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * The full detail of one movie (vod_id) as getVideoDetail returns it; stored in data.db. The
 * episode and subtitle lists are stored as JSON text.
 */
public class MovieDetail {
    private Long vod_id;
    private String vod_name;
    private String vod_pic;
    private String vod_lang;
    private String vod_area;
    private String vod_year;
    private String vod_director;
    private String vod_actor;
    private String vod_content;
    private String vod_class;
    private int type_id_1;
    private List<Play_url> play_url;
    private List<Subtitles> subtitles;
    private List<Subtitles> subtitles_ms;
    private List<Subtitles> subtitles_en;

    public MovieDetail() {
    }

    public Long getVod_id() {
        return vod_id;
    }

    public void setVod_id(Long vod_id) {
        this.vod_id = vod_id;
    }

    public String getVod_name() {
        return vod_name;
    }

    public void setVod_name(String vod_name) {
        this.vod_name = vod_name;
    }

    public String getVod_pic() {
        return vod_pic;
    }

    public void setVod_pic(String vod_pic) {
        this.vod_pic = vod_pic;
    }

    public String getVod_lang() {
        return vod_lang;
    }

    public void setVod_lang(String vod_lang) {
        this.vod_lang = vod_lang;
    }

    public String getVod_area() {
        return vod_area;
    }

    public void setVod_area(String vod_area) {
        this.vod_area = vod_area;
    }

    public String getVod_year() {
        return vod_year;
    }

    public void setVod_year(String vod_year) {
        this.vod_year = vod_year;
    }

    public String getVod_director() {
        return vod_director;
    }

    public void setVod_director(String vod_director) {
        this.vod_director = vod_director;
    }

    public String getVod_actor() {
        return vod_actor;
    }

    public void setVod_actor(String vod_actor) {
        this.vod_actor = vod_actor;
    }

    public String getVod_content() {
        return vod_content;
    }

    public void setVod_content(String vod_content) {
        this.vod_content = vod_content;
    }

    public String getVod_class() {
        return vod_class;
    }

    public void setVod_class(String vod_class) {
        this.vod_class = vod_class;
    }

    public int getType_id_1() {
        return type_id_1;
    }

    public void setType_id_1(int type_id_1) {
        this.type_id_1 = type_id_1;
    }

    /**
     * Returns the field itself, not a copy, so adding to the result changes this detail. Example:
     * after setPlay_url(null), getPlay_url() creates an empty list, and every later call returns
     * that same list.
     */
    public List<Play_url> getPlay_url() {
        if (play_url == null) {
            play_url = new ArrayList<>();
        }
        return play_url;
    }

    public void setPlay_url(List<Play_url> play_url) {
        this.play_url = play_url;
    }

    /**
     * Same lazy-empty rule as getPlay_url. The plain, _ms and _en subtitle lists are held apart
     * and never merged here.
     */
    public List<Subtitles> getSubtitles() {
        if (subtitles == null) {
            subtitles = new ArrayList<>();
        }
        return subtitles;
    }

    public void setSubtitles(List<Subtitles> subtitles) {
        this.subtitles = subtitles;
    }

    /**
     * Lazily created like getSubtitles. A null passed to setSubtitles_ms comes back as an empty
     * list on the next call.
     */
    public List<Subtitles> getSubtitles_ms() {
        if (subtitles_ms == null) {
            subtitles_ms = new ArrayList<>();
        }
        return subtitles_ms;
    }

    public void setSubtitles_ms(List<Subtitles> subtitles_ms) {
        this.subtitles_ms = subtitles_ms;
    }

    /**
     * Lazily created like getSubtitles. Callers can add English subtitle entries straight into the
     * returned list.
     */
    public List<Subtitles> getSubtitles_en() {
        if (subtitles_en == null) {
            subtitles_en = new ArrayList<>();
        }
        return subtitles_en;
    }

    public void setSubtitles_en(List<Subtitles> subtitles_en) {
        this.subtitles_en = subtitles_en;
    }

    @Override
    public String toString() {
        // Prints only the id, the name and the episodes. The descriptive fields and the subtitle
        // lists are left out, so log lines stay short but do not show them.
        return "MovieDetail{vod_id=" + vod_id + ", vod_name=" + vod_name + ", play_url=" + play_url + "}";
    }
}
