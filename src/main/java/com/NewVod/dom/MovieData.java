package com.NewVod.dom;

import java.util.List;

/**
 * "data" of a getVideoList reply: the total number of matches and one page of them.
 */
public class MovieData {
    private int total_quantity;
    private List<Movie_list> data_list;

    public int getTotal_quantity() {
        return total_quantity;
    }

    public void setTotal_quantity(int total_quantity) {
        this.total_quantity = total_quantity;
    }

    public List<Movie_list> getData_list() {
        return data_list;
    }

    public void setData_list(List<Movie_list> data_list) {
        this.data_list = data_list;
    }

    @Override
    public String toString() {
        return "MovieData{total_quantity=" + total_quantity + ", data_list=" + data_list + "}";
    }
}
