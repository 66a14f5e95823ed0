/*
 * Turns one page of a mobile ranking JSON reply into a PageSlice for a given Board. parseBoard
 * finds the board's content among the selectors in data.cell_view and resolves which sub-board id
 * to page with. It then flattens every cell's video_data, keeps the valid series in first-seen
 * order and numbers them from startRank. Recommendation texts are attached as RankPositions, and
 * the next MobileRankCursor is built from has_more, next_offset and the ids seen so far. A missing
 * data or cell_view, or a board absent from a non-empty selector list, ends in an IOException.
 */
package app.playback;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class RankingParser {
   /**
    * Hot-play sub-board id for each Board, used first to prefer that sub-board and then as the
    * last fallback id. Only these three boards have entries.
    */
   public static final Object boardPlayKeys = MapsKt.mapOf(new Pair(Board.COMIC, "comic_series_hot_play"),
         new Pair(Board.REAL, "human_hot_play"), new Pair(Board.AI, "ai_playlet_hot_play"));

   public static PageSlice parseBoard(JSONObject json, Board board, MobileRankCursor cursor, int startRank) {
      try {
         Intrinsics.checkNotNullParameter(board, "board");
         String boardKey = board.key;
         String boardLabel = board.label;
         // Each early failure below uses the same message, prefixed with the board's label.
         JSONObject data = json.optJSONObject("data");
         if (data == null) {
            throw new IOException(boardLabel.concat("榜单暂不可用"));
         }
         JSONObject cellView = data.optJSONObject("cell_view");
         if (cellView == null) {
            throw new IOException(boardLabel.concat("榜单暂不可用"));
         }
         ArrayList selectors = SeriesParser.parseSelectors(cellView);
         int selectorCount = selectors.size();
         int selectorIndex = 0;
         Object found;
         do {
            if (selectorIndex >= selectorCount) {
               found = null;
               break;
            }
            found = selectors.get(selectorIndex);
            selectorIndex++;
         } while (!Intrinsics.areEqual(((MobileRankContent) found).id, boardKey));
         MobileRankContent content = (MobileRankContent) found;
         // An empty selector list is tolerated: content stays null and the board id falls back to
         // the hot-play key. A non-empty list without this board is an error.
         if (!selectors.isEmpty() && content == null) {
            throw new IOException(boardLabel.concat("榜单暂不可用"));
         }

         // The cursor's board wins; otherwise the hot-play board, the selected board, the first board, the default key.
         String boardId;
         // Labelled block, so finding the hot-play sub-board can break past the later fallbacks. A
         // non-null boardId on the cursor skips the whole block.
         resolveBoard: {
            if (cursor == null || (boardId = cursor.boardId) == null) {
               Object playKeys = boardPlayKeys;
               if (content != null) {
                  Iterator iterator = content.boards.iterator();
                  Object candidate;
                  do {
                     if (!iterator.hasNext()) {
                        candidate = null;
                        break;
                     }
                     candidate = iterator.next();
                  } while (!Intrinsics.areEqual(((MobileRankBoard) candidate).id, ((Map) playKeys).get(board)));
                  MobileRankBoard playBoard = (MobileRankBoard) candidate;
                  if (playBoard != null) {
                     boardId = playBoard.id;
                     break resolveBoard;
                  }
               }
               if (content != null) {
                  Iterator iterator = content.boards.iterator();
                  Object candidate;
                  do {
                     if (!iterator.hasNext()) {
                        candidate = null;
                        break;
                     }
                     candidate = iterator.next();
                  } while (!((MobileRankBoard) candidate).selected);
                  MobileRankBoard selectedBoard = (MobileRankBoard) candidate;
                  if (selectedBoard != null) {
                     boardId = selectedBoard.id;
                  } else {
                     boardId = null;
                  }
               } else {
                  boardId = null;
               }
               if (boardId == null) {
                  MobileRankBoard firstBoard;
                  if (content != null && (firstBoard = (MobileRankBoard) CollectionsKt.firstOrNull(content.boards)) != null) {
                     boardId = firstBoard.id;
                  } else {
                     boardId = null;
                  }
                  if (boardId == null) {
                     // MapsKt.getValue throws NoSuchElementException for a Board with no entry in
                     // boardPlayKeys.
                     boardId = (String) MapsKt.getValue((Map) playKeys, board);
                  }
               }
            }
         }

         JSONArray cellData = cellView.optJSONArray("cell_data");
         Iterable cells;
         if (cellData != null) {
            cells = TextUtilsKt.toObjectList(cellData);
         } else {
            cells = null;
         }
         List empty = CollectionsKt.emptyList();
         // Cells and their video_data arrays may be missing, and both count as empty, so all
         // videos end up in one flat list in cell order.
         Iterable cellList = cells == null ? empty : cells;
         ArrayList videos = new ArrayList<>();
         for (JSONObject cell : (Iterable<JSONObject>) cellList) {
            JSONArray videoData = cell.optJSONArray("video_data");
            Iterable videoItems;
            if (videoData != null) {
               videoItems = TextUtilsKt.toObjectList(videoData);
            } else {
               videoItems = null;
            }
            if (videoItems == null) {
               videoItems = empty;
            }
            CollectionsKt.addAll(videos, videoItems);
         }

         // Filled in rank order below; it becomes the map inside the returned ComicRanking.
         LinkedHashMap positions = new LinkedHashMap<>();
         ArrayList parsed = new ArrayList<>();
         int videoCount = videos.size();
         int videoIndex = 0;
         while (videoIndex < videoCount) {
            Object item = videos.get(videoIndex);
            videoIndex++;
            JSONObject video = (JSONObject) item;
            String seriesId = TextUtilsKt.optTrimmedString("series_id", video);
            String title = TextUtilsKt.cleanText(TextUtilsKt.optTrimmedString("title", video));
            Series series;
            // A series is kept only if its series_id is not "0" and has 1 to 30 digits, and its
            // cleaned title is not blank. Other entries are dropped without error.
            if (!Intrinsics.areEqual(seriesId, "0")) {
               Pattern pattern = Pattern.compile("[0-9]{1,30}");
               Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
               if (pattern.matcher(seriesId).matches() && !StringsKt.isBlank(title)) {
                  String cover = TextUtilsKt.unescapeJson(TextUtilsKt.optTrimmedString("cover", video));
                  int episodeCount = video.optInt("episode_cnt");
                  // A positive episode_cnt, such as 40, is wrapped in the fixed episode-count
                  // text; a zero or missing count gives an empty badge.
                  String episodes = episodeCount > 0 ? "全 " + episodeCount + " 集" : "";
                  // Mask 104 leaves description and tags empty, keeps the cover, and passes the
                  // episode text as the badge.
                  series = new Series(seriesId, title, cover, null, episodes, null, 104);
               } else {
                  series = null;
               }
            } else {
               series = null;
            }
            if (series != null) {
               parsed.add(series);
            }
         }

         HashSet seenIds = new HashSet<>();
         ArrayList seriesList = new ArrayList<>();
         int parsedCount = parsed.size();
         int parsedIndex = 0;
         while (parsedIndex < parsedCount) {
            Object item = parsed.get(parsedIndex);
            parsedIndex++;
            // HashSet.add returns false for a repeated id, so only the first occurrence of each
            // series survives, in list order.
            if (seenIds.add(((Series) item).id)) {
               seriesList.add(item);
            }
         }
         List emptyList = empty;
         // Only a first page (no cursor) must be non-empty. A later page may come back empty,
         // which yields no next cursor and so ends paging.
         if (seriesList.isEmpty() && cursor == null) {
            throw new IOException(boardLabel.concat("榜单暂不可用"));
         }

         int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(videos, 10));
         int mapSize = capacity < 16 ? 16 : capacity;
         // Built from every video, including those dropped above, and keyed by the raw series_id;
         // for a repeated id, the last video's text overwrites earlier ones. The capacity is sized
         // from the video count and is never below 16.
         LinkedHashMap recommendTexts = new LinkedHashMap<>(mapSize);
         int textCount = videos.size();
         int textIndex = 0;
         while (textIndex < textCount) {
            Object item = videos.get(textIndex);
            textIndex++;
            JSONObject video = (JSONObject) item;
            String id = TextUtilsKt.optTrimmedString("series_id", video);
            JSONObject recTextItem = video.optJSONObject("rec_text_item");
            String text;
            if (recTextItem != null) {
               text = TextUtilsKt.optTrimmedString("RecommendText", recTextItem);
            } else {
               text = null;
            }
            if (text == null) {
               text = "";
            }
            recommendTexts.put(id, text);
         }

         int seriesCount = seriesList.size();
         int rank = 0;
         int position = 0;
         while (position < seriesCount) {
            Object item = seriesList.get(position);
            position++;
            int nextRank = rank + 1;
            // Throws if the running int index overflows.
            if (rank < 0) {
               CollectionsKt.throwIndexOverflow();
               throw null;
            }
            Series series = (Series) item;
            String id = series.id;
            // Ranks continue across pages: with startRank 20, the third series gets rank 23.
            Integer number = startRank + rank + 1;
            String text = (String) recommendTexts.get(series.id);
            if (text == null) {
               text = "";
            }
            // The generic platform recommendation is not shown.
            if (text.equals("平台推荐")) {
               text = null;
            }
            if (text == null) {
               text = "";
            }
            positions.put(id, new RankPosition(number, text));
            rank = nextRank;
         }

         int nextOffset = data.optInt("next_offset");
         List seen;
         if (cursor != null) {
            seen = cursor.seen;
         } else {
            seen = null;
         }
         if (seen == null) {
            seen = emptyList;
         }
         ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(seriesList, 10));
         int idCount = seriesList.size();
         int idIndex = 0;
         while (idIndex < idCount) {
            Object item = seriesList.get(idIndex);
            idIndex++;
            ids.add(((Series) item).id);
         }
         // Previous ids plus this page's, with duplicates removed in first-seen order. For
         // example, 40 seen ids and a page of 20 with 5 repeats give 55, and 55 > 40 lets paging
         // go on. A page of only repeats leaves 40 and stops it.
         List allSeen = CollectionsKt.distinct(CollectionsKt.plus(seen, ids));
         MobileRankCursor nextCursor;
         // Paging needs has_more, a non-empty page and a next_offset beyond the cursor's offset (0
         // on the first page), so a reply that does not advance ends paging.
         if (data.optBoolean("has_more") && !seriesList.isEmpty() && nextOffset > (cursor != null ? cursor.offset : 0)) {
            int seenCount = allSeen.size();
            List previous;
            if (cursor != null) {
               previous = cursor.seen;
            } else {
               previous = null;
            }
            // Only page on while new ids keep coming in, up to 2000 ids.
            if (seenCount > (previous == null ? emptyList : previous).size() && allSeen.size() < 2000) {
               String sessionId = TextUtilsKt.optTrimmedString("session_id", data);
               // A blank session_id falls back to the cursor's session id, then to empty text.
               if (StringsKt.isBlank(sessionId)) {
                  if (cursor != null) {
                     sessionId = cursor.sessionId;
                  } else {
                     sessionId = null;
                  }
                  if (sessionId == null) {
                     sessionId = "";
                  }
               }
               // The cursor carries the board key and the resolved sub-board id, so the next call
               // reuses that sub-board without resolving it again.
               nextCursor = new MobileRankCursor(boardKey, boardId, nextOffset, sessionId, allSeen);
            } else {
               nextCursor = null;
            }
         } else {
            nextCursor = null;
         }
         // hasMore mirrors whether a next cursor exists. The ComicRanking carries the positions
         // with a zero page total and empty updated text.
         return new PageSlice(new CatalogPage(seriesList, nextCursor != null, new ComicRanking(positions, 0, "")), nextCursor);
      } catch (Throwable thrown) {
         // Passes the IOExceptions raised above, unwrapped, out of a method that declares none.
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
