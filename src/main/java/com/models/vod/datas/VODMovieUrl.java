/*
 * Holds one movie's play record as a Parcelable: which episode URL is playing, its index, and how
 * far playback has got. The parcel constructor and writeToParcel must keep the same field order,
 * with the nullable id written through writeValue. kid, pid and mid use the same types as the
 * fields of the same name in VODMovie, so values copy over between the two without a cast.
 * toString shows progress as a pair, played over total, for logging.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A played episode URL with its resume point; stored in oth.db, one row per movie (id = vod_id).
 */
public class VODMovieUrl implements Parcelable {
    /**
     * Null until the row is stored; the parcel keeps that null because it uses writeValue and
     * readValue.
     */
    private Long id;
    private int kid;
    private long pid;
    private long mid;
    private String url;
    /**
     * Zero-based position of url in the movie's episode list, as PlayUrlTask records it.
     */
    private int urlIndex;
    /**
     * Together with playTotalProgress it gives the resume point. It is a plain int with no range
     * check, so callers keep it between 0 and the total.
     */
    private int playProgress;
    private int playTotalProgress;

    public VODMovieUrl() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch gives later fields wrong values
     * without any error.
     */
    protected VODMovieUrl(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        kid = in.readInt();
        pid = in.readLong();
        mid = in.readLong();
        url = in.readString();
        urlIndex = in.readInt();
        playProgress = in.readInt();
        playTotalProgress = in.readInt();
    }

    /**
     * The field order here is the parcel format that the constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(kid);
        dest.writeLong(pid);
        dest.writeLong(mid);
        dest.writeString(url);
        dest.writeInt(urlIndex);
        dest.writeInt(playProgress);
        dest.writeInt(playTotalProgress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VODMovieUrl> CREATOR = new Creator<VODMovieUrl>() {
        @Override
        public VODMovieUrl createFromParcel(Parcel in) {
            return new VODMovieUrl(in);
        }

        @Override
        public VODMovieUrl[] newArray(int size) {
            return new VODMovieUrl[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getKid() {
        return kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUrlIndex() {
        return urlIndex;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public int getPlayTotalProgress() {
        return playTotalProgress;
    }

    public void setPlayTotalProgress(int playTotalProgress) {
        this.playTotalProgress = playTotalProgress;
    }

    @Override
    public String toString() {
        // Progress prints as a pair: 120 and 3600 give "playProgress=120/3600".
        return "VODMovieUrl{id=" + id + ", url=" + url + ", urlIndex=" + urlIndex + ", playProgress="
                + playProgress + "/" + playTotalProgress + "}";
    }
}
