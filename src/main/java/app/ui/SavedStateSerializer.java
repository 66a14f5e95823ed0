/*
 * Turns one of four cached page types into a JSON string, chosen by kind, stamping each with the
 * savedAt time it was given. Kind 0 writes a new-release page, kind 1 a hot-search page, kind 2 a
 * catalog list through CatalogParser2, and any other kind a mobile rank page. Branches trim or
 * deduplicate before writing, and kinds 1 and 3 throw on input that breaks a size or content rule.
 * Every throwable leaves through rethrow unchanged.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.playback.CatalogParser2;
import app.playback.DateValidator;
import app.playback.HotSearchBoard;
import app.playback.HotSearchTopic;
import app.playback.MobileRankBoard;
import app.playback.MobileRankContent;
import app.playback.MobileRankPage;
import app.playback.NewRelease;
import app.playback.NewReleasePage;
import app.playback.OfflinePageParser;
import app.playback.SearchResult;
import app.playback.Series;
import app.playback.SnapshotCodec;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class SavedStateSerializer implements Function0 {
   public final int kind;
   public final Object payload;
   public final long savedAt;

   public SavedStateSerializer(Object payload, long savedAt, int kind) {
      this.kind = kind;
      this.payload = payload;
      this.savedAt = savedAt;
   }

   @Override
   public final Object invoke() {
      try {
         switch (this.kind) {
            case 0: {
               NewReleasePage page = (NewReleasePage) this.payload;
               JSONObject root = new JSONObject().put("savedAt", this.savedAt).put("date", page.date);
               Iterable dates = page.dates;
               ArrayList validDates = new ArrayList<>();
               for (Object date : dates) {
                  if (DateValidator.isValid((String) date)) {
                     validDates.add(date);
                  }
               }
               // distinct keeps the first occurrence of each date and take keeps the first 31, so
               // the order of page.dates is preserved; with bad rejected, [d1, bad, d1, d2]
               // becomes [d1, d2].
               List recentDates = CollectionsKt.take(CollectionsKt.distinct(validDates), 31);
               JSONObject withDates = root.put("dates", new JSONArray(recentDates));
               Iterable releases = page.items;
               // Keep only the first entry of each series.
               HashSet seenIds = new HashSet<>();
               ArrayList uniqueReleases = new ArrayList<>();
               for (Object release : releases) {
                  // HashSet.add returns false for an id already seen, so later duplicates are
                  // dropped before the 120-item cap, and the cap therefore counts distinct series.
                  if (seenIds.add(((NewRelease) release).series.id)) {
                     uniqueReleases.add(release);
                  }
               }
               Iterable limited = CollectionsKt.take(uniqueReleases, 120);
               // Sized from the limited list, with 10 as the fallback when its size is not known.
               ArrayList items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(limited, 10));
               for (NewRelease release : (Iterable<NewRelease>) limited) {
                  JSONObject item = new JSONObject();
                  Series series = release.series;
                  // The series is written from a copy whose description went through StringsKt.take
                  // with 500. The note gets the same treatment, so both fields are handled alike.
                  items.add(item.put("series",
                              Series.copy$default(series, null, null, StringsKt.take(series.description, 500), null, null, null, 119).toJson())
                        .put("online", release.online).put("note", StringsKt.take(release.note, 500)).put("publishAt", release.publishAt));
               }
               String json = withDates.put("items", new JSONArray(items)).toString();
               Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
               return json;
            }
            case 1: {
               // trimPage runs first, so the guesses and boards written come from the trimmed
               // result, not the raw payload.
               SearchResult result = SnapshotCodec.trimPage((SearchResult) this.payload);
               JSONObject root = new JSONObject().put("version", 1).put("savedAt", this.savedAt)
                     .put("guesses", SnapshotCodec.seriesToJson(result.guesses));
               Iterable boards = result.boards;
               ArrayList boardsJson = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(boards, 10));
               // Each board keeps its items through seriesToJson and its topics as objects with
               // title, query and heat.
               for (HotSearchBoard board : (Iterable<HotSearchBoard>) boards) {
                  JSONObject boardJson = new JSONObject().put("name", board.name).put("items", SnapshotCodec.seriesToJson(board.items));
                  Iterable topics = board.topics;
                  ArrayList topicsJson = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(topics, 10));
                  for (HotSearchTopic topic : (Iterable<HotSearchTopic>) topics) {
                     topicsJson.add(new JSONObject().put("title", topic.title).put("query", topic.query).put("heat", topic.heat));
                  }
                  boardsJson.add(boardJson.put("topics", new JSONArray(topicsJson)));
               }
               String json = root.put("boards", new JSONArray(boardsJson)).toString();
               Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
               // The limit applies to the string's char count and is checked only after the whole
               // JSON is built; over 8,000,000 chars throws, with a message saying the hot-search
               // cache exceeds its size limit.
               if (json.length() > 8000000) {
                  throw new IllegalArgumentException("热搜缓存超过大小限制");
               }
               return json;
            }
            case 2:
               // Hands the whole catalog list and savedAt to CatalogParser2; this branch makes no
               // size check of its own.
               return CatalogParser2.toJson$default((ArrayList) this.payload, true, this.savedAt, null, 120, 8);
            default: {
               // The page is sanitized first, and every check and all output below use the result
               // of sanitizing.
               MobileRankPage page = OfflinePageParser.sanitizeRankPage((MobileRankPage) this.payload);
               List items = page.items;
               String contentId = page.contentId;
               String boardId = page.boardId;
               // A page needs a key built from contentId and boardId and must pass isValidPage;
               // either failure throws the generic Failed requirement error.
               if (OfflinePageParser.buildKey(contentId, boardId) == null) {
                  throw new IllegalArgumentException("Failed requirement.");
               }
               if (!OfflinePageParser.isValidPage(page)) {
                  throw new IllegalArgumentException("Failed requirement.");
               }
               // Every item's id must match numericIdPattern, and its title is checked with
               // StringsKt.isBlank. One failing item rejects the whole page, while an empty item list
               // passes.
               if (!items.isEmpty()) {
                  for (Series series : (List<Series>) items) {
                     if (!OfflinePageParser.numericIdPattern.matches(series.id) || StringsKt.isBlank(series.title)) {
                        throw new IllegalArgumentException("Failed requirement.");
                     }
                  }
               }
               JSONObject root = new JSONObject().put("version", 1).put("savedAt", this.savedAt).put("contentId", contentId)
                     .put("boardId", boardId);
               Iterable contents = page.contents;
               ArrayList contentsJson = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(contents, 10));
               // Each content is written with its boards nested under boards, keeping id, name and
               // selected at both levels.
               for (MobileRankContent content : (Iterable<MobileRankContent>) contents) {
                  JSONObject contentJson = new JSONObject().put("id", content.id).put("name", content.name)
                        .put("selected", content.selected);
                  Iterable boards = content.boards;
                  ArrayList boardsJson = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(boards, 10));
                  for (MobileRankBoard board : (Iterable<MobileRankBoard>) boards) {
                     boardsJson.add(new JSONObject().put("id", board.id).put("name", board.name).put("selected", board.selected));
                  }
                  contentsJson.add(contentJson.put("boards", new JSONArray(boardsJson)));
               }
               JSONObject withContents = root.put("contents", new JSONArray(contentsJson));
               ArrayList itemsJson = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
               // Items are written with Series.toJson in list order, without the 500-char trimming
               // that kind 0 applies.
               Iterator iterator = items.iterator();
               while (iterator.hasNext()) {
                  itemsJson.add(((Series) iterator.next()).toJson());
               }
               String json = withContents.put("items", new JSONArray(itemsJson)).toString();
               Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
               // This branch caps output at 800,000 chars, one tenth of the hot-search limit,
               // again checked after the full string is built.
               if (json.length() > 800000) {
                  throw new IllegalArgumentException("Failed requirement.");
               }
               return json;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows checked exceptions (such as JSONException) unchanged.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
