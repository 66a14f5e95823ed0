package app.playback;

import kotlin.jvm.internal.Ref;

/** Series ratings kept on disk ("series-rating-v1-<id>", written as DispatchTask 3 encodes them). */
public final class RatingStore {
    /** The last rating encoded for the disk, kept for reuse while the app runs. */
    public static final Ref.ObjectRef memory = new Ref.ObjectRef();

    private RatingStore() {
    }
}
