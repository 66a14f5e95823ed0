/*
 * Immutable holder for fifteen values: twelve LinkedHashMaps, a nullable CatalogPage, a long stamp
 * and a nullable HotSearch. Its equals, hashCode and toString are value-based over all fifteen.
 * The constructor stores the references it is given without copying, so anyone still holding one
 * of the maps can change it later, and that change shows up in this object's equality and hash.
 */
package app.ui;

import app.playback.CatalogPage;
import app.playback.HotSearch;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

public final class DiskCaches {
    public final LinkedHashMap homes;
    public final LinkedHashMap homeStamps;
    public final LinkedHashMap ranks;
    public final LinkedHashMap rankStamps;
    /**
     * Nullable: equals compares it with Intrinsics.areEqual, which accepts null on either side,
     * and hashCode counts null as 0.
     */
    public final CatalogPage recommendations;
    public final long recommendationStamp;
    public final LinkedHashMap tvHomes;
    public final LinkedHashMap tvHomeStamps;
    public final LinkedHashMap phoneRanks;
    public final LinkedHashMap phoneRankStamps;
    public final LinkedHashMap newReleases;
    public final LinkedHashMap mobileRanks;
    /**
     * Nullable, and equals and hashCode treat it the same way as recommendations.
     */
    public final HotSearch hotSearch;
    public final LinkedHashMap seasons;
    public final LinkedHashMap ratings;

    /**
     * Nothing checks for null, so each map argument must be non-null, or equals and hashCode on
     * this instance will throw NullPointerException when they call methods on it.
     */
    public DiskCaches(LinkedHashMap homes, LinkedHashMap homeStamps, LinkedHashMap ranks, LinkedHashMap rankStamps, CatalogPage recommendations, long recommendationStamp, LinkedHashMap tvHomes, LinkedHashMap tvHomeStamps, LinkedHashMap phoneRanks, LinkedHashMap phoneRankStamps, LinkedHashMap newReleases, LinkedHashMap mobileRanks, HotSearch hotSearch, LinkedHashMap seasons, LinkedHashMap ratings) {
        this.homes = homes;
        this.homeStamps = homeStamps;
        this.ranks = ranks;
        this.rankStamps = rankStamps;
        this.recommendations = recommendations;
        this.recommendationStamp = recommendationStamp;
        this.tvHomes = tvHomes;
        this.tvHomeStamps = tvHomeStamps;
        this.phoneRanks = phoneRanks;
        this.phoneRankStamps = phoneRankStamps;
        this.newReleases = newReleases;
        this.mobileRanks = mobileRanks;
        this.hotSearch = hotSearch;
        this.seasons = seasons;
        this.ratings = ratings;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference returns true before any map is compared.
        if (this != other) {
            if (other instanceof DiskCaches) {
                DiskCaches diskCaches = (DiskCaches) other;
                // Map equality goes by entries and ignores the insertion order a LinkedHashMap
                // keeps, so caches filled in different orders still compare equal. The long stamp
                // is compared with ==.
                return this.homes.equals(diskCaches.homes) && this.homeStamps.equals(diskCaches.homeStamps) && this.ranks.equals(diskCaches.ranks) && this.rankStamps.equals(diskCaches.rankStamps) && Intrinsics.areEqual(this.recommendations, diskCaches.recommendations) && this.recommendationStamp == diskCaches.recommendationStamp && this.tvHomes.equals(diskCaches.tvHomes) && this.tvHomeStamps.equals(diskCaches.tvHomeStamps) && this.phoneRanks.equals(diskCaches.phoneRanks) && this.phoneRankStamps.equals(diskCaches.phoneRankStamps) && this.newReleases.equals(diskCaches.newReleases) && this.mobileRanks.equals(diskCaches.mobileRanks) && Intrinsics.areEqual(this.hotSearch, diskCaches.hotSearch) && this.seasons.equals(diskCaches.seasons) && this.ratings.equals(diskCaches.ratings);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with the usual multiplier, result = result * 31 +
        // next. For example, homes hashing to 1 and homeStamps to 2 gives an innermost term of
        // 1*31+2 = 33. Int overflow simply wraps.
        int hash = (this.rankStamps.hashCode() + ((this.ranks.hashCode() + ((this.homeStamps.hashCode() + (this.homes.hashCode() * 31)) * 31)) * 31)) * 31;
        CatalogPage catalogPage = this.recommendations;
        // A null recommendations adds 0. The stamp goes through Long.hashCode, which folds its
        // high and low 32 bits together.
        int stampHash = ((hash + (catalogPage == null ? 0 : catalogPage.hashCode())) * 31 + Long.hashCode(this.recommendationStamp)) * 31;
        int tvHash = (this.tvHomeStamps.hashCode() + ((this.tvHomes.hashCode() + stampHash) * 31)) * 31;
        int hashCode = (this.mobileRanks.hashCode() + ((this.newReleases.hashCode() + ((this.phoneRankStamps.hashCode() + ((this.phoneRanks.hashCode() + tvHash) * 31)) * 31)) * 31)) * 31;
        HotSearch hotSearch = this.hotSearch;
        // hotSearch also adds 0 when null. ratings is added last with no trailing multiply, which
        // closes the fold.
        return this.ratings.hashCode() + ((this.seasons.hashCode() + ((hashCode + (hotSearch != null ? hotSearch.hashCode() : 0)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        LinkedHashMap homes = this.homes;
        LinkedHashMap homeStamps = this.homeStamps;
        LinkedHashMap ranks = this.ranks;
        LinkedHashMap rankStamps = this.rankStamps;
        CatalogPage catalogPage = this.recommendations;
        long recommendationStamp = this.recommendationStamp;
        LinkedHashMap tvHomes = this.tvHomes;
        LinkedHashMap tvHomeStamps = this.tvHomeStamps;
        LinkedHashMap phoneRanks = this.phoneRanks;
        LinkedHashMap phoneRankStamps = this.phoneRankStamps;
        LinkedHashMap newReleases = this.newReleases;
        LinkedHashMap mobileRanks = this.mobileRanks;
        HotSearch hotSearch = this.hotSearch;
        LinkedHashMap seasons = this.seasons;
        LinkedHashMap ratings = this.ratings;
        // Fields appear in declaration order as name=value, and a null field is written as the
        // text null.
        StringBuilder sb = new StringBuilder("DiskCaches(homes=");
        sb.append(homes);
        sb.append(", homeStamps=");
        sb.append(homeStamps);
        sb.append(", ranks=");
        sb.append(ranks);
        sb.append(", rankStamps=");
        sb.append(rankStamps);
        sb.append(", recommendations=");
        sb.append(catalogPage);
        sb.append(", recommendationStamp=");
        sb.append(recommendationStamp);
        sb.append(", tvHomes=");
        sb.append(tvHomes);
        sb.append(", tvHomeStamps=");
        sb.append(tvHomeStamps);
        sb.append(", phoneRanks=");
        sb.append(phoneRanks);
        sb.append(", phoneRankStamps=");
        sb.append(phoneRankStamps);
        sb.append(", newReleases=");
        sb.append(newReleases);
        sb.append(", mobileRanks=");
        sb.append(mobileRanks);
        sb.append(", hotSearch=");
        sb.append(hotSearch);
        sb.append(", seasons=");
        sb.append(seasons);
        sb.append(", ratings=");
        sb.append(ratings);
        sb.append(")");
        return sb.toString();
    }
}
