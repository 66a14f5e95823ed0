package app.playback;

/** The catalog content types: the key goes into requests and cache keys, the label onto the screen. */
public enum ItemType {
    REAL("real", "真人剧"),
    COMIC("comic", "漫剧"),
    AI("ai", "AI 剧");

    public final String key;
    public final String label;

    ItemType(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
