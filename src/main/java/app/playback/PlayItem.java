/*
 * Holds one queue entry as an immutable value whose equality, hash and text form cover all three
 * strings, so entries with the same url, title and cover are interchangeable in sets and maps.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

/** One entry of a play queue: the stream address, the title to show and the cover. */
public final class PlayItem {
    public final String url;
    public final String title;
    public final String cover;

    /**
     * All three must be non-null; the checks throw before any field is set, which lets equals and
     * hashCode call methods on the fields without null tests.
     */
    public PlayItem(String url, String title, String cover) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(cover, "cover");
        this.url = url;
        this.title = title;
        this.cover = cover;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlayItem)) return false;
        PlayItem item = (PlayItem) other;
        return url.equals(item.url) && title.equals(item.title) && cover.equals(item.cover);
    }

    @Override
    public final int hashCode() {
        return (url.hashCode() * 31 + title.hashCode()) * 31 + cover.hashCode();
    }

    @Override
    public final String toString() {
        return "PlayItem(url=" + url + ", title=" + title + ", cover=" + cover + ")";
    }
}
