/*
 * Holds the primary_label list as set, possibly null, and prints it in toString.
 */
package com.NewVod.dom;

import java.util.List;

/**
 * "data" of a getTypeTags reply.
 */
public class Data {
    private List<Primary_label> primary_label;

    public List<Primary_label> getPrimary_label() {
        return primary_label;
    }

    public void setPrimary_label(List<Primary_label> primary_label) {
        this.primary_label = primary_label;
    }

    @Override
    public String toString() {
        return "Data{primary_label=" + primary_label + "}";
    }
}
