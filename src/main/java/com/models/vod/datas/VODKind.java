/*
 * Holds one movie kind and its paging counters as a Parcelable, so kinds can travel in the Bundles
 * that VodHelper's scans send (messages 28 and 29) and in Intents. VodHelper.PageTask changes the
 * paging fields of the instance it was given in place: the page index, the page count and the
 * movie count. equals and hashCode look only at kid, pid and name, so two kinds with different
 * paging state still match. The parcel constructor must read the fields in the same order that
 * writeToParcel writes them.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A kind (category) of movies with its paging state; stored in data.db. kid is the server type id,
 * pid its parent (the search kind uses pid as its 1-based page).
 */
public class VODKind implements Parcelable {
    /**
     * Boxed so it can be null before the row is stored; writeValue and readValue carry that null
     * through the parcel.
     */
    private Long id;
    private int kid;
    private int pid;
    private String name;
    /**
     * Position in its list: KindsTask and childKind set it to the list size before adding, so the
     * values run 0, 1, 2 and so on.
     */
    private int sort;
    /**
     * Zero-based page on screen; PageTask moves it one page back or on, and the page text shows it
     * plus one.
     */
    private int uiPageIndex;
    /**
     * Page count, rounded up from totalMovieNum by PageTask: 25 movies at 12 per page give (25 +
     * 11) / 12 = 3. A step to index 3 or more gets the last-page tip and loads nothing.
     */
    private int uiPageTotalNum;
    private int cachePageIndex;
    private int cachePageTotalNum;
    private int cachePageMod;
    /**
     * Server total for the kind, shown in the kind text that PageTask builds.
     */
    private int totalMovieNum;

    public VODKind() {
    }

    /**
     * Reads in the same order as writeToParcel; a field added to one but not the other shifts
     * every later value.
     */
    protected VODKind(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        kid = in.readInt();
        pid = in.readInt();
        name = in.readString();
        sort = in.readInt();
        uiPageIndex = in.readInt();
        uiPageTotalNum = in.readInt();
        cachePageIndex = in.readInt();
        cachePageTotalNum = in.readInt();
        cachePageMod = in.readInt();
        totalMovieNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue, not writeLong, so a null id survives the parcel.
        dest.writeValue(id);
        dest.writeInt(kid);
        dest.writeInt(pid);
        dest.writeString(name);
        dest.writeInt(sort);
        dest.writeInt(uiPageIndex);
        dest.writeInt(uiPageTotalNum);
        dest.writeInt(cachePageIndex);
        dest.writeInt(cachePageTotalNum);
        dest.writeInt(cachePageMod);
        dest.writeInt(totalMovieNum);
    }

    /**
     * Zero, because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild kinds from a Bundle or Intent, and typed
     * arrays of them.
     */
    public static final Creator<VODKind> CREATOR = new Creator<VODKind>() {
        @Override
        public VODKind createFromParcel(Parcel in) {
            return new VODKind(in);
        }

        @Override
        public VODKind[] newArray(int size) {
            return new VODKind[size];
        }
    };

    /**
     * Kinds are the same when kid, pid and name match, so a copy that travelled in an Intent is
     * found again in a fresh list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VODKind)) {
            return false;
        }
        VODKind other = (VODKind) o;
        return kid == other.kid && pid == other.pid
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal kinds hash alike: kid 1, pid 0,
        // name null gives 31 * (31 * 1 + 0) + 0 = 961.
        return 31 * (31 * kid + pid) + (name == null ? 0 : name.hashCode());
    }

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

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getUiPageIndex() {
        return uiPageIndex;
    }

    public void setUiPageIndex(int uiPageIndex) {
        this.uiPageIndex = uiPageIndex;
    }

    public int getUiPageTotalNum() {
        return uiPageTotalNum;
    }

    public void setUiPageTotalNum(int uiPageTotalNum) {
        this.uiPageTotalNum = uiPageTotalNum;
    }

    public int getCachePageIndex() {
        return cachePageIndex;
    }

    public void setCachePageIndex(int cachePageIndex) {
        this.cachePageIndex = cachePageIndex;
    }

    public int getCachePageTotalNum() {
        return cachePageTotalNum;
    }

    public void setCachePageTotalNum(int cachePageTotalNum) {
        this.cachePageTotalNum = cachePageTotalNum;
    }

    public int getCachePageMod() {
        return cachePageMod;
    }

    public void setCachePageMod(int cachePageMod) {
        this.cachePageMod = cachePageMod;
    }

    public int getTotalMovieNum() {
        return totalMovieNum;
    }

    public void setTotalMovieNum(int totalMovieNum) {
        this.totalMovieNum = totalMovieNum;
    }

    @Override
    public String toString() {
        // Leaves the paging state out, just as equals does.
        return "VODKind{kid=" + kid + ", pid=" + pid + ", name=" + name + "}";
    }
}
