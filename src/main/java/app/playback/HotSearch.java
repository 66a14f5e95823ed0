package app.playback;

/** The hot-search snapshot kept on disk under the name the disk caches (DiskCaches) give it; Snapshot is the class. */
public interface HotSearch {
}
