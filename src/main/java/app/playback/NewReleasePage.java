package app.playback;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/** The new releases of one day (yyyyMMdd): the days that have releases, the releases (NewRelease) and the next-page cursor. */
public final class NewReleasePage {
    public final String date;
    public final List dates;
    public final List items;
    public final NewReleaseCursor cursor;
    /** The cursor under the name FeedCheckTask reads. */
    public final NewReleaseCursor nextCursor;

    public NewReleasePage(String date, List dates, List items, NewReleaseCursor cursor) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(dates, "dates");
        Intrinsics.checkNotNullParameter(items, "items");
        this.date = date;
        this.dates = dates;
        this.items = items;
        this.cursor = cursor;
        this.nextCursor = cursor;
    }

    /** The date is always kept; each set bit keeps that field too: 2 dates, 4 items, 8 cursor. */
    public static NewReleasePage copy(NewReleasePage page, List dates, List items, NewReleaseCursor cursor, int mask) {
        return new NewReleasePage(page.date, (mask & 2) != 0 ? page.dates : dates, (mask & 4) != 0 ? page.items : items, (mask & 8) != 0 ? page.cursor : cursor);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NewReleasePage)) return false;
        NewReleasePage page = (NewReleasePage) other;
        return date.equals(page.date) && dates.equals(page.dates) && items.equals(page.items) && Objects.equals(cursor, page.cursor);
    }

    @Override
    public final int hashCode() {
        return ((date.hashCode() * 31 + dates.hashCode()) * 31 + items.hashCode()) * 31 + Objects.hashCode(cursor);
    }

    @Override
    public final String toString() {
        return "NewReleasePage(date=" + date + ", dates=" + dates + ", items=" + items + ", cursor=" + cursor + ")";
    }
}
