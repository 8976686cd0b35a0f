package com.NewVod.dom;

/**
 * One episode source of a movie detail.
 */
public class Play_url {
    private String play_url;

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    @Override
    public String toString() {
        return "Play_url{" + play_url + "}";
    }
}
