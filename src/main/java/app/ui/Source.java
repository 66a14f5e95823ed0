/*
 * Pairs an episode with the media item built for it, with equality and hashing over both. The item
 * may be null: equals treats two null items as equal and hashCode counts a null item as 0. The
 * episode must be non-null.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import androidx.media3.common.MediaItem;

public final class Source {

    public final Episode2 episode;

    public final MediaItem item;

    public Source(Episode2 episode, MediaItem item) {
        Intrinsics.checkNotNullParameter(episode, "episode");
        this.episode = episode;
        this.item = item;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Source)) {
            return false;
        }
        Source source = (Source) obj;
        return Intrinsics.areEqual(this.episode, source.episode) && Intrinsics.areEqual(this.item, source.item);
    }

    @Override
    public final int hashCode() {
        return (this.item == null ? 0 : this.item.hashCode()) + (this.episode.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Source(episode=" + this.episode + ", item=" + this.item + ")";
    }
}
