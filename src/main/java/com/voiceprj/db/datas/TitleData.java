/*
 * Holds one title row (text, type, media id, poster) and carries it across a Parcel. The shown
 * name starts as the source text and may be replaced later, while equals and hashCode rest only on
 * text, type and id.
 */
package com.voiceprj.db.datas;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One title of the speech title database. textType tells where it opens: "VOD_<kind id>" for
 * this app's VOD, otherwise "<APP NAME>_<x>" (the part before the last "_" names the app).
 */
public class TitleData implements Parcelable {
    private String srcText;
    private String showName;
    private String textType;
    private long mid;
    private String img;

    public TitleData(String srcText, String textType, long mid, String img) {
        this.srcText = srcText;
        // The shown name defaults to the source text until setShowName replaces it.
        this.showName = srcText;
        this.textType = textType;
        this.mid = mid;
        this.img = img;
    }

    protected TitleData(Parcel in) {
        // The field order must match writeToParcel exactly, or fields land in the wrong members.
        srcText = in.readString();
        showName = in.readString();
        textType = in.readString();
        mid = in.readLong();
        img = in.readString();
    }

    public static final Creator<TitleData> CREATOR = new Creator<TitleData>() {
        @Override
        public TitleData createFromParcel(Parcel in) {
            return new TitleData(in);
        }

        @Override
        public TitleData[] newArray(int size) {
            return new TitleData[size];
        }
    };

    public String getSrcText() {
        return srcText;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getTextType() {
        return textType;
    }

    public long getMid() {
        return mid;
    }

    public String getImg() {
        return img;
    }

    /** The same title: same text, type and id (the shown name may differ after translation). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TitleData)) {
            return false;
        }
        TitleData t = (TitleData) o;
        // img is ignored too, and TextUtils.equals treats two nulls as equal.
        return mid == t.mid && TextUtils.equals(srcText, t.srcText) && TextUtils.equals(textType, t.textType);
    }

    @Override
    public int hashCode() {
        // Uses a subset of the fields equals compares, so equal titles always hash alike; mid is
        // cut to its low 32 bits.
        return (srcText == null ? 0 : srcText.hashCode()) * 31 + (int) mid;
    }

    @Override
    public String toString() {
        return "TitleData{" + srcText + ", " + textType + ", " + mid + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the parcel constructor reads.
        dest.writeString(srcText);
        dest.writeString(showName);
        dest.writeString(textType);
        dest.writeLong(mid);
        dest.writeString(img);
    }
}
