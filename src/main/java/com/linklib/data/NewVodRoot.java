/*
 * Gathers the method name and the params and system parts of one VOD request into one object,
 * whose getters fastjson turns into the top-level JSON keys method, params and system.
 */
package com.linklib.data;

/** A VOD (1-1-33) request: {"method", "params", "system"}; serialised by fastjson. */
public class NewVodRoot {
    private String method;
    private NewVodParams params;
    private NewVodSystem system;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public NewVodParams getParams() {
        return params;
    }

    public void setParams(NewVodParams params) {
        this.params = params;
    }

    public NewVodSystem getSystem() {
        return system;
    }

    public void setSystem(NewVodSystem system) {
        this.system = system;
    }
}
