package app.ui;

import com.welvaza.nativeapp.MainActivity;

import app.playback.MobileRankPage;
import core.Unit;
import functions.Consumer;
import runtime.DialogHolder;
import runtime.Intrinsics;

public final class ResultHandler2 implements Consumer {
    public final MainActivity activity;
    public final DialogHolder primary;
    public final DialogHolder secondary;
    public final boolean forceRefresh;
    public final MobileRankPage source;
    public final String key;
    public final int position;

    public ResultHandler2(MainActivity activity, int i, DialogHolder holder, DialogHolder holder2, boolean forceRefresh, MobileRankPage page, String str) {
        this.activity = activity;
        this.position = i;
        this.primary = holder;
        this.secondary = holder2;
        this.forceRefresh = forceRefresh;
        this.source = page;
        this.key = str;
    }

    @Override
    public final Object accept(Object obj) {
        // The cast passes a null through. The null check on the next lines is what rejects it.
        MobileRankPage result = (MobileRankPage) obj;
        int i = MainActivity.initialMode;
        Intrinsics.checkNotNullParameter(result, "result");
        // The trailing true is the only difference from DelayedRefreshTask, which makes the same
        // call with false.
        MainActivity.applyRankResult(activity, position, primary, secondary, forceRefresh, source, key, result, true);
        return Unit.INSTANCE;
    }
}
