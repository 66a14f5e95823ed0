/*
 * Turns loosely shaped catalog JSON into Series items and trial hints. collectVideos walks an
 * object and its nested cell_data children. It sends each video entry through parseSeries and
 * turns each book entry directly into a Series. collectRawVideos does the same walk but keeps the
 * raw JSON objects, and buildSeriesCounts matches those objects against an already parsed series
 * list to build TrialHint values. toJsonList and optTrimmedString make missing keys, JSON nulls
 * and a lone object in place of an array read as empty, blank or one-element values.
 */
package app.playback;

import kotlin.text.Regex;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;
import kotlin.ranges.RangesKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CatalogParser {

    /**
     * Regex.matches tests the whole string, so an id must be 1 to 30 ASCII digits: "7001" passes,
     * while "", "70a1" or a 31-digit id fails.
     */
    public static final Regex idPattern;

    // walks nested cell_data at most 12 levels deep
    public static void collectVideos(int depth, ArrayList out, JSONObject obj) {
        // Depth counts up from the caller's start value; starting at 0, levels 0 through 12 are
        // read and the call at depth 13 returns at once.
        if (depth > 12) {
            return;
        }
        // An item may wrap its fields in video_detail. parseSeries gets the inner object first and
        // the wrapper as its fallback, so an id or title on either level is found.
        for (JSONObject rawItem : (List<JSONObject>) toJsonList(obj.opt("video_data"))) {
            JSONObject detail = rawItem.optJSONObject("video_detail");
            if (detail == null) {
                detail = rawItem;
            }
            Series series = parseSeries(detail, rawItem);
            if (series != null) {
                out.add(series);
            }
            // Entries under video_detail_list are parsed on their own with no outer fallback.
            // Nothing removes a series seen earlier, so out can hold duplicates.
            for (JSONObject extraDetail : (List<JSONObject>) toJsonList(detail.opt("video_detail_list"))) {
                Series extraSeries = parseSeries(extraDetail, extraDetail);
                if (extraSeries != null) {
                    out.add(extraSeries);
                }
            }
        }
        JSONObject videoDetail = obj.optJSONObject("video_detail");
        JSONObject videoDetail2 = videoDetail;
        Object videoDetail3 = null;
        if (videoDetail2 != null) {
            videoDetail3 = videoDetail2.opt("video_detail_list");
        }
        for (JSONObject rawItem2 : (List<JSONObject>) toJsonList(videoDetail3)) {
            Series series2 = parseSeries(rawItem2, rawItem2);
            if (series2 != null) {
                out.add(series2);
            }
        }
        // Book entries skip parseSeries and take no fallback fields. A serial_count of 12 gives
        // the label "共 12 集", while 0 or a missing count gives an empty label.
        for (JSONObject rawBook : (List<JSONObject>) toJsonList(obj.opt("book_data"))) {
            String id = optTrimmedString("book_id", rawBook);
            String title = optTrimmedString("book_name", rawBook);
            if (idPattern.matches(id) && !StringsKt.isBlank(title)) {
                int serialCount = rawBook.optInt("serial_count", 0);
                out.add(
                        new Series(
                                id,
                                title,
                                TextUtilsKt.unescapeJson(optTrimmedString("thumb_url", rawBook)),
                                optTrimmedString("abstract", rawBook),
                                serialCount > 0 ? "共 " + serialCount + " 集" : "",
                                null,
                                96));
            }
        }
        // Children are visited depth-first after this object's own entries, so parent items come
        // before any from cell_data.
        Iterator it = toJsonList(obj.opt("cell_data")).iterator();
        while (it.hasNext()) {
            collectVideos(depth + 1, out, (JSONObject) it.next());
        }
    }

    /**
     * Uses the same depth limit and cell_data recursion as collectVideos, but adds objects
     * unparsed and unfiltered. It reads only the object's own video_detail_list, not the lists
     * inside video_data items, and it ignores book_data.
     */
    public static void collectRawVideos(int depth, ArrayList out, JSONObject obj) {
        if (depth <= 12) {
            Iterator it = toJsonList(obj.opt("video_data")).iterator();
            while (it.hasNext()) {
                out.add((JSONObject) it.next());
            }
            JSONObject detail = obj.optJSONObject("video_detail");
            Object videoDetailList = null;
            if (detail != null) {
                videoDetailList = detail.opt("video_detail_list");
            }
            Iterator it2 = toJsonList(videoDetailList).iterator();
            while (it2.hasNext()) {
                out.add((JSONObject) it2.next());
            }
            Iterator it3 = toJsonList(obj.opt("cell_data")).iterator();
            while (it3.hasNext()) {
                collectRawVideos(depth + 1, out, (JSONObject) it3.next());
            }
        }
    }

    /**
     * An array keeps only its object elements, in order, so [{a}, 5, {b}] gives [{a}, {b}]. A lone
     * object gives a one-element list, and null, JSONObject.NULL, strings and numbers give an
     * empty list.
     */
    public static List toJsonList(Object raw) {
        List list;
        if (raw instanceof JSONArray) {
            JSONArray array = (JSONArray) raw;
            IntRange indices = RangesKt.until(0, array.length());
            ArrayList result = new ArrayList();
            Iterator it = indices.iterator();
            while (((IntIterator) it).hasNext()) {
                JSONObject rawItem = array.optJSONObject(((IntIterator) it).nextInt());
                if (rawItem != null) {
                    result.add(rawItem);
                }
            }
            list = result;
        } else if (raw instanceof JSONObject) {
            list = CollectionsKt.listOf(raw);
        } else {
            list = CollectionsKt.emptyList();
        }
        return list;
    }

    /**
     * The id tries series_id then book_id, first on source and then on fallback. The title tries
     * series_title, book_name and title in the same way. Returns null when the id fails idPattern
     * or no title is found, so callers drop the entry.
     */
    public static Series parseSeries(JSONObject direct, JSONObject fallback) {
        JSONObject source = direct.optJSONObject("video_detail");
        if (source == null) {
            source = direct;
        }
        String seriesId = optTrimmedString("series_id", source);
        if (StringsKt.isBlank(seriesId)) {
            seriesId = optTrimmedString("book_id", source);
        }
        if (StringsKt.isBlank(seriesId)) {
            seriesId = optTrimmedString("series_id", fallback);
            if (StringsKt.isBlank(seriesId)) {
                seriesId = optTrimmedString("book_id", fallback);
            }
        }
        String title = optTrimmedString("series_title", source);
        if (StringsKt.isBlank(title)) {
            title = optTrimmedString("book_name", source);
        }
        if (StringsKt.isBlank(title)) {
            title = optTrimmedString("title", source);
        }
        if (StringsKt.isBlank(title)) {
            title = optTrimmedString("series_title", fallback);
        }
        if (StringsKt.isBlank(title)) {
            title = optTrimmedString("book_name", fallback);
        }
        if (StringsKt.isBlank(title)) {
            title = optTrimmedString("title", fallback);
        }
        String title2 = title;
        if (!idPattern.matches(seriesId) || StringsKt.isBlank(title2)) {
            return null;
        }
        // optInt returns its default when a key is missing or not numeric, so the source count
        // wins, then the fallback's count, then 0.
        int count = source.optInt("episode_cnt", fallback.optInt("episode_cnt", 0));
        // Cover checks series_cover and cover on source but only series_cover on fallback. The
        // description has no fallback at all.
        String cover = optTrimmedString("series_cover", source);
        if (StringsKt.isBlank(cover)) {
            cover = optTrimmedString("cover", source);
        }
        String cover2 = cover;
        if (StringsKt.isBlank(cover2)) {
            cover2 = optTrimmedString("series_cover", fallback);
        }
        String str3 = cover2;
        String desc = optTrimmedString("series_intro", source);
        if (StringsKt.isBlank(desc)) {
            desc = optTrimmedString("video_desc", source);
        }
        // A count of 5 gives "共 5 集"; a count of zero or less leaves the label empty.
        String meta = count > 0 ? "共 " + count + " 集" : "";
        return new Series(
                seriesId, title2, TextUtilsKt.unescapeJson(str3), desc, meta, null, 96);
    }

    /**
     * A missing key and an explicit JSON null both read as "". Other values go through optString,
     * so the number 7001 becomes "7001" and can still pass idPattern.
     */
    public static String optTrimmedString(String key, JSONObject obj) {
        if (obj.isNull(key)) {
            return "";
        }
        String value = obj.optString(key);
        Intrinsics.checkNotNullExpressionValue(value, "optString(...)");
        return StringsKt.trim(value).toString();
    }

    // maps each already listed series id to its first episode id and episode count
    /** The same counts for a list of series that is not an ArrayList. */
    public static Map buildSeriesCounts(List videos, List seriesList) {
        return buildSeriesCounts(videos, seriesList instanceof ArrayList ? (ArrayList) seriesList : new ArrayList(seriesList));
    }

    /**
     * Ids come only from each video's own fields, without the fallback lookup that parseSeries
     * uses; videos whose id is not in seriesList are skipped.
     */
    public static Map buildSeriesCounts(List videos, ArrayList seriesList) {
        HashSet seriesIds = new HashSet();
        Iterator it = seriesList.iterator();
        while (it.hasNext()) {
            seriesIds.add(((Series) it.next()).id);
        }
        ArrayList entries = new ArrayList();
        Iterator it2 = videos.iterator();
        while (it2.hasNext()) {
            JSONObject video = (JSONObject) it2.next();
            JSONObject videoDetail = video.optJSONObject("video_detail");
            if (videoDetail == null) {
                videoDetail = video;
            }
            String sid = optTrimmedString("series_id", videoDetail);
            if (StringsKt.isBlank(sid)) {
                sid = optTrimmedString("book_id", videoDetail);
            }
            String key = sid;
            Pair entry = null;
            if (seriesIds.contains(key)) {
                // Without first_vid, the first video_list item whose vid_index is 1 supplies vid.
                // If no item matches, firstVid stays blank and the idPattern check drops the
                // entry.
                String firstVid = optTrimmedString("first_vid", videoDetail);
                if (StringsKt.isBlank(firstVid)) {
                    for (JSONObject item : (List<JSONObject>) toJsonList(videoDetail.opt("video_list"))) {
                        if (item.optInt("vid_index") == 1) {
                            JSONObject obj = item;
                            firstVid = obj != null ? optTrimmedString("vid", obj) : null;
                            if (firstVid == null) {
                                firstVid = "";
                            }
                            break;
                        }
                    }
                }
                int totalCount = videoDetail.optInt("episode_cnt", 0);
                // For example, first_vid "88" with episode_cnt 0 yields no hint.
                if (idPattern.matches(firstVid) && totalCount > 0) {
                    entry = new Pair(key, new TrialHint(totalCount, firstVid));
                }
            }
            if (entry != null) {
                entries.add(entry);
            }
        }
        // When several videos share a series id, toMap keeps the pair that was added last.
        return MapsKt.toMap(entries);
    }

    static {
        idPattern = new Regex("[0-9]{1,30}");
    }
}
