package com.NewVod.dom;

/**
 * One area name of a type, in Chinese, English and Malay.
 */
public class Area_all {
    private String zh;
    private String en;
    private String ms;

    public String getZh() {
        return zh;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }
}
