package app.playback;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/** A series' place on a ranking board: its rank number (null when unknown) and the heat or recommendation text. */
public final class RankPosition {
    public final Integer rank;
    public final String heat;

    public RankPosition(Integer rank, String heat) {
        Intrinsics.checkNotNullParameter(heat, "heat");
        this.rank = rank;
        this.heat = heat;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RankPosition)) return false;
        RankPosition position = (RankPosition) other;
        return Objects.equals(rank, position.rank) && heat.equals(position.heat);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(rank) * 31 + heat.hashCode();
    }

    @Override
    public final String toString() {
        return "RankPosition(rank=" + rank + ", heat=" + heat + ")";
    }
}
