package app.ui;

import android.widget.ProgressBar;

import app.playback.LibraryProgress;

/**
 * Ties a progress bar to its owning card. progress2 is not final, so it can be replaced after
 * construction.
 */
public final class ProgressHolder {
    public final PosterCard owner;
    public final ProgressBar progressBar;
    public LibraryProgress progress2;
    /** The same record under the name the row update replaces and the card's click (ClickRouter 3) and long click (LongClickHandler 1) read. */
    public LibraryProgress progress;

    public ProgressHolder(PosterCard posterCard, ProgressBar progressBar, LibraryProgress libraryProgress) {
        this.owner = posterCard;
        this.progressBar = progressBar;
        this.progress2 = libraryProgress;
        this.progress = libraryProgress;
    }

}
