/*
 * One movie entry of a list page that can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must write and read the seven fields in the same order
 * with matching types; a mismatch makes every field after it read wrong. id is a nullable Long,
 * while vod_id is a primitive long that defaults to 0.
 */
package com.NewVod.dom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One movie of a getVideoList page; cached in data.db and handed around in Bundles and Intents.
 */
public class Movie_list implements Parcelable {
    private Long id;
    private long vod_id;
    private String name;
    private String vod_pic;
    private int type_id_1;
    private String vod_lang;
    private String vod_class;

    public Movie_list() {
    }

    protected Movie_list(Parcel in) {
        // readValue pairs with writeValue in writeToParcel, which records a type marker, so a null
        // id survives the round trip; readLong could not carry null.
        id = (Long) in.readValue(Long.class.getClassLoader());
        vod_id = in.readLong();
        name = in.readString();
        vod_pic = in.readString();
        type_id_1 = in.readInt();
        vod_lang = in.readString();
        vod_class = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: id, vod_id, name, vod_pic,
        // type_id_1, vod_lang, vod_class. Reorder both or neither.
        dest.writeValue(id);
        dest.writeLong(vod_id);
        dest.writeString(name);
        dest.writeString(vod_pic);
        dest.writeInt(type_id_1);
        dest.writeString(vod_lang);
        dest.writeString(vod_class);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Required by Parcelable: Android uses it to rebuild single instances and typed arrays when it
     * reads a parcel.
     */
    public static final Creator<Movie_list> CREATOR = new Creator<Movie_list>() {
        @Override
        public Movie_list createFromParcel(Parcel in) {
            return new Movie_list(in);
        }

        @Override
        public Movie_list[] newArray(int size) {
            return new Movie_list[size];
        }
    };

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

    public int getType_id_1() {
        return type_id_1;
    }

    public void setType_id_1(int type_id_1) {
        this.type_id_1 = type_id_1;
    }

    public String getVod_lang() {
        return vod_lang;
    }

    public void setVod_lang(String vod_lang) {
        this.vod_lang = vod_lang;
    }

    public String getVod_class() {
        return vod_class;
    }

    public void setVod_class(String vod_class) {
        this.vod_class = vod_class;
    }

    @Override
    public String toString() {
        return "Movie_list{id=" + id + ", vod_id=" + vod_id + ", name=" + name + "}";
    }
}
