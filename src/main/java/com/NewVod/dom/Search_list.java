/*
 * A plain bean for one search result: a nullable row id, the movie's vod_id (0 until set), its
 * name and its picture path. It has no logic, and the setters store values as given.
 */
package com.NewVod.dom;

/**
 * A cached search result row in data.db.
 */
public class Search_list {
    private Long id;
    private long vod_id;
    private String name;
    private String vod_pic;

    public Search_list() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getVod_id() {
        return vod_id;
    }

    public void setVod_id(long vod_id) {
        this.vod_id = vod_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVod_pic() {
        return vod_pic;
    }

    public void setVod_pic(String vod_pic) {
        this.vod_pic = vod_pic;
    }
}
