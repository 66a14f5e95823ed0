package app.playback;

/** The ranking boards: key is the rank content id sent to the ranking endpoint, label the board's name. */
public enum Board {
    COMIC("comic", "漫剧"),
    REAL("real", "真人剧"),
    AI("ai", "AI 剧");

    public final String key;
    public final String label;

    Board(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
