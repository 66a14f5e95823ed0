package app.playback;

/**
 * What the library knows about a favorite's episodes: the count last seen on the server (total),
 * the count the user has seen (seen), when it was last checked, and a newer season found by the
 * check (id and title) against the season the user last acknowledged. Null ids mean none.
 */
public final class FavoriteUpdate {
    public final int total;
    public final int seen;
    public final long checkedAt;
    public final String newSeasonId;
    public final String newSeasonTitle;
    public final String ackedSeasonId;

    public FavoriteUpdate(int total, int seen, long checkedAt, String newSeasonId, String newSeasonTitle, String ackedSeasonId) {
        this.total = total;
        this.seen = seen;
        this.checkedAt = checkedAt;
        this.newSeasonId = newSeasonId;
        this.newSeasonTitle = newSeasonTitle;
        this.ackedSeasonId = ackedSeasonId;
    }

    /** More episodes than the user has seen, or a newer season not yet acknowledged. */
    public final boolean hasUpdate() {
        return total > seen || (newSeasonId != null && !newSeasonId.equals(ackedSeasonId));
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FavoriteUpdate)) {
            return false;
        }
        FavoriteUpdate o = (FavoriteUpdate) other;
        return total == o.total && seen == o.seen && checkedAt == o.checkedAt && java.util.Objects.equals(newSeasonId, o.newSeasonId)
            && java.util.Objects.equals(newSeasonTitle, o.newSeasonTitle) && java.util.Objects.equals(ackedSeasonId, o.ackedSeasonId);
    }

    @Override
    public final int hashCode() {
        return java.util.Objects.hash(total, seen, checkedAt, newSeasonId, newSeasonTitle, ackedSeasonId);
    }

    @Override
    public final String toString() {
        return "FavoriteUpdate(total=" + total + ", seen=" + seen + ", checkedAt=" + checkedAt + ", newSeasonId=" + newSeasonId
            + ", newSeasonTitle=" + newSeasonTitle + ", ackedSeasonId=" + ackedSeasonId + ")";
    }
}
