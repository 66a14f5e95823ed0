/*
 * Function1 callback that passes a MobileRankPage it receives to MainActivity.applyRankResult with
 * the position, holders, flag, source page and key captured at construction. Unlike
 * DelayedRefreshTask, it checks neither the activity's lifecycle nor a Deadline, and it passes
 * true as the last argument.
 */
package app.ui;

import com.welvaza.nativeapp.MainActivity;

import app.playback.MobileRankPage;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class ResultHandler2 implements Function1 {
    public final MainActivity activity;
    public final Ref.ObjectRef primary;
    public final Ref.ObjectRef secondary;
    public final boolean forceRefresh;
    public final MobileRankPage source;
    public final String key;
    public final int position;

    public ResultHandler2(MainActivity activity, int i, Ref.ObjectRef holder, Ref.ObjectRef holder2, boolean forceRefresh, MobileRankPage page, String str) {
        this.activity = activity;
        this.position = i;
        this.primary = holder;
        this.secondary = holder2;
        this.forceRefresh = forceRefresh;
        this.source = page;
        this.key = str;
    }

    @Override
    public final Object invoke(Object obj) {
        MobileRankPage result = (MobileRankPage) obj;
        // A null result throws before anything is applied.
        Intrinsics.checkNotNullParameter(result, "result");
        MainActivity.applyRankResult(activity, position, primary, secondary, forceRefresh, source, key, result, true);
        return Unit.INSTANCE;
    }
}
