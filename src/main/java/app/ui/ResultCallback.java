/*
 * Applies the outcome of an asynchronous request to the activity, with an action code choosing the
 * handling and an int value carried alongside. Codes 0 and 1 handle hot-search success and
 * failure. They act only if the value still equals the activity's current request id and the TV
 * catalog search tab is open with a blank query, so stale responses are ignored. Any other code
 * treats the argument as a chosen UI scale index and the value as the current one, and saves and
 * recreates only on change.
 */
package app.ui;

import com.welvaza.nativeapp.MainActivity;

import app.playback.DelayedWriteQueue;
import app.playback.HotSearchBoard;
import app.playback.SearchResult;
import app.playback.SnapshotCodec;
import app.playback.Snapshot;
import kotlin.sequences.SequencesKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.ranges.RangesKt;

public final class ResultCallback implements Function1 {
    /**
     * Comes from the constructor parameter named requestId; both constructors store it here and
     * put their other int into value, and they differ only in parameter order.
     */
    public final int action;
    public final int value;
    public final MainActivity activity;

    public ResultCallback(int i, MainActivity activity, int requestId) {
        this.action = requestId;
        this.value = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.action;
        String str2 = "";
        Unit unit = Unit.INSTANCE;
        MainActivity activity = this.activity;
        int i2 = this.value;
        switch (i) {
            case 0: {
                SearchResult result = (SearchResult) obj;
                List list = result.boards;
                if (DialogHelper.isTvLayout(activity) && i2 == activity.requestId && Intrinsics.areEqual(activity.currentScreen, "catalog") && Intrinsics.areEqual(activity.currentTab2, "search") && StringsKt.isBlank(activity.searchText)) {
                    activity.catalogFlag = false;
                    activity.isEdited = true;
                    activity.cachedCatalog2 = result;
                    LibraryRepository library = activity.library;
                    String str = null;
                    if (library == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    library.loadSnapshot();
                    SearchResult result2 = SnapshotCodec.trimPage(result);
                    // Only a trimmed result that has items or boards is cached and queued for
                    // writing, stamped with the current time; an empty one leaves the stored
                    // snapshot as it was.
                    if (!result2.items.isEmpty() || !result2.boards.isEmpty()) {
                        long now = System.currentTimeMillis();
                        library.hotSearch = new Snapshot(result2, now);
                        DelayedWriteQueue delayedWriteQueue = library.writeQueue;
                        SavedStateSerializer serializer = new SavedStateSerializer(result2, now, 1);
                        delayedWriteQueue.enqueue(MapsKt.mapOf(new Pair("phone-hot-search-v1", serializer)));
                    }
                    // Keep the selected board if it is still present, otherwise fall back to the first one.
                    boolean found = false;
                    for (Object board : list) {
                        if (((HotSearchBoard) board).name.equals(activity.coverUrl)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // When the board list is empty, the selected board name becomes blank.
                        HotSearchBoard hotSearchBoard = (HotSearchBoard) CollectionsKt.firstOrNull(list);
                        if (hotSearchBoard != null) {
                            str = hotSearchBoard.name;
                        }
                        activity.coverUrl = str != null ? str : str2;
                    }
                    activity.updateTabContent();
                }
                return unit;
            }
            case 1: {
                Throwable it = (Throwable) obj;
                if (DialogHelper.isTvLayout(activity) && i2 == activity.requestId && Intrinsics.areEqual(activity.currentScreen, "catalog") && Intrinsics.areEqual(activity.currentTab2, "search") && StringsKt.isBlank(activity.searchText)) {
                    activity.catalogFlag = false;
                    activity.isEdited = true;
                    String message = it.getMessage();
                    // Shows only the first line of the message, cut to 120 characters; a null
                    // message gives an empty line.
                    String line = (String) SequencesKt.firstOrNull(StringsKt.lineSequence(message == null ? "" : message));
                    activity.lastFilter = "热搜加载失败：" + StringsKt.take(line != null ? line : str2, 120) + "\n点此重试";
                    activity.updateTabContent();
                }
                return unit;
            }
            case 2: {
                int intValue = (Integer) obj;
                // Picking the current scale does nothing, which avoids an unneeded recreate.
                if (intValue != i2) {
                    // Clamps to a valid option index; e.g. with 5 options, 7 becomes 4 and -1
                    // becomes 0.
                    int scale = RangesKt.coerceIn(intValue, 0, UiScale.scaleOptions.size() - 1);
                    UiSettings.setSetting(scale, "uiScale");
                    // Records the current tab and a label in CrashReports before recreating,
                    // whereas the default code only sets the enabled flag.
                    CrashReports.cachedIndex = activity.currentTab3;
                    CrashReports.cachedName = "界面缩放";
                    activity.recreate();
                }
                return unit;
            }
            default: {
                int intValue2 = (Integer) obj;
                if (intValue2 != i2) {
                    int scale2 = RangesKt.coerceIn(intValue2, 0, UiScale.scaleOptions.size() - 1);
                    UiSettings.setSetting(scale2, "uiScale");
                    CrashReports.enabled = true;
                    activity.recreate();
                }
                return unit;
            }
        }
    }

    public ResultCallback(MainActivity activity, int i, int requestId) {
        this.action = requestId;
        this.activity = activity;
        this.value = i;
    }
}
