/*
 * Kotlin function reference whose `action` decides where a one-argument call goes. It can post an
 * AlgorithmChange, handle a string, run a search, select a tab, ask a LibraryRepository whether a
 * key is known, or switch the ranking board. The receiver must fit the action, a LibraryRepository
 * for action 4 and a MainActivity for every other action, or the cast in `invoke` throws. Action 4
 * returns the `isKnown` result, and every other action returns Unit.
 */
package app.ui;

import app.core.DispatchTask;
import app.playback.AlgorithmChange;
import com.welvaza.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivityDispatcher extends FunctionReferenceImpl implements Function1 {
    public final int action;

    public MainActivityDispatcher(MainActivity activity) {
        // Described to Kotlin reflection as `switchTab(I)V` on the activity, while `invoke` runs
        // action 3.
        super(1, activity, MainActivity.class, "switchTab", "switchTab(I)V", 0);
        this.action = 3;
    }

    public MainActivityDispatcher(int arity, Object receiver, Class owner, String name, String signature, int action) {
        super(arity, receiver, owner, name, signature, 0);
        this.action = action;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean isRankTab = false;
        int currentAction = this.action;
        String str = "";
        Unit connect = Unit.INSTANCE;
        Object receiver = this.receiver;
        switch (currentAction) {
            case 0:
                AlgorithmChange p0 = (AlgorithmChange) obj;
                Intrinsics.checkNotNullParameter(p0, "p0");
                MainActivity target = (MainActivity) receiver;
                // The change is not applied inline; it is posted to the activity's main handler as
                // a DispatchTask.
                target.mainHandler.post(new DispatchTask(target, p0, 16));
                return connect;
            // Actions 1, 5 and 6 all pass the string to `handleValue`.
            case 1:
                String p02 = (String) obj;
                Intrinsics.checkNotNullParameter(p02, "p0");
                ((MainActivity) receiver).handleValue(p02);
                return connect;
            case 2:
                String p03 = (String) obj;
                Intrinsics.checkNotNullParameter(p03, "p0");
                MainActivity searchActivity = (MainActivity) receiver;
                searchActivity.search(p03);
                return connect;
            case 3:
                // The argument must be a Number; its int value is passed to `selectTab`.
                int intValue = ((Number) obj).intValue();
                MainActivity tabActivity = (MainActivity) receiver;
                tabActivity.selectTab(intValue);
                return connect;
            case 4:
                String p04 = (String) obj;
                Intrinsics.checkNotNullParameter(p04, "p0");
                return ((LibraryRepository) receiver).isKnown(p04);
            case 5:
                String p05 = (String) obj;
                Intrinsics.checkNotNullParameter(p05, "p0");
                ((MainActivity) receiver).handleValue(p05);
                return connect;
            case 6:
                String p06 = (String) obj;
                Intrinsics.checkNotNullParameter(p06, "p0");
                ((MainActivity) receiver).handleValue(p06);
                return connect;
            case 7:
                String key = (String) obj;
                Intrinsics.checkNotNullParameter(key, "p0");
                MainActivity activity = (MainActivity) receiver;
                // "_default" is turned into the empty string before it is compared with
                // `audioTrack`.
                if (key.equals("_default")) {
                    key = null;
                }
                String selected = key != null ? key : str;
                if (DialogHelper.isTabletPortrait(activity) && Intrinsics.areEqual(activity.currentScreen, "catalog")) {
                    if (Intrinsics.areEqual(activity.currentTab2, "rank")) {
                        isRankTab = true;
                    }
                    // `selectRank` runs only on the catalog rank tab in tablet portrait, and only
                    // when the key differs from `audioTrack`. For example, "_default" while
                    // `audioTrack` is "" does nothing.
                    if (isRankTab && !selected.equals(activity.audioTrack)) {
                        activity.selectRank(activity.baseKey, selected);
                        return connect;
                    }
                }
                return connect;
            default:
                String key2 = (String) obj;
                Intrinsics.checkNotNullParameter(key2, "p0");
                MainActivity activity2 = (MainActivity) receiver;
                if (DialogHelper.isTabletPortrait(activity2) && Intrinsics.areEqual(activity2.currentScreen, "catalog")) {
                    if (Intrinsics.areEqual(activity2.currentTab2, "rank")) {
                        isRankTab = true;
                    }
                    // A new base key calls `selectRank` with an empty second key, so the
                    // sub-selection starts over.
                    if (isRankTab && !key2.equals(activity2.baseKey)) {
                        activity2.selectRank(key2, str);
                        return connect;
                    }
                }
                return connect;
        }
    }
}
