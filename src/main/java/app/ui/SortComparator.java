/*
 * Supplies the orderings used across the app, picked by kind at construction. Time-stamp kinds
 * (updatedAt, savedAt, timeMillis) pass the second argument first, which gives newest-first order.
 * Name, title and number kinds compare in natural ascending order. Values go through Kotlin's
 * compareValues, which puts null before any non-null value, and each kind casts its arguments, so
 * a list of the wrong type throws ClassCastException.
 */
package app.ui;

import app.playback.CachedEntry;
import app.playback.CachedNewReleases;
import app.playback.CachedRating;
import app.playback.CachedSeasons;
import app.playback.CloudProgress;
import app.playback.Series;
import app.playback.TextUtilsKt;

import java.io.File;
import java.util.Comparator;
import java.util.Map;
import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {
    /**
     * 0 to 18 select a specific ordering; any other value falls to the default, the chapter
     * ordering of kind 14.
     */
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Reversed arguments: updatedAt 200 sorts before 100.
                return ComparisonsKt.compareValues(((CloudProgress) obj2).updatedAt, ((CloudProgress) obj).updatedAt);
            case 1:
                return ComparisonsKt.compareValues(((CloudProgress) obj2).updatedAt, ((CloudProgress) obj).updatedAt);
            case 2:
                return ComparisonsKt.compareValues(((TimedValue) obj2).timeMillis, ((TimedValue) obj).timeMillis);
            case 3:
                // Plain String order on file names, so "ep10" comes before "ep2".
                return ComparisonsKt.compareValues(((File) obj).getName(), ((File) obj2).getName());
            case 4:
                // Map entries ordered by the savedAt of their values, newest first.
                return ComparisonsKt.compareValues(((CachedEntry) ((Map.Entry) obj2).getValue()).savedAt, ((CachedEntry) ((Map.Entry) obj).getValue()).savedAt);
            case 5:
                return ComparisonsKt.compareValues(((CachedNewReleases) ((Map.Entry) obj2).getValue()).savedAt, ((CachedNewReleases) ((Map.Entry) obj).getValue()).savedAt);
            case 6:
                return ComparisonsKt.compareValues(((CachedRating) obj2).savedAt, ((CachedRating) obj).savedAt);
            case 7:
                return ComparisonsKt.compareValues(((CachedSeasons) obj2).savedAt, ((CachedSeasons) obj).savedAt);
            case 8:
                return ComparisonsKt.compareValues(((CachedEntry) obj2).savedAt, ((CachedEntry) obj).savedAt);
            case 9:
                return ComparisonsKt.compareValues(((CachedNewReleases) obj2).savedAt, ((CachedNewReleases) obj).savedAt);
            case 10:
                return ComparisonsKt.compareValues(((CachedEntry) obj2).savedAt, ((CachedEntry) obj).savedAt);
            case 11:
                return ComparisonsKt.compareValues(((CachedSeasons) obj2).savedAt, ((CachedSeasons) obj).savedAt);
            case 12:
                return ComparisonsKt.compareValues(((CachedRating) obj2).savedAt, ((CachedRating) obj).savedAt);
            case 13:
                // Titles ascend in String order, upper case before lower case.
                return ComparisonsKt.compareValues(((Series) obj).title, ((Series) obj2).title);
            case 14:
                // A parsed MAX_VALUE is turned into 0 on both sides, so such a title sorts before
                // one parsed as 3 rather than after it.
                Integer num = TextUtilsKt.parseChapterNumber(((Series) obj).title);
                Integer numValueOf = Integer.valueOf(num.intValue() != Integer.MAX_VALUE ? num.intValue() : 0);
                Integer numValueOf2 = TextUtilsKt.parseChapterNumber(((Series) obj2).title);
                if (numValueOf2.intValue() == Integer.MAX_VALUE) {
                    numValueOf2 = 0;
                }
                return ComparisonsKt.compareValues(numValueOf, numValueOf2);
            case 15:
                // Integer values descending: an entry holding 5 comes before one holding 2.
                return ComparisonsKt.compareValues((Integer) ((Map.Entry) obj2).getValue(), (Integer) ((Map.Entry) obj).getValue());
            case 16:
                // Episodes and, below, transfers ascend by number, unlike the time-based kinds.
                return ComparisonsKt.compareValues(((Episode) obj).number, ((Episode) obj2).number);
            case 17:
                return ComparisonsKt.compareValues(((DownloadItem) obj2).updatedAt, ((DownloadItem) obj).updatedAt);
            case 18:
                return ComparisonsKt.compareValues(((Transfer) obj).number, ((Transfer) obj2).number);
            // Same chapter-number ordering as kind 14.
            default:
                Integer num2 = TextUtilsKt.parseChapterNumber(((Series) obj).title);
                Integer numValueOf3 = Integer.valueOf(num2.intValue() != Integer.MAX_VALUE ? num2.intValue() : 0);
                Integer numValueOf4 = TextUtilsKt.parseChapterNumber(((Series) obj2).title);
                if (numValueOf4.intValue() == Integer.MAX_VALUE) {
                    numValueOf4 = 0;
                }
                return ComparisonsKt.compareValues(numValueOf3, numValueOf4);
        }
    }
}
