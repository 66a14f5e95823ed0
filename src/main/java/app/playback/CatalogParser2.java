/*
 * Turns catalog JSON into Series lists, and saves and loads a cached catalog page as a JSON
 * string. collectItems walks a response tree. At each node it reads the video_data entries and
 * their nested video_detail_list, then the node's own video_detail list, then the book_data
 * entries, and then recurses into cell_data. parseSeries and toList do the work for each object.
 * toJson writes items, hasMore, savedAt and an optional ranking, and parseCache reads that same
 * shape back, checking sizes, age, ids and titles. parseCache returns null on any failure.
 * formatDate and toMillis are standalone helpers for dates and timestamps.
 */
package app.playback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.IntRange;
import kotlin.collections.IntIterator;

public final class CatalogParser2 {
    /**
     * Builds a new SimpleDateFormat on each call, with Locale.CHINA and the zone in
     * ReleaseInfo.timeZone, so no formatter instance is shared between calls. An invalid pattern
     * throws IllegalArgumentException.
     */
    public static final String formatDate(String pattern, Date date) {
        DateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        simpleDateFormat.setTimeZone(ReleaseInfo.timeZone);
        return simpleDateFormat.format(date);
    }

    /**
     * Appends each Series found in node and its nested cells to results, in the order they are
     * visited. Nothing is removed or deduplicated, so the same id can be added more than once. The
     * caller passes the starting depth, and each cell_data level adds one.
     */
    public static final void collectItems(int depth, ArrayList<Series> results, JSONObject node) {
        Object detailList;
        // Recursion stops once depth passes 12, so a walk starting at 0 handles at most 13 levels
        // of cell_data nesting.
        if (depth > 12) {
            return;
        }
        // video_data may be an array or a single object. toList turns either one into a list, and
        // anything else into an empty list.
        for (JSONObject videoData : (List<JSONObject>) toList(node.opt("video_data"))) {
            JSONObject detail = videoData.optJSONObject("video_detail");
            if (detail == null) {
                // An entry without a video_detail object is parsed as its own detail.
                detail = videoData;
            }
            // The outer entry is passed as the fallback, so an id or title missing from the detail
            // can still come from the entry.
            Series series = parseSeries(detail, videoData);
            if (series != null) {
                results.add(series);
            }
            Iterator<JSONObject> it = toList(detail.opt("video_detail_list")).iterator();
            while (it.hasNext()) {
                JSONObject entry = it.next();
                // Nested list entries have no outer object, so each one is its own fallback.
                Series entrySeries = parseSeries(entry, entry);
                if (entrySeries != null) {
                    results.add(entrySeries);
                }
            }
        }
        JSONObject nodeDetail = node.optJSONObject("video_detail");
        // A missing video_detail or video_detail_list leaves detailList null, which toList maps to
        // an empty list.
        if (nodeDetail == null || (detailList = nodeDetail.opt("video_detail_list")) == null) {
            detailList = null;
        }
        for (JSONObject entry : (List<JSONObject>) toList(detailList)) {
            Series entrySeries = parseSeries(entry, entry);
            if (entrySeries != null) {
                results.add(entrySeries);
            }
        }
        for (JSONObject book : (List<JSONObject>) toList(node.opt("book_data"))) {
            String bookId = TextUtilsKt.optTrimmedString("book_id", book);
            String bookName = TextUtilsKt.cleanText(TextUtilsKt.optTrimmedString("book_name", book));
            // A book is kept only if its id is 1 to 30 digits and not "0", and its cleaned name is
            // not blank.
            if (!Intrinsics.areEqual(bookId, "0") && bookId.matches("[0-9]{1,30}") && !StringsKt.isBlank(bookName)) {
                int serialCount = book.optInt("serial_count", 0);
                // A positive serial_count becomes the count label; for example, 40 gives "全 40 集".
                // A zero or missing count gives an empty string.
                results.add(new Series(bookId, bookName, TextUtilsKt.unescapeJson(TextUtilsKt.optTrimmedString("thumb_url", book)), TextUtilsKt.optTrimmedString("abstract", book), serialCount > 0 ? "全 " + serialCount + " 集" : "", null, 96));
            }
        }
        // Cells are handled after the node's own data, so a parent's items come before its
        // children's items in results.
        Iterator<JSONObject> cells = toList(node.opt("cell_data")).iterator();
        while (cells.hasNext()) {
            collectItems(depth + 1, results, cells.next());
        }
    }

