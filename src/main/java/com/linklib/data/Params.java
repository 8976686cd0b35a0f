/*
 * Collects every field any signed request might send and lets Gson's version filter pick the ones
 * for a given call. A field with no annotation is sent at every version as long as it is set.
 */
package com.linklib.data;

import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;

/**
 * The "params" part of a signed API request. LinkManager serialises it with
 * GsonBuilder.setVersion: 1.1 first login (no client id yet), 1.2 login with client id,
 * 1.3 with token (default), 1.4 card pay, 1.5 lists, 1.6 app id. Unset (null) fields are left out.
 */
public class Params {
    @Since(1.2)
    private String client_id;
    private String password;
    @Until(1.2)
    private String rpassword;
    private String sn;
    private String device_id;
    /**
     * At 1.3, whichever of client_id, password, sn, device_id, token, hardware and version are set
     * are sent, while rpassword and every 1.4, 1.5 and 1.6 field are dropped.
     */
    @Since(1.3)
    private String token;
    private String hardware;
    private String version;
    @Since(1.4)
    private String card_sn;
    @Since(1.4)
    private String card_pwd;
    @Since(1.5)
    private String get;
    @Since(1.5)
    private String letter;
    @Since(1.5)
    private String title;
    /**
     * Boxed, so it stays null and out of the JSON until setCategory is called; page and number
     * work the same way.
     */
    @Since(1.5)
    private Integer category;
    @Since(1.5)
    private String area;
    @Since(1.5)
    private String language;
    @Since(1.5)
    private String year;
    @Since(1.5)
    private Integer page;
    @Since(1.5)
    private Integer number;
    @Since(1.6)
    private String app_id;

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRpassword(String rpassword) {
        this.rpassword = rpassword;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCard_sn(String card_sn) {
        this.card_sn = card_sn;
    }

    public void setCard_pwd(String card_pwd) {
        this.card_pwd = card_pwd;
    }

    public void setGet(String get) {
        this.get = get;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }
}
