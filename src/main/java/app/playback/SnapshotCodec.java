/*
 * Validates and rebuilds a saved search snapshot, holding guesses plus hot-search boards, from
 * JSON, and offers helpers that cap, deduplicate and serialize the same data. parseSnapshot checks
 * size, version and age, then parses guesses and boards through parseSeries and getLimitedString.
 * Their require calls throw on any bad field, and the single catch turns each such failure into a
 * null result. trimPage applies the same 30-guess and 20-board caps to a live page, and
 * seriesToJson writes items in the shape parseSeries reads.
 */
package app.playback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.sequences.DistinctSequence;
import kotlin.sequences.FilteringSequence;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class SnapshotCodec {

    /**
     * matches must cover the whole string, so an id is 1 to 30 digits and nothing else.
     */
    public static final Regex idPattern = new Regex("[0-9]{1,30}");

    /**
     * Repairs input rather than rejecting it: control characters are removed, then the rest is
     * trimmed and cut to maxLength. Example: "  abc  " with a control character inside becomes
     * "ab" at maxLength 2.
     */
    public static String sanitizeText(int maxLength, String str) throws IOException {
        // drop control characters before trimming and truncating
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < str.length(); index++) {
            char c = str.charAt(index);
            if (!Character.isISOControl(c)) {
                builder.append(c);
            }
        }
        return StringsKt.take(
                StringsKt.trim(builder.toString()).toString(),
                maxLength
        );
    }

    /**
     * Returns null for any failure, including malformed JSON and missing keys, because every
     * exception is caught below.
     */
    public static Snapshot parseSnapshot(long now, String jsonString) {
        try {
            // 8,000,000 is a count of characters in the raw text, checked before any parsing.
            require(jsonString.length() <= 8_000_000);

            JSONObject root = new JSONObject(jsonString);
            require(root.getInt("version") == 1);
            long savedAt = root.getLong("savedAt");
            // the snapshot must not be from the future nor older than seven days
            require(savedAt > 0 && savedAt <= now && now - savedAt <= 604_800_000L);
            JSONArray guessesJson = root.getJSONArray("guesses");

            ArrayList guesses = parseSeries(guessesJson, 30);
            JSONArray boardsJson = root.getJSONArray("boards");
            // Array lengths are checked before their entries are parsed, so an oversized array
            // fails without building its boards.
            require(boardsJson.length() <= 20);
            IntRange range = RangesKt.until(0, boardsJson.length());
            ArrayList<HotSearchBoard> boards = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));

            for (int index : range) {
                JSONObject boardJson = boardsJson.getJSONObject(index);
                Intrinsics.checkNotNull(boardJson);

                String name = getLimitedString(boardJson, "name", 100);
                require(!StringsKt.isBlank(name));

                JSONArray topicsJson = boardJson.getJSONArray("topics");
                require(topicsJson.length() <= 100);

                JSONArray seriesJson = boardJson.getJSONArray("items");

                ArrayList items = parseSeries(seriesJson, 100);
                IntRange rangeLocal = RangesKt.until(0, topicsJson.length());
                ArrayList topics = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rangeLocal, 10));

                for (int topicIndex : rangeLocal) {
                    JSONObject topicJson = topicsJson.getJSONObject(topicIndex);
                    Intrinsics.checkNotNull(topicJson);
                    String title = getLimitedString(topicJson, "title", 200);
                    String query = getLimitedString(topicJson, "query", 200);

                    require(!StringsKt.isBlank(title) && !StringsKt.isBlank(query));
                    topics.add(new HotSearchTopic(title, query, getLimitedString(topicJson, "heat", 100)));
                }

                boards.add(new HotSearchBoard(name, items, topics));
            }

            // Boards with neither items nor topics are dropped before the name check, so an empty
            // board cannot block a later non-empty board with the same name.
            ArrayList nonEmptyBoards = new ArrayList<>();
            for (final HotSearchBoard it : boards) {
                if (!it.items.isEmpty() || !it.topics.isEmpty()) {
                    nonEmptyBoards.add(it);
                }
            }

            HashSet seenNames = new HashSet();
            ArrayList uniqueNonEmptyBoards = new ArrayList();
            for (final Object item : nonEmptyBoards) {
                if (seenNames.add(((HotSearchBoard) item).name)) {
                    uniqueNonEmptyBoards.add(item);
                }
            }
            // A snapshot with no guesses and no remaining boards counts as invalid.
            require(!guesses.isEmpty() || !uniqueNonEmptyBoards.isEmpty());

            return new Snapshot(new SearchResult(guesses, uniqueNonEmptyBoards), savedAt);

        } catch (final Throwable e) {
            return null;
        }
    }

    /**
     * The limit counts entries before deduplication, so duplicates still use up room. Of items
     * sharing a series id, only the first is kept.
     */
    public static final ArrayList parseSeries(final JSONArray series, int limit) throws JSONException {
        require(series.length() <= limit);
        IntRange range = RangesKt.until(0, series.length());

        ArrayList itemsTemp = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));

        for (final int index : range) {
            final JSONObject itemJson = series.getJSONObject(index);
            JSONObject seriesJson = itemJson.getJSONObject("series");
            Intrinsics.checkNotNull(seriesJson);
            String id = getLimitedString(seriesJson, "id", 30);
            // Only the exact string "0" is rejected here; every id must also be all digits.
            require(!id.equals("0") && idPattern.matches(id));

            String title = getLimitedString(seriesJson, "title", 200);
            require(!StringsKt.isBlank(title));
            Series seriesInfo = new Series(id, title, getLimitedString(seriesJson, "cover", 2048), null, getLimitedString(seriesJson, "badge", 200), null, 104);
            int position = itemJson.getInt("position");
            // Positions run from 1 to 100,000 inclusive.
            require(1 <= position && position < 100_001);
            itemsTemp.add(new SearchItem(seriesInfo, position));
        }

        HashSet ids = new HashSet();
        ArrayList uniqueItems = new ArrayList();

        for (final Object item : itemsTemp) {
            if (ids.add(((SearchItem) item).series.id)) {
                uniqueItems.add(item);
            }
        }
        return uniqueItems;
    }

    /**
     * Throws JSONException for a missing field and IllegalArgumentException for an over-long value
     * or any control character. Unlike sanitizeText, it rejects such values instead of stripping
     * them.
     */
    public static final String getLimitedString(final JSONObject jsonObject, String fieldName, int maxLength) throws JSONException {
        final String str = jsonObject.getString(fieldName);
        require(str.length() <= maxLength);
        for (int index = 0; index < str.length(); index++) {
            require(!Character.isISOControl(str.charAt(index)));
        }
        return str;
    }

    /**
     * Each element becomes {"series": ..., "position": ...}; put returns the same object, so the
     * chained result is the filled entry.
     */
    public static final JSONArray seriesToJson(List list) throws JSONException {
        ArrayList guessesTemp = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));


        for (final SearchItem item : (List<SearchItem>)list) {
            JSONObject output = new JSONObject();
            guessesTemp.add(output.put("series", item.series.toJson()).put("position", item.position));
        }
        return new JSONArray(guessesTemp);
    }

    /**
     * Lazily filters with ResponseParser(19), drops elements whose ResponseParser(20) key was
     * already seen, stops after limit, then maps with ResponseParser(21). Because the sequence is
     * lazy, the map runs only on kept elements.
     */
    public static List pickSeries(int limit, List series) {

        final Sequence seqTemp = CollectionsKt.asSequence(series);
        final FilteringSequence sequence = new FilteringSequence(seqTemp, true, new ResponseParser(19));
        return SequencesKt.toList(SequencesKt.map(
                SequencesKt.take(new DistinctSequence(sequence, new ResponseParser(20)), limit),
                new ResponseParser(21)));
    }

    /**
     * Boards are mapped, filtered, deduplicated and capped at 20, and guesses are capped at 30,
     * matching the caps parseSnapshot enforces.
     */
    public static SearchResult trimPage(SearchResult page) {
        Intrinsics.checkNotNullParameter(page, "page");

        List boards = SequencesKt.toList(SequencesKt.take(
                new DistinctSequence(
                        new FilteringSequence(
                                SequencesKt.map(
                                        CollectionsKt.asSequence(page.boards),
                                        new ResponseParser(16)
                                ), true, new ResponseParser(17)
                        ), new ResponseParser(18)
                ), 20)
        );
        return new SearchResult(
                pickSeries(30, page.guesses),
                boards
        );
    }

    /**
     * Each validation failure in this class goes through here as an IllegalArgumentException.
     */
    private static void require(boolean requirement) {
        if (!requirement) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }
}
