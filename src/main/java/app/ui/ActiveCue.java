/*
 * Immutable value for one caption on screen: when it started in ms, its text, its drawn width, its
 * track row and whether it was carried over. Equality and the hash use all five fields, so two
 * cues that differ only in carriedOver count as different.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class ActiveCue {
    public final boolean carriedOver;
    public final long startMs;
    public final String text;
    public final int track;
    public final float width;

    public ActiveCue(long startMs, String text, float width, int track, boolean carriedOver) {
        // A null text fails here straight away, so toString and hashCode can use text without a
        // null check.
        Intrinsics.checkNotNullParameter(text, "text");
        this.startMs = startMs;
        this.text = text;
        this.width = width;
        this.track = track;
        this.carriedOver = carriedOver;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActiveCue)) {
            return false;
        }
        ActiveCue activeCue = (ActiveCue) obj;
        if (this.startMs != activeCue.startMs) {
            return false;
        }
        if (!Intrinsics.areEqual(this.text, activeCue.text)) {
            return false;
        }
        // Float.compare treats NaN as equal to itself and tells 0.0f from -0.0f, unlike ==.
        if (Float.compare(this.width, activeCue.width) != 0) {
            return false;
        }
        return this.track == activeCue.track && this.carriedOver == activeCue.carriedOver;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.carriedOver) + ((Float.hashCode(this.width) + (Long.hashCode(this.startMs) * 31 + this.text.hashCode()) * 31) * 31 + Integer.hashCode(this.track)) * 31;
    }

    @Override
    public final String toString() {
        return "Active(startMs=" + this.startMs + ", text=" + this.text + ", width=" + this.width + ", track=" + this.track + ", carriedOver=" + this.carriedOver + ")";
    }
}
