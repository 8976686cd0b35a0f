/*
 * Holds the sign, from, time and version values of a request's system part as strings; each getter
 * name gives its JSON key.
 */
package com.linklib.data;

/** The "system" part of a VOD (1-1-33) request; serialised by fastjson through the getters. */
public class NewVodSystem {
    private String sign;
    private String from;
    /**
     * time is kept as a String, so it is written as a JSON string, not a number.
     */
    private String time;
    private String version;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
