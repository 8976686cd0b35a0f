/*
 * Plain holder for one programme's title and its start and end times. Values are stored exactly as
 * callers set them, with no check that start comes before end.
 */
package com.datas.playback;

/** One programme: title, start and end (epoch seconds). */
public class EpgObj {
    private String title;
    private long start;
    private long end;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
