/*
 * Rebuilds a ranking page from saved JSON text, and checks or cleans such pages. parsePage reads
 * each field through getLimitedString, which fails on missing, non-string, over-long or
 * control-character values. It then applies size, age, pattern and duplicate rules and ends with
 * isValidPage, and any failure anywhere makes it return null instead of throwing. buildKey and
 * isValidPage share contentIdPattern for content and board ids, while sanitizeRankPage trims and
 * cleans a page's lists and text rather than rejecting it.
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
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OfflinePageParser {
    /**
     * Kotlin Regex.matches tests the whole string, so ids must be 1 to 100 letters, digits,
     * underscores or hyphens with nothing else around them; "a b" fails.
     */
    public static final Regex contentIdPattern = new Regex("[A-Za-z0-9_-]{1,100}");
    /**
     * Item ids matched here may be "0" or have leading zeros, unlike those accepted by
     * OfflineSliceParser.isValidId.
     */
    public static final Regex numericIdPattern = new Regex("[0-9]{1,30}");

    // Truncates to the given length and replaces control characters with spaces.
    public static String sanitizeText(int i, String str) {
        // Cuts first and cleans after, so the length limit counts the original characters; for
        // example, limit 3 on a, tab, b, c gives a, space, b.
        String strTruncate = StringsKt.take(str, i);
        ArrayList arrayList = new ArrayList(strTruncate.length());
        for (int i2 = 0; i2 < strTruncate.length(); i2++) {
            char cCharAt = strTruncate.charAt(i2);
            if (Character.isISOControl(cCharAt)) {
                cCharAt = ' ';
            }
            arrayList.add(Character.valueOf(cCharAt));
        }
        // A limit of -1 means no cap on joined elements, so the ... marker is never appended and
        // the result has exactly as many characters as the truncated input.
        return CollectionsKt.joinToString(arrayList, "", "", "", -1, "...", null);
    }

    public static CachedPage parsePage(long now, String raw) {
        Object objCreateFailure;
        try {
            // Rejects text longer than 800000 characters before parsing it at all.
            if (raw.length() > 800000) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            JSONObject jSONObject = new JSONObject(raw);
            if (jSONObject.getInt("version") != 1) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            long j = jSONObject.getLong("savedAt");
            // savedAt must be positive, no later than now, and at most 604800000 older than now,
            // in the same units as now. For example, with now 1000000000, savedAt 395200000 is
            // accepted and 395199999 is rejected.
            if (j <= 0 || j > now || now - j > 604800000) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            String strGetLimitedString = getLimitedString(jSONObject, "contentId", 100);
            String strGetLimitedString2 = getLimitedString(jSONObject, "boardId", 100);
            // The key itself is discarded; the call only checks both ids against contentIdPattern.
            if (buildKey(strGetLimitedString, strGetLimitedString2) == null) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            JSONArray jSONArray = jSONObject.getJSONArray("contents");
            int length = jSONArray.length();
            // Accepts 1 to 20 content entries; 0 or 21 fall through to the final rejection.
            if (1 <= length && length < 21) {
                IntRange map = RangesKt.until(0, jSONArray.length());
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(map, 10));
                Iterator it = map.iterator();
                while (((IntIterator) it).hasNext()) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(((IntIterator) it).nextInt());
                    JSONArray jSONArray2 = jSONObject2.getJSONArray("boards");
                    int length2 = jSONArray2.length();
                    // Each content needs 1 to 40 boards.
                    if (1 > length2 || length2 >= 41) {
                        throw new IllegalArgumentException("Failed requirement.".toString());
                    }
                    String strGetLimitedString3 = getLimitedString(jSONObject2, "id", 100);
                    String strGetLimitedString4 = getLimitedString(jSONObject2, "name", 100);
                    boolean z = jSONObject2.getBoolean("selected");
                    IntRange map2 = RangesKt.until(0, jSONArray2.length());
                    ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(map2, 10));
                    Iterator it2 = map2.iterator();
                    while (((IntIterator) it2).hasNext()) {
                        JSONObject jSONObject3 = jSONArray2.getJSONObject(((IntIterator) it2).nextInt());
                        Intrinsics.checkNotNull(jSONObject3);
                        arrayList2.add(new MobileRankBoard(getLimitedString(jSONObject3, "id", 100), getLimitedString(jSONObject3, "name", 100), jSONObject3.getBoolean("selected")));
                    }
                    arrayList.add(new MobileRankContent(strGetLimitedString3, strGetLimitedString4, z, arrayList2));
                }
                JSONArray jSONArray3 = jSONObject.getJSONArray("items");
                int length3 = jSONArray3.length();
                // Items may number 0 to 120, so an empty item list is allowed here although
                // contents may not be empty.
                if (length3 >= 0 && length3 < 121) {
                    IntRange range = RangesKt.until(0, jSONArray3.length());
                    ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
                    Iterator it3 = range.iterator();
                    while (((IntIterator) it3).hasNext()) {
                        JSONObject jSONObject4 = jSONArray3.getJSONObject(((IntIterator) it3).nextInt());
                        Intrinsics.checkNotNull(jSONObject4);
                        String strGetLimitedString5 = getLimitedString(jSONObject4, "id", 30);
                        // Item ids must be all digits, 1 to 30 of them; getLimitedString has
                        // already capped the length at 30.
                        if (!numericIdPattern.matches(strGetLimitedString5)) {
                            throw new IllegalArgumentException("Failed requirement.".toString());
                        }
                        String strGetLimitedString6 = getLimitedString(jSONObject4, "title", 200);
                        if (StringsKt.isBlank(strGetLimitedString6)) {
                            throw new IllegalArgumentException("Failed requirement.".toString());
                        }
                        // cover, description, badge and tags must also be present strings, though
                        // unlike title they may be empty or blank.
                        arrayList3.add(new Series(strGetLimitedString5, strGetLimitedString6, getLimitedString(jSONObject4, "cover", 2048), getLimitedString(jSONObject4, "description", 500), getLimitedString(jSONObject4, "badge", 200), getLimitedString(jSONObject4, "tags", 200), 64));
                    }
                    ArrayList arrayList4 = new ArrayList();
                    HashSet hashSet = new HashSet();
                    for (Object obj : arrayList3) {
                        if (hashSet.add(((Series) obj).id)) {
                            arrayList4.add(obj);
                        }
                    }
                    // Dedupes by id, keeping the first copy, and compares sizes, so any repeated
                    // id rejects the page rather than being dropped.
                    if (arrayList4.size() != arrayList3.size()) {
                        throw new IllegalArgumentException("Failed requirement.".toString());
                    }
                    // A restored page always has a null cursor and nextCursor.
                    MobileRankPage mobileRankPage = new MobileRankPage(arrayList, strGetLimitedString, strGetLimitedString2, arrayList3, null);
                    if (!isValidPage(mobileRankPage)) {
                        throw new IllegalArgumentException("Failed requirement.".toString());
                    }
                    // Pairs the page with its savedAt value.
                    return new CachedPage(mobileRankPage, j);
                }
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            throw new IllegalArgumentException("Failed requirement.".toString());
        } catch (Throwable th) {
            objCreateFailure = new Result.Failure(th);
        }
        if (objCreateFailure instanceof Result.Failure) {
            return null;
        }
        return (CachedPage) objCreateFailure;
    }

    /**
     * Joins two valid ids with a bar; for example, a1 and b-2 give a1|b-2. If either id fails
     * contentIdPattern the result is null, and null arguments throw instead.
     */
    public static String buildKey(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "contentId");
        Intrinsics.checkNotNullParameter(str2, "boardId");
        Regex dialogHolder = contentIdPattern;
        if (dialogHolder.matches(str) && dialogHolder.matches(str2)) {
            return str + "|" + str2;
        }
        return null;
    }

    public static MobileRankPage sanitizeRankPage(MobileRankPage r) {
        // Keeps the first 20 contents and the first 40 boards per content, cleaning names with
        // sanitizeText but keeping ids and selected flags as they are.
        Iterable iterableTake = CollectionsKt.take(r.contents, 20);
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableTake, 10));
        Iterator it = iterableTake.iterator();
        while (it.hasNext()) {
            MobileRankContent mobileRankContent = (MobileRankContent) it.next();
            String strA = sanitizeText(100, mobileRankContent.name);
            Iterable iterableTake2 = CollectionsKt.take(mobileRankContent.boards, 40);
            ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableTake2, 10));
            Iterator it2 = iterableTake2.iterator();
            while (it2.hasNext()) {
                MobileRankBoard mobileRankBoard = (MobileRankBoard) it2.next();
                String strA2 = sanitizeText(100, mobileRankBoard.name);
                String str = mobileRankBoard.id;
                boolean z = mobileRankBoard.selected;
                Intrinsics.checkNotNullParameter(str, "id");
                Intrinsics.checkNotNullParameter(strA2, "name");
                arrayList2.add(new MobileRankBoard(str, strA2, z));
            }
            String str2 = mobileRankContent.id;
            boolean z2 = mobileRankContent.selected;
            Intrinsics.checkNotNullParameter(str2, "id");
            Intrinsics.checkNotNullParameter(strA, "name");
            arrayList.add(new MobileRankContent(str2, strA, z2, arrayList2));
        }
        Iterable<Series> iterable = r.items;
        ArrayList arrayList3 = new ArrayList();
        HashSet hashSet = new HashSet();
        // Dedupes items by id before the 120 cap, so the first occurrence of each id wins and
        // later duplicates do not use up slots.
        for (Series series : iterable) {
            if (hashSet.add(series.id)) {
                arrayList3.add(series);
            }
        }
        Iterable iterableTake3 = CollectionsKt.take(arrayList3, 120);
        ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableTake3, 10));
        Iterator it3 = iterableTake3.iterator();
        while (it3.hasNext()) {
            Series series = (Series) it3.next();
            // Cleans title to 200, cover to 2048, description to 500, and badge and tags to 200
            // characters, the same limits parsePage reads with; the id is kept unchanged.
            arrayList4.add(Series.copy(series, sanitizeText(200, series.title), sanitizeText(2048, series.cover), sanitizeText(500, series.description), sanitizeText(200, series.badge), sanitizeText(200, series.tags), null, 65));
        }
        // Mask 6 replaces contents and items with the cleaned lists and sets the cursor to null,
        // while contentId and boardId come from the input page.
        return MobileRankPage.copy(r, arrayList, arrayList4, null, 6);
    }

    public static String getLimitedString(JSONObject jSONObject, String str, int i) throws JSONException {
        // JSONObject.get throws JSONException for a missing key, so absence is an error, not a
        // default.
        Object obj = jSONObject.get(str);
        boolean z = false;
        // Only an actual String passes; a number or boolean under the key is rejected rather than
        // converted. The length limit is inclusive, so limit 100 accepts 100 characters.
        if ((obj instanceof String) && ((String) obj).length() <= i) {
            String str2 = (String) obj;
            int i2 = 0;
            while (true) {
                if (i2 >= str2.length()) {
                    z = true;
                    break;
                }
                if (Character.isISOControl(str2.charAt(i2))) {
                    break;
                }
                i2++;
            }
        }
        // A wrong type, an over-long value and a control character all end in the same
        // IllegalArgumentException.
        if (z) {
            return (String) obj;
        }
        throw new IllegalArgumentException("Failed requirement.".toString());
    }

    /**
     * Requires a non-empty contents list with unique ids. Each content id must match
     * contentIdPattern, each name must be non-blank without control characters, and each content
     * must own a non-empty board list with unique ids that meets the same rules. The first failure
     * returns false.
     */
    public static boolean isValidPage(MobileRankPage mobileRankPage) {
        List list2 = mobileRankPage.contents;
        if (!list2.isEmpty()) {
            ArrayList arrayList = new ArrayList();
            HashSet hashSet = new HashSet();
            Iterator it = list2.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (hashSet.add(((MobileRankContent) next).id)) {
                    arrayList.add(next);
                }
            }
            if (arrayList.size() == list2.size()) {
                for (MobileRankContent mobileRankContent : (List<MobileRankContent>) list2) {
                    String str = mobileRankContent.id;
                    String str2 = mobileRankContent.name;
                    List list3 = mobileRankContent.boards;
                    Regex dialogHolder = contentIdPattern;
                    if (!dialogHolder.matches(str) || StringsKt.isBlank(str2)) {
                        return false;
                    }
                    for (int i = 0; i < str2.length(); i++) {
                        if (Character.isISOControl(str2.charAt(i))) {
                            return false;
                        }
                    }
                    if (list3.isEmpty()) {
                        return false;
                    }
                    ArrayList arrayList2 = new ArrayList();
                    HashSet hashSet2 = new HashSet();
                    Iterator it2 = list3.iterator();
                    while (it2.hasNext()) {
                        Object next2 = it2.next();
                        if (hashSet2.add(((MobileRankBoard) next2).id)) {
                            arrayList2.add(next2);
                        }
                    }
                    if (arrayList2.size() != list3.size()) {
                        return false;
                    }
                    Iterator it3 = list3.iterator();
                    while (it3.hasNext()) {
                        MobileRankBoard mobileRankBoard = (MobileRankBoard) it3.next();
                        String str3 = mobileRankBoard.id;
                        String str4 = mobileRankBoard.name;
                        if (!dialogHolder.matches(str3) || StringsKt.isBlank(str4)) {
                            return false;
                        }
                        for (int i2 = 0; i2 < str4.length(); i2++) {
                            if (Character.isISOControl(str4.charAt(i2))) {
                                return false;
                            }
                        }
                    }
                }
                // Finally, the page's own contentId must name one of the contents, and boardId one
                // of that content's boards. For example, contentId c1 with boardId b9 fails when
                // c1 has only b1 and b2.
                for (MobileRankContent next3 : (List<MobileRankContent>) list2) {
                    if (Intrinsics.areEqual(next3.id, mobileRankPage.contentId)) {
                        List list4 = next3.boards;
                        Iterator it5 = list4.iterator();
                        while (it5.hasNext()) {
                            if (Intrinsics.areEqual(((MobileRankBoard) it5.next()).id, mobileRankPage.boardId)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
