/*
 * Carries the params object of one VOD request. fastjson names each JSON key after its getter, so
 * getDevice_id yields "device_id" and renaming a getter renames the key. Because fastjson skips
 * null values by default, an unset String or boxed field does not appear in the output. type_id is
 * a primitive, so it has no null state and reads 0 when never set.
 */
package com.linklib.data;

/**
 * The "params" part of a VOD (1-1-33) request. fastjson serialises it through the getters, and the
 * callers' FieldFilter leaves out the properties a request does not use; unset boxed ones are null.
 */
public class NewVodParams {
    private String password;
    private String device_id;
    private String sn;
    private String client_id;
    private String hardware;
    private String token;
    private String system_lang;
    /**
     * Primitive, so unlike the paging and search fields it cannot be left unset and defaults to 0.
     */
    private int type_id;
    private Integer page;
    private Integer number;
    private Integer sortType;
    private String type_class;
    private String area;
    private String year;
    private String earlier_year;
    private String vod_language;
    private Integer searchType;
    private String searchValue;
    private Long vod_id;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSystem_lang() {
        return system_lang;
    }

    public void setSystem_lang(String system_lang) {
        this.system_lang = system_lang;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public Integer getPage() {
        return page;
    }

    /**
     * Takes an int and boxes it, so once set, page cannot return to null through this setter;
     * leaving it out again needs a new object. setNumber, setSortType and setSearchType behave the
     * same way.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Integer getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public String getType_class() {
        return type_class;
    }

    public void setType_class(String type_class) {
        this.type_class = type_class;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getEarlier_year() {
        return earlier_year;
    }

    public void setEarlier_year(String earlier_year) {
        this.earlier_year = earlier_year;
    }

    public String getVod_language() {
        return vod_language;
    }

    public void setVod_language(String vod_language) {
        this.vod_language = vod_language;
    }

    public Integer getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public Long getVod_id() {
        return vod_id;
    }

    /**
     * vod_id is the only Long; the long passed here is boxed, so it reads null only until this is
     * called.
     */
    public void setVod_id(long vod_id) {
        this.vod_id = vod_id;
    }
}
