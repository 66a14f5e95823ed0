package app.playback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/** Readers for the hot-search cards and the ranking selectors. */
public final class SeriesParser {
    /** Ids of rank contents and boards. */
    public static final Regex holder = new Regex("[A-Za-z0-9_-]{1,100}");

    private SeriesParser() {
    }

    /**
     * Hot-search cards: each a series object with its "rank"; a card without a rank takes its
     * place in the list. Cards that are not a valid series are skipped.
     */
    public static List parseCards(JSONArray cards) {
        if (cards == null) {
            return CollectionsKt.emptyList();
        }
        ArrayList result = new ArrayList();
        List objects = TextUtilsKt.toObjectList(cards);
        for (int i = 0; i < objects.size(); i++) {
            JSONObject card = (JSONObject) objects.get(i);
            Series series = CatalogParser.parseSeries(card, card);
            if (series != null) {
                int rank = card.optInt("rank", 0);
                result.add(new SearchItem(series, rank > 0 ? rank : i + 1));
            }
        }
        return result;
    }

    /**
     * The rank contents of a ranking cell view ("rank_contents"), each with its boards. Entries
     * with an invalid id or a blank name are skipped; a missing list gives an empty one.
     */
    public static ArrayList parseSelectors(JSONObject cellView) {
        ArrayList contents = new ArrayList();
        JSONArray array = cellView.optJSONArray("rank_contents");
        if (array == null) {
            return contents;
        }
        for (Object item : TextUtilsKt.toObjectList(array)) {
            JSONObject content = (JSONObject) item;
            String id = TextUtilsKt.optTrimmedString("id", content);
            String name = TextUtilsKt.cleanText(TextUtilsKt.optTrimmedString("name", content));
            if (!holder.matches(id) || StringsKt.isBlank(name)) {
                continue;
            }
            ArrayList boards = new ArrayList();
            JSONArray boardArray = content.optJSONArray("boards");
            if (boardArray != null) {
                for (Object boardItem : TextUtilsKt.toObjectList(boardArray)) {
                    JSONObject board = (JSONObject) boardItem;
                    String boardId = TextUtilsKt.optTrimmedString("id", board);
                    String boardName = TextUtilsKt.cleanText(TextUtilsKt.optTrimmedString("name", board));
                    if (holder.matches(boardId) && !StringsKt.isBlank(boardName)) {
                        boards.add(new MobileRankBoard(boardId, boardName, board.optBoolean("selected")));
                    }
                }
            }
            contents.add(new MobileRankContent(id, name, content.optBoolean("selected"), boards));
        }
        return contents;
    }
}
