/*
 * Holds one API request in three parts. toString turns the whole object into its JSON body with
 * Gson, whose keys are the field names. A field that is still null is left out of that JSON, so
 * set all three parts before sending.
 */
package com.linklib.data;

import com.google.gson.Gson;

/** A signed API request: {"method": "1-1-N", "system": {...}, "params": {...}}. */
public class REGCls {
    private String method;
    private com.linklib.data.System system;
    private Params params;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public com.linklib.data.System getSystem() {
        return system;
    }

    public void setSystem(com.linklib.data.System system) {
        this.system = system;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
