/*
 * Immutable record of where the phone UI was: screen and tab names, search and ranking text, the
 * open series and episode, playback position, and per-screen scroll and header offsets.
 * PhoneSessionStore turns it into JSON in save and rebuilds it in load, trimming and clamping
 * values both ways. Equality and hashing are by value over every field, so two snapshots built
 * from the same values are interchangeable.
 */
package app.ui;

import app.playback.Series;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class PhoneSessionSnapshot {
    public final String screen;
    public final String tab;
    public final String originTab;
    public final boolean offlineOnly;
    public final String query;
    public final String searchText;
    public final String rankContent;
    public final String rankBoard;
    public final String hotBoard;
    public final String newDate;
    /**
     * series, newDate and episodeId may be null. Every other reference field except the two maps
     * is null-checked in the constructor.
     */
    public final Series series;
    public final String episodeId;
    public final int episodeIndex;
    public final long position;
    /**
     * Both maps are kept by reference, not copied, so later changes to the caller's maps show
     * through. hashCode and PhoneSessionStore.save dereference them, so they must not be null, and
     * save expects String keys and Number values.
     */
    public final Map scrollPositions;
    public final Map headerOffsets;
    public final int detailScroll;

    public PhoneSessionSnapshot(String screen, String tab, String originTab, boolean offlineOnly, String query,
            String searchText, String rankContent, String rankBoard, String hotBoard, String newDate, Series series,
            String episodeId, int episodeIndex, long position, Map scrollPositions, Map headerOffsets,
            int detailScroll) {
        // A null in any of these eight strings throws at construction, before any field is set.
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(tab, "tab");
        Intrinsics.checkNotNullParameter(originTab, "originTab");
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(searchText, "searchText");
        Intrinsics.checkNotNullParameter(rankContent, "rankContent");
        Intrinsics.checkNotNullParameter(rankBoard, "rankBoard");
        Intrinsics.checkNotNullParameter(hotBoard, "hotBoard");
        this.screen = screen;
        this.tab = tab;
        this.originTab = originTab;
        this.offlineOnly = offlineOnly;
        this.query = query;
        this.searchText = searchText;
        this.rankContent = rankContent;
        this.rankBoard = rankBoard;
        this.hotBoard = hotBoard;
        this.newDate = newDate;
        this.series = series;
        this.episodeId = episodeId;
        this.episodeIndex = episodeIndex;
        this.position = position;
        this.scrollPositions = scrollPositions;
        this.headerOffsets = headerOffsets;
        this.detailScroll = detailScroll;
    }

    /**
     * Compares all seventeen fields. The nullable ones count as equal when both are null, because
     * Intrinsics.areEqual treats null against null as equal.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PhoneSessionSnapshot)) {
            return false;
        }
        PhoneSessionSnapshot other = (PhoneSessionSnapshot) obj;
        return Intrinsics.areEqual(this.screen, other.screen)
                && Intrinsics.areEqual(this.tab, other.tab)
                && Intrinsics.areEqual(this.originTab, other.originTab)
                && this.offlineOnly == other.offlineOnly
                && Intrinsics.areEqual(this.query, other.query)
                && Intrinsics.areEqual(this.searchText, other.searchText)
                && Intrinsics.areEqual(this.rankContent, other.rankContent)
                && Intrinsics.areEqual(this.rankBoard, other.rankBoard)
                && Intrinsics.areEqual(this.hotBoard, other.hotBoard)
                && Intrinsics.areEqual(this.newDate, other.newDate)
                && Intrinsics.areEqual(this.series, other.series)
                && Intrinsics.areEqual(this.episodeId, other.episodeId)
                && this.episodeIndex == other.episodeIndex
                && this.position == other.position
                && Intrinsics.areEqual(this.scrollPositions, other.scrollPositions)
                && Intrinsics.areEqual(this.headerOffsets, other.headerOffsets)
                && this.detailScroll == other.detailScroll;
    }

    public final int hashCode() {
        // Folds h = h * 31 + fieldHash over the fields in declaration order, starting from screen.
        // The nullable fields add 0 when null, so a missing newDate hashes as if its hash were 0.
        int mixString = (((((((((
                this.screen.hashCode() * 31 + this.tab.hashCode()) * 31 + this.originTab.hashCode()) * 31 + Boolean.hashCode(this.offlineOnly)) * 31 +
                this.query.hashCode()) * 31 + this.searchText.hashCode()) * 31 + this.rankContent.hashCode()) * 31 + this.rankBoard.hashCode()) * 31 + this.hotBoard.hashCode()) * 31 +
                (this.newDate == null ? 0 : this.newDate.hashCode())) * 31;
        // Continues the same fold from series through detailScroll. Every field that equals
        // compares also feeds the hash, so equal snapshots always get equal hashes.
        return Integer.hashCode(this.detailScroll) + ((this.headerOffsets.hashCode() + ((this.scrollPositions.hashCode() + ((((mixString + (this.series == null ? 0
                : this.series.hashCode())) * 31 + (this.episodeId == null ? 0 : this.episodeId.hashCode())) * 31 + Integer.hashCode(this.episodeIndex)) * 31 + Long.hashCode(this.position)) * 31) * 31)) * 31);
    }

    /**
     * Prints every field by name, including the whole series and both maps, so the result can be
     * long.
     */
    public final String toString() {
        return "PhoneSessionSnapshot(screen=" + this.screen + ", tab=" + this.tab + ", originTab=" + this.originTab + ", offlineOnly=" + this.offlineOnly + ", query=" + this.query + ", searchText=" + this.searchText + ", rankContent=" + this.rankContent + ", rankBoard=" + this.rankBoard + ", hotBoard=" + this.hotBoard + ", newDate=" + this.newDate + ", series=" + this.series + ", episodeId=" + this.episodeId + ", episodeIndex=" + this.episodeIndex + ", position=" + this.position + ", scrollPositions=" + this.scrollPositions + ", headerOffsets=" + this.headerOffsets + ", detailScroll=" + this.detailScroll + ")";
    }
}
