package app.ui;

import app.playback.Series;

/** An entry of the home feed as its menu reports it: the series' id and the series. */
public final class FeedEntry {
    public final String id;
    public final Series item;

    public FeedEntry(String id, Series item) {
        this.id = id;
        this.item = item;
    }
}
