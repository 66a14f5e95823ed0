package app.playback;

/**
 * A load in flight as its failure task sees it (DialogActionTask 5): only whether it was cancelled.
 * The player's loads run under a {@link Deadline}, which is one.
 */
public interface PendingLoad {
    boolean isCancelled();
}
