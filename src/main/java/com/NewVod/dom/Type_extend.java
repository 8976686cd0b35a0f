/*
 * Holds the two filter lists of a type. Each getter replaces a null field with an empty ArrayList
 * and returns that list itself, so callers can iterate or add without null checks.
 */
package com.NewVod.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter values of a type: its categories and areas.
 */
public class Type_extend {
    private List<Class_all> class_all;
    private List<Area_all> area_all;

    public List<Class_all> getClass_all() {
        if (class_all == null) {
            class_all = new ArrayList<>();
        }
        return class_all;
    }

    /**
     * Storing null is allowed; the next getClass_all call swaps in an empty list.
     */
    public void setClass_all(List<Class_all> class_all) {
        this.class_all = class_all;
    }

    public List<Area_all> getArea_all() {
        if (area_all == null) {
            area_all = new ArrayList<>();
        }
        return area_all;
    }

    public void setArea_all(List<Area_all> area_all) {
        this.area_all = area_all;
    }
}
