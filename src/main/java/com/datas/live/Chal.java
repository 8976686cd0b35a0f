/*
 * A live channel with an id, a name and a url; equality and hashing depend only on the name.
 */
package com.datas.live;

/** A live channel; two channels are equal when their names are. */
public class Chal {
    private int id;
    private String name;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        // Equality needs a non-null name on this object, and the id and url are ignored. Two
        // channels with the same name but different urls are equal, so a HashSet keeps only one of
        // them.
        return o instanceof Chal && name != null && name.equals(((Chal) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
