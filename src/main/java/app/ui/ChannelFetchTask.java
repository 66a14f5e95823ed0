/*
 * Picks and runs one catalog-page load through MainActivity and its repository, returning the
 * resulting CatalogPage. Mode 0 browses, either the hot or default page or a browse filtered by
 * filterA and filterB. Mode 2 either browses the AI item type with filterC or loads the query
 * board with the activity's current board state. Any other mode runs a keyword search. The
 * captured fields are fixed at construction, but the repository and the board state are read from
 * the activity only when invoke runs.
 */
package app.ui;

import app.playback.Board;
import app.playback.BoardHolder;
import app.playback.CatalogPage;
import app.playback.Genre;
import app.playback.ItemType;
import app.playback.Repository;
import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.functions.Function0;

import java.util.Objects;

/** Lambda replacement for MainActivity's repeated channel-fetch task lambdas. */
public final class ChannelFetchTask implements Function0 {
  public final int kind;
  public final int mode;
  public final boolean preferHot;
  public final String tab;
  public final MainActivity activity;
  public final int page;
  public final ItemType filterA;
  public final Genre filterB;
  public final boolean useList;
  public final Genre filterC;
  public final Board query;
  public final String keyword;

  public ChannelFetchTask(
      int mode,
      boolean preferHot,
      String tab,
      MainActivity activity,
      int page,
      ItemType filterA,
      Genre filterB,
      boolean useList,
      Genre filterC,
      Board query,
      String keyword,
      int kind) {
    this.kind = kind;
    this.mode = mode;
    this.preferHot = preferHot;
    this.tab = tab;
    this.activity = activity;
    this.page = page;
    this.filterA = filterA;
    this.filterB = filterB;
    this.useList = useList;
    this.filterC = filterC;
    this.query = query;
    this.keyword = keyword;
  }

  @Override
  public final Object invoke() {
    ItemType aiType = ItemType.AI;
    // Both kind branches run the same selection, so the returned page depends only on mode and the
    // captured fields. Example: kind 0 and kind 5 with equal fields make the same call.
    switch (kind) {
      case 0 -> {
        CatalogPage result;
        // Any mode other than 0 and 2 (for example 1, 3 or -1) searches with keyword, page and
        // filterA.
        if (mode != 0) {
          if (mode != 2) {
            result = activity.repository().search(keyword, page, filterA);
          } else {
            Repository repository = activity.repository();
            // With useList set, filterA is ignored and the item type is fixed to AI. Without it,
            // the board is loaded with whatever BoardHolder boardState holds at invoke time.
            result = useList ? repository.browse(page, aiType, filterC)
                : repository.loadBoard(query, page, (BoardHolder) activity.boardState.get());
          }
        } else {
          // With preferHot and tab exactly "hot" (Objects.equals also accepts a null tab), the hot
          // page for page is loaded. With preferHot and any other tab, the default page is loaded,
          // which takes no page number.
          result = preferHot ? Objects.equals(tab, "hot") ? activity.loadHotPage(page) : activity.loadDefaultPage()
              : activity.repository().browse(page, filterA, filterB);
        }
        return result;
      }
      default -> {
        CatalogPage result;
        if (mode != 0) {
          if (mode != 2) {
            result = activity.repository().search(keyword, page, filterA);
          } else {
            Repository repository = activity.repository();
            result = useList ? repository.browse(page, aiType, filterC)
                : repository.loadBoard(query, page, (BoardHolder) activity.boardState.get());
          }
        } else {
          result = preferHot ? Objects.equals(tab, "hot") ? activity.loadHotPage(page) : activity.loadDefaultPage()
              : activity.repository().browse(page, filterA, filterB);
        }
        return result;
      }
    }
  }
}
