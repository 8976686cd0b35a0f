/*
 * Holds one movie row for lists, favourites and history as a Parcelable, so it can be passed in
 * Bundles and Intents. Booleans go into the parcel as one byte each, and the nullable id goes in
 * through writeValue. The class has no equals override, so two instances are equal only when they
 * are the same object. VodHelper.PlayUrlTask reads pid as the vod_id when it has no detail, and
 * reads playPos to choose the episode.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A movie as lists and the detail page show it; stored in data.db (kind pages) and oth.db
 * (favourites and history). kid is the type id, pid the vod_id, mid the movie id of a voice title.
 * playPos is the episode index, -1 while nothing has been played.
 */
public class VODMovie implements Parcelable {
    /**
     * Null until the row is stored; writeValue keeps that null through the parcel.
     */
    private Long id;
    private int kid;
    /**
     * A long, because PlayUrlTask passes it straight on as the vod_id for the database lookups.
     */
    private long pid;
    private long mid;
    private String title;
    private String img;
    private String subtitles;
    private boolean isFav;
    private boolean isHistory;
    private long lastVisitTimeStamp;
    /**
     * PlayUrlTask clamps this to the list of episodes: with 3 episodes, -1 gives max(-1, 0) = 0
     * and 5 gives min(5, 2) = 2.
     */
    private int playPos = -1;

    public VODMovie() {
    }

    /**
     * Reads in the order writeToParcel writes; the two flags come back from one byte each.
     */
    protected VODMovie(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        kid = in.readInt();
        pid = in.readLong();
        mid = in.readLong();
        title = in.readString();
        img = in.readString();
        subtitles = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        isFav = in.readByte() != 0;
        isHistory = in.readByte() != 0;
        lastVisitTimeStamp = in.readLong();
        playPos = in.readInt();
    }

    /**
     * The field order here is the format the parcel constructor expects, ending with playPos.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(kid);
        dest.writeLong(pid);
        dest.writeLong(mid);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(subtitles);
        // A byte per flag, because the constructor reads the flags with readByte.
        dest.writeByte((byte) (isFav ? 1 : 0));
        dest.writeByte((byte) (isHistory ? 1 : 0));
        dest.writeLong(lastVisitTimeStamp);
        dest.writeInt(playPos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VODMovie> CREATOR = new Creator<VODMovie>() {
        @Override
        public VODMovie createFromParcel(Parcel in) {
            return new VODMovie(in);
        }

        @Override
        public VODMovie[] newArray(int size) {
            return new VODMovie[size];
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public boolean getIsFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public boolean getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public long getLastVisitTimeStamp() {
        return lastVisitTimeStamp;
    }

    public void setLastVisitTimeStamp(long lastVisitTimeStamp) {
        this.lastVisitTimeStamp = lastVisitTimeStamp;
    }

    public int getPlayPos() {
        return playPos;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    @Override
    public String toString() {
        // Shows only the ids and the title, which are enough to tell movies apart in logs.
        return "VODMovie{kid=" + kid + ", pid=" + pid + ", mid=" + mid + ", title=" + title + "}";
    }
}
