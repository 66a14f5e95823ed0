/*
 * Immutable value holding a series id, a label and three flags (cover shown, playing, failed),
 * with equality, hashing and text form over all five fields; seriesId and label must be non-null.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerState {
	public final String seriesId;
	public final String label;
	public final boolean showCover;
	public final boolean playing;
	public final boolean failed;


	public PlayerState(String seriesId, String label, boolean showCover, boolean playing, boolean failed) {
		super();
		Intrinsics.checkNotNullParameter(seriesId, "seriesId");
		Intrinsics.checkNotNullParameter(label, "label");
		this.seriesId = seriesId;
		this.label = label;
		this.showCover = showCover;
		this.playing = playing;
		this.failed = failed;
	}


	@Override
	public final boolean equals(Object other) {
		// The same instance is equal at once; any other type is unequal, and another PlayerState
		// must match field by field.
		if (this != other) {
			if (other instanceof PlayerState) {
				return (Intrinsics.areEqual(seriesId, ((PlayerState) other).seriesId)
					&& Intrinsics.areEqual(label, ((PlayerState) other).label)
					&& showCover == ((PlayerState) other).showCover
					&& playing == ((PlayerState) other).playing
					&& failed == ((PlayerState) other).failed)
					!= false;
			}
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// Fields are combined in declaration order with multiplier 31, so states that are equal
		// always hash equally.
		int result = ((seriesId.hashCode() * 31 + label.hashCode()) * 31 + Boolean.hashCode(showCover)) * 31 + Boolean.hashCode(playing);
		return result * 31 + Boolean.hashCode(failed);
	}

	@Override
	public final String toString() {
		return "State(seriesId=" + seriesId + ", label=" + label + ", showCover=" + showCover + ", playing=" + playing + ", failed=" + failed + ")";
	}
}
