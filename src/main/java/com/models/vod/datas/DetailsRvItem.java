package com.models.vod.datas;

/**
 * One row of a detail-page list: a label, a value, a row type and an optional payload.
 */
public class DetailsRvItem {
    private final String name;
    private final String val;
    private final int type;
    private final Object extra;

    public DetailsRvItem(String name, String val, int type, Object extra) {
        this.name = name;
        this.val = val;
        this.type = type;
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }

    public int getType() {
        return type;
    }

    public Object getExtra() {
        return extra;
    }
}
