/*
 * Keeps one PhoneSessionSnapshot as a JSON string under the key "session" in a private preferences
 * file and reads it back. save trims text, clamps numbers and keeps only offset keys found in
 * screenNames. It skips the write when the text matches the last one saved or is longer than 32768
 * characters. load rejects other versions and unknown names and applies the same limits. lastSaved
 * is shared by both methods, so after a load, saving unchanged state writes nothing.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.playback.Series;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;
import kotlin.collections.SetsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class PhoneSessionStore {
    public static final Set screenNames;
    public static final Set tabNames;
    /**
     * One to thirty ASCII digits. Regex.matches needs the whole string to fit, so "12a" and a
     * 31-digit id both fail.
     */
    public static final Regex digitsPattern;
    public final Context appContext;
    public final SharedPreferences prefs;
    /**
     * Text of the last write or the last successful load. save compares new text against it to
     * skip identical writes.
     */
    public String lastSaved;

    static {
        Set screenValues = SetsKt.setOf(new String[] { "home",
                "rank", "new", "mine", "fav", "search" });
        screenNames = screenValues;
        Set tabValues = SetsKt.setOf(new String[] { "catalog",
                "detail", "player", "settings" });
        tabNames = tabValues;
        digitsPattern = new Regex("[0-9]{1,30}");
    }

    public PhoneSessionStore(Context context) {
        this.appContext = context.getApplicationContext();
        this.prefs = this.appContext.getSharedPreferences("phone-session-v1", 0);
    }

    public final void save(PhoneSessionSnapshot snapshot) {
        try {
            Series trimmedSeries;
            Intrinsics.checkNotNullParameter(snapshot, "snapshot");
            JSONObject scrollJson = new JSONObject();
            Map scrollPositions = snapshot.scrollPositions;
            LinkedHashMap scrollMap = new LinkedHashMap();
            // Offsets whose key is not in screenNames are dropped, and the rest are clamped to
            // 0..10000000. A "player" key is left out entirely, and a value of -5 is stored as 0.
            Iterator it = scrollPositions.entrySet().iterator();
            while (true) {
                boolean hasNext = it.hasNext();
                Set<String> set = screenNames;
                if (!hasNext) {
                    break;
                }
                Map.Entry entry = (Map.Entry) it.next();
                if (set.contains((String) entry.getKey())) {
                    scrollMap.put(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry entry : (Set<Map.Entry>) scrollMap.entrySet()) {
                scrollJson.put((String) entry.getKey(), RangesKt.coerceIn(((Number) entry.getValue()).intValue(), 0, 10000000));
            }
            JSONObject headerJson = new JSONObject();
            Map headerOffsets = snapshot.headerOffsets;
            LinkedHashMap headerMap = new LinkedHashMap();
            for (Map.Entry entry : (Set<Map.Entry>) headerOffsets.entrySet()) {
                if (screenNames.contains((String) entry.getKey())) {
                    headerMap.put(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry entry : (Set<Map.Entry>) headerMap.entrySet()) {
                headerJson.put((String) entry.getKey(), RangesKt.coerceIn(((Number) entry.getValue()).intValue(), 0, 10000000));
            }
            Series series = snapshot.series;
            if (series != null) {
                // Before storing, the series title is cut to 200 characters, the cover to 2048,
                // the badge to 100 and the tags to 200.
                trimmedSeries = Series.copy(series, StringsKt.take(series.title, 200), StringsKt.take(series.cover, 2048), "", StringsKt.take(series.badge, 100), StringsKt.take(series.tags, 200), null, 65);
            } else {
                trimmedSeries = null;
            }
            // take keeps the first n characters and leaves shorter strings as they are, so a
            // 100-character query is stored as its first 80. A null newDate is written as JSON
            // null.
            JSONObject json = new JSONObject().put("version", 1).put("screen", snapshot.screen).put("tab", snapshot.tab).put("originTab", snapshot.originTab).put("offlineOnly", snapshot.offlineOnly).put("query", StringsKt.take(snapshot.query, 80)).put("searchText", StringsKt.take(snapshot.searchText, 80)).put("rankContent", StringsKt.take(snapshot.rankContent, 100)).put("rankBoard", StringsKt.take(snapshot.rankBoard, 100)).put("hotBoard", StringsKt.take(snapshot.hotBoard, 100)).put("newDate", snapshot.newDate == null ? JSONObject.NULL : StringsKt.take(snapshot.newDate, 10));
            Object seriesJson;
            // A null series, or one whose toJson gives null, is written as JSON null, and load
            // then treats it as absent.
            if (trimmedSeries == null || (seriesJson = trimmedSeries.toJson()) == null) {
                seriesJson = JSONObject.NULL;
            }
            // position is clamped to 0..604800000 and detailScroll to 0..10000000, the same ranges
            // load applies.
            String serialized = json.put("series", seriesJson).put("episodeId", snapshot.episodeId).put("episodeIndex", snapshot.episodeIndex).put("position", RangesKt.coerceIn(snapshot.position, 0L, 604800000L)).put("scrollPositions", scrollJson).put("headerOffsets", headerJson).put("detailScroll", RangesKt.coerceIn(snapshot.detailScroll, 0, 10000000)).toString();
            Intrinsics.checkNotNullExpressionValue(serialized, "toString(...)");
            // Text equal to lastSaved skips a redundant write. Text over 32768 characters is
            // neither written nor stored in lastSaved, so the preferences keep the previous
            // session.
            if (!serialized.equals(this.lastSaved) && serialized.length() <= 32768) {
                this.lastSaved = serialized;
                // lastSaved is set before the asynchronous apply, so a second identical save
                // straight after is skipped.
                this.prefs.edit().putString("session", serialized).apply();
            }
        } catch (Throwable thrown) {
            // Any failure, including a ClassCastException from a map key or value of the wrong
            // type, reaches the caller unchanged and unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * The snapshot save last wrote, or null when there is none or it cannot be used: another version,
     * a screen outside tabNames or a tab outside screenNames (the two sets hold each other's keys), or a
     * series or episode id that is not 1 to 30 digits. Values are clamped as save clamps them.
     */
    public final PhoneSessionSnapshot load() {
        String text = this.prefs.getString("session", null);
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            String screen = json.optString("screen");
            String tab = json.optString("tab");
            // A missing originTab falls back to tab, and one outside screenNames is replaced by
            // tab just below.
            String originTab = json.optString("originTab", tab);
            if (json.optInt("version") != 1 || !tabNames.contains(screen) || !screenNames.contains(tab)) {
                return null;
            }
            if (!screenNames.contains(originTab)) {
                originTab = tab;
            }
            JSONObject seriesJson = json.optJSONObject("series");
            Series series = seriesJson != null ? LibraryRepository.parseSeries(seriesJson) : null;
            if (series != null && !digitsPattern.matches(series.id)) {
                series = null;
            }
            String episodeId = json.isNull("episodeId") ? null : json.optString("episodeId");
            if (episodeId != null && !digitsPattern.matches(episodeId)) {
                episodeId = null;
            }
            // lastSaved is set only after the stored text passes validation, so a rejected session
            // does not block the next save.
            this.lastSaved = text;
            return new PhoneSessionSnapshot(screen, tab, originTab, json.optBoolean("offlineOnly"),
                    StringsKt.take(json.optString("query"), 80), StringsKt.take(json.optString("searchText"), 80),
                    StringsKt.take(json.optString("rankContent"), 100), StringsKt.take(json.optString("rankBoard"), 100),
                    StringsKt.take(json.optString("hotBoard"), 100),
                    json.isNull("newDate") ? null : StringsKt.take(json.optString("newDate"), 10), series, episodeId,
                    Math.max(0, json.optInt("episodeIndex")), RangesKt.coerceIn(json.optLong("position"), 0L, 604800000L),
                    readOffsets(json.optJSONObject("scrollPositions")), readOffsets(json.optJSONObject("headerOffsets")),
                    RangesKt.coerceIn(json.optInt("detailScroll"), 0, 10000000));
        } catch (Exception e) {
            // Malformed JSON, or any other exception while rebuilding, gives null instead of an
            // error.
            return null;
        }
    }

    /** An offsets object of load: the keys of screenNames, values clamped as save writes them. */
    private static Map readOffsets(JSONObject json) {
        LinkedHashMap offsets = new LinkedHashMap();
        if (json != null) {
            // Iterates screenNames rather than the stored keys, so keys outside that set are
            // ignored and the result follows screenNames order.
            for (Object key : screenNames) {
                if (json.has((String) key)) {
                    offsets.put(key, RangesKt.coerceIn(json.optInt((String) key), 0, 10000000));
                }
            }
        }
        return offsets;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
