package controls;

import androidx.media3.common.Tracks;

/** One track row of an OptionItem (media3-ui's private TrackInformation), as ClickDispatcher's default kind picks it. */
public final class Selection {
    public final Tracks.Group source;
    /** The track's index in source. */
    public final int ids;
    /** The track's name as the list shows it. */
    public final String value;

    public Selection(Tracks.Group source, int ids, String value) {
        this.source = source;
        this.ids = ids;
        this.value = value;
    }
}
