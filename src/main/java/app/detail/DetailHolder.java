package app.detail;

import callbacks.DetailCallback;

/**
 * Serves as the DetailCallback for the detail fragment and only holds a reference to it.
 */
public final class DetailHolder implements DetailCallback {

    public final DetailFragment fragment;

    public DetailHolder(DetailFragment fragment) {
        this.fragment = fragment;
    }
}
