/*
 * Immutable snapshot of the catalog screen: the page number, the loaded items, whether more pages
 * exist, and the ranking, board, genre, AI, new-release, discovery and suixin selections that
 * produced them. Only items and suixinFeed are required, and every other reference may be null.
 * Equality, hashing and toString cover all fourteen fields, so two snapshots built from the same
 * values compare equal.
 */
package app.ui;

import app.playback.Board;
import app.playback.ComicRanking;
import app.playback.DiscoveryCursor;
import app.playback.DiscoverySelection;
import app.playback.Genre;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CatalogState {
    public final int page;
    public final List items;
    public final boolean hasMore;
    public final ComicRanking ranking;
    public final Board board;
    public final Genre genre;
    public final boolean aiCatalog;
    public final Genre aiGenre;
    public final boolean newRelease;
    public final String newReleaseWindow;
    public final DiscoveryCursor cursor;
    public final DiscoverySelection discovery;
    public final boolean suixinMode;
    public final String suixinFeed;

    /**
     * Only items and suixinFeed are checked, so a null for either throws at construction. The
     * other references are stored as given, nulls included.
     */
    public CatalogState(int i, List list, boolean z, ComicRanking comicRanking, Board board, Genre genre, boolean z2, Genre genre2, boolean z3, String str, DiscoveryCursor discoveryCursor, DiscoverySelection discoverySelection, boolean z4, String str2) {
        Intrinsics.checkNotNullParameter(list, "items");
        Intrinsics.checkNotNullParameter(str2, "suixinFeed");
        this.page = i;
        this.items = list;
        this.hasMore = z;
        this.ranking = comicRanking;
        this.board = board;
        this.genre = genre;
        this.aiCatalog = z2;
        this.aiGenre = genre2;
        this.newRelease = z3;
        this.newReleaseWindow = str;
        this.cursor = discoveryCursor;
        this.discovery = discoverySelection;
        this.suixinMode = z4;
        this.suixinFeed = str2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CatalogState)) {
            return false;
        }
        CatalogState catalogState = (CatalogState) other;
        // Fields are compared in declaration order. board uses reference equality, while the other
        // references go through the null-tolerant areEqual.
        return this.page == catalogState.page && Intrinsics.areEqual(this.items, catalogState.items) && this.hasMore == catalogState.hasMore && Intrinsics.areEqual(this.ranking, catalogState.ranking) && this.board == catalogState.board && Intrinsics.areEqual(this.genre, catalogState.genre) && this.aiCatalog == catalogState.aiCatalog && Intrinsics.areEqual(this.aiGenre, catalogState.aiGenre) && this.newRelease == catalogState.newRelease && Intrinsics.areEqual(this.newReleaseWindow, catalogState.newReleaseWindow) && Intrinsics.areEqual(this.cursor, catalogState.cursor) && Intrinsics.areEqual(this.discovery, catalogState.discovery) && this.suixinMode == catalogState.suixinMode && Intrinsics.areEqual(this.suixinFeed, catalogState.suixinFeed);
    }

    @Override
    public final int hashCode() {
        // Each field is folded into the running value with the usual multiply-by-31 step, and a
        // null reference contributes 0.
        int iHashCode = Integer.hashCode(this.page) * 31;
        int i = ((this.items.hashCode() + iHashCode) * 31 + Boolean.hashCode(this.hasMore)) * 31;
        ComicRanking comicRanking = this.ranking;
        int iHashCode2 = (i + (comicRanking == null ? 0 : comicRanking.hashCode())) * 31;
        Board board = this.board;
        int iHashCode3 = (iHashCode2 + (board == null ? 0 : board.hashCode())) * 31;
        Genre genre = this.genre;
        int i4 = ((iHashCode3 + (genre == null ? 0 : genre.hashCode())) * 31 + Boolean.hashCode(this.aiCatalog)) * 31;
        Genre genre2 = this.aiGenre;
        int i6 = ((i4 + (genre2 == null ? 0 : genre2.hashCode())) * 31 + Boolean.hashCode(this.newRelease)) * 31;
        String str = this.newReleaseWindow;
        int iHashCode6 = (i6 + (str == null ? 0 : str.hashCode())) * 31;
        DiscoveryCursor discoveryCursor = this.cursor;
        int iHashCode7 = (iHashCode6 + (discoveryCursor == null ? 0 : discoveryCursor.hashCode())) * 31;
        DiscoverySelection discoverySelection = this.discovery;
        // The discovery selection is hashed through its values field rather than through its own
        // hashCode.
        int iHashCode8 = ((iHashCode7 + (discoverySelection == null ? 0 : discoverySelection.values.hashCode())) * 31 + Boolean.hashCode(this.suixinMode)) * 31;
        // suixinFeed is added without a null check because the constructor rejects null there.
        return this.suixinFeed.hashCode() + iHashCode8;
    }

    @Override
    public final String toString() {
        return "CatalogState(page=" + this.page + ", items=" + this.items + ", hasMore=" + this.hasMore + ", ranking=" + this.ranking + ", board=" + this.board + ", genre=" + this.genre + ", aiCatalog=" + this.aiCatalog + ", aiGenre=" + this.aiGenre + ", newRelease=" + this.newRelease + ", newReleaseWindow=" + this.newReleaseWindow + ", cursor=" + this.cursor + ", discovery=" + this.discovery + ", suixinMode=" + this.suixinMode + ", suixinFeed=" + this.suixinFeed + ')';
    }

    /**
     * Short form for plain catalog pages. Bit 16 of the mask drops the board to null, and the
     * genre, AI, new-release and discovery fields become null or false, with the feed set to
     * "hot". For example, a mask of 16 gives a null board, while a mask of 0 keeps the board
     * passed in.
     */
    public CatalogState(int i, List list, boolean z, ComicRanking comicRanking, Board board, int i2) {
        this(i, list, z, comicRanking, (i2 & 16) != 0 ? null : board, null, false, null, false, null, null, null, false, "hot");
    }
}
