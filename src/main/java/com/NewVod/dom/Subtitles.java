package com.NewVod.dom;

/**
 * One subtitle file of a movie detail, a path on the data host.
 */
public class Subtitles {
    private String play_subtitle;

    public String getPlay_subtitle() {
        return play_subtitle;
    }

    public void setPlay_subtitle(String play_subtitle) {
        this.play_subtitle = play_subtitle;
    }
}
