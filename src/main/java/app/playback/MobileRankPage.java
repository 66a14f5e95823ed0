/*
 * Holds one ranking page as an immutable value: the content tabs, the selected content and board
 * ids, the listed items, and an optional cursor for the next page. The constructor requires a
 * non-null boardId and stores the cursor in both cursor and nextCursor. The copy method rebuilds a
 * page with replaced lists or cursor. Equals, hashCode and toString use only the five constructor
 * values.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import java.util.Objects;

import java.util.List;

public final class MobileRankPage {
    public final List contents;
    public final String contentId;
    public final String boardId;
    public final List items;
    public final MobileRankCursor cursor;
    /** The cursor again, under the name the phone ranking pages read (ViewBinder 5): null on the last page. */
    public final MobileRankCursor nextCursor;

    /** The playback speeds and their labels, as PlaybackSpeed (the settings page reads them here). */
    public static final List speeds = PlaybackSpeed.speeds;

    public static String formatSpeed(float speed) {
        return PlaybackSpeed.formatSpeed(speed);
    }

    public MobileRankPage(List contents, String contentId, String boardId, List items, MobileRankCursor cursor) {
        Intrinsics.checkNotNullParameter(boardId, "boardId");
        this.contents = contents;
        this.contentId = contentId;
        this.boardId = boardId;
        this.items = items;
        this.cursor = cursor;
        this.nextCursor = cursor;
    }

    /**
     * The int is a bit mask naming which arguments to ignore: bit 1 keeps the old contents, bit 8
     * the old items and bit 16 the old cursor, while contentId and boardId are always copied. For
     * example, mask 6 sets none of those bits, so the given contents, items and cursor all replace
     * the old ones, even when the given cursor is null.
     */
    public static MobileRankPage copy(MobileRankPage mobileRankPage, List list, List list2, MobileRankCursor mobileRankCursor, int i) {
        List contents = (i & 1) != 0 ? mobileRankPage.contents : list;
        String contentId = mobileRankPage.contentId;
        String boardId = mobileRankPage.boardId;
        List items = (i & 8) != 0 ? mobileRankPage.items : list2;
        MobileRankCursor cursor = (i & 16) != 0 ? mobileRankPage.cursor : mobileRankCursor;
        Intrinsics.checkNotNullParameter(contents, "contents");
        Intrinsics.checkNotNullParameter(boardId, "boardId");
        return new MobileRankPage(contents, contentId, boardId, items, cursor);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MobileRankPage)) {
            return false;
        }
        MobileRankPage mobileRankPage = (MobileRankPage) other;
        if (!Intrinsics.areEqual(this.contents, mobileRankPage.contents)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contentId, mobileRankPage.contentId) || !Intrinsics.areEqual(this.boardId, mobileRankPage.boardId) || !Intrinsics.areEqual(this.items, mobileRankPage.items) || !Intrinsics.areEqual(this.cursor, mobileRankPage.cursor)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier chain. contentId and boardId go through Objects.hashCode,
        // so a null contentId hashes to 0; nextCursor is left out because it always equals cursor.
        int m = ((this.contents.hashCode() * 31 + Objects.hashCode(this.contentId)) * 31 + Objects.hashCode(this.boardId)) * 31;
        int iHashCode = (this.items.hashCode() + m) * 31;
        MobileRankCursor mobileRankCursor = this.cursor;
        return iHashCode + (mobileRankCursor == null ? 0 : mobileRankCursor.hashCode());
    }

    @Override
    public final String toString() {
        return "MobileRankPage(contents=" + this.contents + ", contentId=" + this.contentId + ", boardId=" + this.boardId + ", items=" + this.items + ", cursor=" + this.cursor + ")";
    }
}