    /**
     * Rebuilds a CatalogPage from a string written by toJson, or returns null when any check or
     * JSON read fails. now is compared with savedAt in the same unit. limit, clamped to 1..120,
     * caps how many items are accepted.
     */
    public static final CatalogPage parseCache(String value, long now, int limit) {
        Intrinsics.checkNotNullParameter(value, "value");
        try {
            int maxItems = RangesKt.coerceIn(limit, 1, 120);
            // Rejects oversized input before parsing. The cap is maxItems × 200000 / 30
            // characters: 200000 for a limit of 30, and 800000 for a limit of 120.
            if (value.length() > (maxItems * 200000) / 30) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            JSONObject root = new JSONObject(value);
            // Cached pages older than seven days are rejected.
            long age = now - root.getLong("savedAt");
            // age must fall within 0..604800000 inclusive, so a savedAt later than now is also
            // rejected.
            if (0 > age || age >= 604800001) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            JSONArray items = root.getJSONArray("items");
            int length = items.length();
            // Storing more items than maxItems fails the whole page; the list is not truncated.
            if (length < 0 || length > maxItems) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            IntRange indices = RangesKt.until(0, items.length());
            ArrayList series = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
            Iterator it = indices.iterator();
            while (((IntIterator) it).hasNext()) {
                JSONObject item = items.getJSONObject(((IntIterator) it).nextInt());
                Intrinsics.checkNotNullExpressionValue(item, "getJSONObject(...)");
                series.add(MediaUtils.parseSeries(item));
            }
            if (!series.isEmpty()) {
                Iterator seriesIterator = series.iterator();
                while (seriesIterator.hasNext()) {
                    Series entry = (Series) seriesIterator.next();
                    // Every item needs an id of 1 to 30 digits and a non-blank title, or the page
                    // is discarded.
                    if (!entry.id.matches("[0-9]{1,30}") || StringsKt.isBlank(entry.title)) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                }
            }
            JSONObject rankingJson = root.optJSONObject("ranking");
            ComicRanking ranking;
            if (rankingJson != null) {
                JSONObject positionsJson = rankingJson.getJSONObject("positions");
                // The cap on positions is at least 60 even when the item limit is lower. A limit
                // of 30 allows 60 positions, and a limit of 120 allows 120.
                int maxPositions = Math.max(60, maxItems);
                int positionCount = positionsJson.length();
                if (positionCount < 0 || positionCount > maxPositions) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                LinkedHashMap positions = new LinkedHashMap();
                Iterator<String> keys = positionsJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject positionJson = positionsJson.getJSONObject(key);
                    Intrinsics.checkNotNull(key);
                    if (!key.matches("[0-9]{1,30}")) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    int rankValue = positionJson.optInt("rank");
                    // A rank that is zero, negative or missing reads back as null. This matches
                    // toJson, which writes a null rank as 0.
                    Integer rank = rankValue > 0 ? rankValue : null;
                    String heat = positionJson.optString("heat");
                    Intrinsics.checkNotNullExpressionValue(heat, "optString(...)");
                    positions.put(key, new RankPosition(rank, heat));
                }
                int totalPages = rankingJson.optInt("totalPages", 0);
                String updatedText = rankingJson.optString("updatedText");
                Intrinsics.checkNotNullExpressionValue(updatedText, "optString(...)");
                ranking = new ComicRanking(positions, totalPages, updatedText);
            } else {
                ranking = null;
            }
            // Keeps the first Series for each id, in stored order, and drops later duplicates.
            HashSet seenIds = new HashSet();
            ArrayList unique = new ArrayList();
            Iterator uniqueIterator = series.iterator();
            while (uniqueIterator.hasNext()) {
                Object next = uniqueIterator.next();
                if (seenIds.add(((Series) next).id)) {
                    unique.add(next);
                }
            }
            // hasMore is required. getBoolean throws when it is absent, and the catch turns that
            // into null.
            return new CatalogPage(unique, root.getBoolean("hasMore"), ranking);
        } catch (Throwable th) {
            return null;
        }
    }

    /** toJson under the name of its Kotlin default-argument bridge (SavedStateSerializer 2); toJson reads the mask itself. */
    public static String toJson$default(List list, boolean hasMore, long savedAt, ComicRanking comicRanking, int limit, int mask) {
        return toJson(list, hasMore, savedAt, comicRanking, limit, mask);
    }

    /**
     * Writes up to limit items with hasMore, savedAt and an optional ranking, in the shape
     * parseCache reads back.
     */
    public static String toJson(List list, boolean hasMore, long savedAt, ComicRanking comicRanking, int limit, int mask) {
        try {
            ComicRanking comicRanking2;
            // Mask bit 8 drops the ranking argument.
            if ((mask & 8) != 0) {
                comicRanking2 = null;
            } else {
                comicRanking2 = comicRanking;
            }
            // Mask bit 16 replaces limit with 30; the result is then clamped to 1..120.
            int maxItems = (mask & 16) != 0 ? 30 : limit;
            Intrinsics.checkNotNullParameter(list, "items");
            JSONObject json = new JSONObject().put("savedAt", savedAt).put("hasMore", hasMore);
            // take keeps list order and silently drops items past the cap. For example, 150 items
            // with a limit of 200 writes the first 120.
            Iterable limited = CollectionsKt.take(list, RangesKt.coerceIn(maxItems, 1, 120));
            ArrayList itemsJson = new ArrayList(CollectionsKt.collectionSizeOrDefault(limited, 10));
            for (Series series : (Iterable<Series>) limited) {
                // Each description is cut to its first 1500 characters before Series.copy, and the
                // copy is serialised with its own toJson.
                itemsJson.add(Series.copy(series, null, null, StringsKt.take(series.description, 1500), null, null, null, 119).toJson());
            }
            JSONObject withItems = json.put("items", new JSONArray(itemsJson));
            if (comicRanking2 != null) {
                JSONObject rankingJson = new JSONObject().put("totalPages", comicRanking2.totalPages).put("updatedText", comicRanking2.updatedText);
                LinkedHashMap positions = comicRanking2.positions;
                Map positionsJson = new LinkedHashMap(MapsKt.mapCapacity(positions.size()));
                for (Map.Entry entry : (Set<Map.Entry>) positions.entrySet()) {
                    Object key = entry.getKey();
                    RankPosition position = (RankPosition) entry.getValue();
                    JSONObject positionJson = new JSONObject();
                    Integer rank = position.rank;
                    positionsJson.put(key, positionJson.put("rank", rank != null ? rank.intValue() : 0).put("heat", position.heat));
                }
                withItems.put("ranking", rankingJson.put("positions", new JSONObject(positionsJson)));
            }
            String string = withItems.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            return string;
        } catch (Throwable thrown) {
            // Any failure propagates as the original exception, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Values of up to ten digits are seconds and get converted to milliseconds.
    public static long toMillis(long timestamp) {
        // For example, 1234567890 becomes 1234567890000, while the 11-digit 12345678901 is
        // returned unchanged. Zero and negative values map to 0.
        return timestamp > 0 ? timestamp <= 9999999999L ? timestamp * 1000 : timestamp : 0L;
    }

    /**
     * Normalises a JSON value to a list. An array goes through TextUtilsKt.toObjectList, a single
     * object becomes a one-element list, and null or any other type becomes an empty list.
     */
    public static List toList(Object obj) {
        if (obj instanceof JSONArray) {
            return TextUtilsKt.toObjectList((JSONArray) obj);
        }
        return obj instanceof JSONObject ? CollectionsKt.listOf(obj) : CollectionsKt.emptyList();
    }

    /**
     * Builds a Series from detail, reading id and title from fallback only when detail lacks them.
     * Returns null when the id is "0" or not 1 to 30 digits, or when the cleaned title is blank.
     */
    public static Series parseSeries(JSONObject detail, JSONObject fallback) {
        String id = TextUtilsKt.optTrimmedString("series_id_str", detail);
        if (StringsKt.isBlank(id)) {
            id = TextUtilsKt.optTrimmedString("series_id", detail);
        }
        if (StringsKt.isBlank(id)) {
            // In each object, series_id_str is tried before series_id.
            id = TextUtilsKt.optTrimmedString("series_id_str", fallback);
            if (StringsKt.isBlank(id)) {
                id = TextUtilsKt.optTrimmedString("series_id", fallback);
            }
        }
        String title = TextUtilsKt.optTrimmedString("series_title", detail);
        if (StringsKt.isBlank(title)) {
            title = TextUtilsKt.optTrimmedString("title", detail);
        }
        if (StringsKt.isBlank(title)) {
            // For the fallback, only title is checked, not series_title.
            title = TextUtilsKt.optTrimmedString("title", fallback);
        }
        String cleanTitle = TextUtilsKt.cleanText(title);
        if (Intrinsics.areEqual(id, "0") || !id.matches("[0-9]{1,30}") || StringsKt.isBlank(cleanTitle)) {
            return null;
        }
        int episodeCountValue = detail.optInt("episode_cnt", 0);
        Integer episodeCount = episodeCountValue > 0 ? episodeCountValue : null;
        int episodes = episodeCount != null ? episodeCount.intValue() : 0;
        // Without a positive episode_cnt, the length of video_list is used; a 12-element list
        // gives 12. If neither is present, the count is 0.
        if (episodeCount == null) {
            JSONArray videoList = detail.optJSONArray("video_list");
            episodes = videoList != null ? videoList.length() : 0;
        }
        // Cover, intro and episode count come only from detail, never from fallback. The cover is
        // unescaped, and a count of zero gives an empty label.
        return new Series(id, cleanTitle, TextUtilsKt.unescapeJson(TextUtilsKt.optTrimmedString("series_cover", detail)), TextUtilsKt.optTrimmedString("series_intro", detail), episodes > 0 ? "全 " + episodes + " 集" : "", null, 96);
    }

    // Rethrows checked org.json exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
