/*
 * Restores a saved list of Series for one source id from JSON text, and normalises such lists.
 * parseSlice checks size, version, source id, age and item count, and reads each item with
 * MediaUtils.parseSeries. It rejects invalid or repeated ids and blank titles, then passes the
 * items through normalizeItems; any failure returns null. On its own, normalizeItems filters and
 * dedupes instead of rejecting, and isValidId is the id rule both use.
 */
package app.playback;

import kotlin.text.Regex;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.ranges.IntRange;
import kotlin.collections.IntIterator;
import kotlin.Result;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class OfflineSliceParser {
    public static final Regex numericIdPattern = new Regex("[0-9]{1,30}");

    public static CachedSeasons parseSlice(long now, String raw) {
        Object objCreateFailure;
        try {
            // Text over 500000 characters is rejected before parsing.
            if (raw.length() > 500000) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            JSONObject jSONObject = new JSONObject(raw);
            if (jSONObject.getInt("version") != 1) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            String string = jSONObject.getString("sourceId");
            Intrinsics.checkNotNull(string);
            // sourceId must pass the same rule as item ids: digits only, and not the single
            // character 0.
            if (!isValidId(string)) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            long j = jSONObject.getLong("savedAt");
            if (j > 0) {
                long j2 = now - j;
                // The age now - savedAt must be from 0 to 2592000000 inclusive. A savedAt later
                // than now gives a negative age and is rejected, as is a savedAt of zero or less.
                if (0 <= j2 && j2 < 2592000001L) {
                    JSONArray jSONArray = jSONObject.getJSONArray("items");
                    int length = jSONArray.length();
                    // Allows up to 60 items; an empty array is allowed.
                    if (length < 0 || length >= 61) {
                        throw new IllegalArgumentException("Failed requirement.".toString());
                    }
                    IntRange map = RangesKt.until(0, jSONArray.length());
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(map, 10));
                    Iterator it = map.iterator();
                    while (((IntIterator) it).hasNext()) {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(((IntIterator) it).nextInt());
                        Intrinsics.checkNotNullExpressionValue(jSONObject2, "getJSONObject(...)");
                        arrayList.add(MediaUtils.parseSeries(jSONObject2));
                    }
                    if (!arrayList.isEmpty()) {
                        Iterator it2 = arrayList.iterator();
                        while (it2.hasNext()) {
                            Series series = (Series) it2.next();
                            // These strict checks reject the whole slice, so normalizeItems later
                            // only truncates and caps rather than dropping anything.
                            if (!isValidId(series.id) || StringsKt.isBlank(series.title)) {
                                throw new IllegalArgumentException("Failed requirement.".toString());
                            }
                        }
                    }
                    ArrayList arrayList2 = new ArrayList();
                    HashSet hashSet = new HashSet();
                    for (Object obj : arrayList) {
                        if (hashSet.add(((Series) obj).id)) {
                            arrayList2.add(obj);
                        }
                    }
                    // Any repeated id fails the slice instead of keeping the first.
                    if (arrayList2.size() != arrayList.size()) {
                        throw new IllegalArgumentException("Failed requirement.".toString());
                    }
                    // The CachedSeasons takes savedAt, then the source id, then the normalised
                    // items.
                    return new CachedSeasons(j, string, normalizeItems(arrayList));
                }
            }
            throw new IllegalArgumentException("Failed requirement.".toString());
        } catch (Throwable th) {
            objCreateFailure = new Result.Failure(th);
        }
        if (objCreateFailure instanceof Result.Failure) {
            return null;
        }
        return (CachedSeasons) objCreateFailure;
    }

    /**
     * Drops items with invalid ids or blank titles, keeps the first item per id, caps the list at
     * 60 and truncates text fields. Unlike OfflinePageParser.sanitizeText, this only shortens
     * strings and leaves control characters in place.
     */
    public static ArrayList normalizeItems(List<Series> list) {
        Intrinsics.checkNotNullParameter(list, "items");
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            Series series = (Series) obj;
            if (isValidId(series.id) && !StringsKt.isBlank(series.title)) {
                arrayList.add(obj);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        HashSet hashSet = new HashSet();
        for (Object obj2 : arrayList) {
            if (hashSet.add(((Series) obj2).id)) {
                arrayList2.add(obj2);
            }
        }
        Iterable<Series> iterableTake = CollectionsKt.take(arrayList2, 60);
        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableTake, 10));
        for (Series series2 : iterableTake) {
            String strTruncate = StringsKt.take(series2.title, 200);
            String strTruncate2 = StringsKt.take(series2.cover, 2048);
            String strTruncate3 = StringsKt.take(series2.description, 500);
            String strTruncate4 = StringsKt.take(series2.badge, 200);
            String strTruncate5 = StringsKt.take(series2.tags, 200);
            ReleaseInfo releaseInfo = series2.release;
            // A release entry is rebuilt with its note cut to 500 characters; a null release stays
            // null.
            arrayList3.add(Series.copy(series2, strTruncate, strTruncate2, strTruncate3, strTruncate4, strTruncate5, releaseInfo != null ? new ReleaseInfo(releaseInfo.publishAt, releaseInfo.date, StringsKt.take(releaseInfo.note, 500)) : null, 1));
        }
        return arrayList3;
    }

    public static boolean isValidId(String str) {
        Intrinsics.checkNotNullParameter(str, "id");
        // For example, 12 and 007 pass, while 0, an empty string, -1 and a 31-digit id fail.
        return numericIdPattern.matches(str) && !str.equals("0");
    }
}
