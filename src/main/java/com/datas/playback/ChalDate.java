package com.datas.playback;

/** One day of the playback week: weekId 0 = Sunday .. 6, date as yyyy.MM.dd. */
public class ChalDate {
    private int weekId;
    private String date;

    public int getWeekId() {
        return weekId;
    }

    public void setWeekId(int weekId) {
        this.weekId = weekId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
