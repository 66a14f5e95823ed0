/*
 * Pairs an episode list view with the update callback supplied for it; the callback is checked for
 * null, while the owner is stored without a check.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateHolder {

    public final Function0 update;

    public final EpisodeListView owner;

    public UpdateHolder(EpisodeListView episodeListView, Function0 supplier) {
        Intrinsics.checkNotNullParameter(supplier, "update");
        this.owner = episodeListView;
        this.update = supplier;
    }
}
