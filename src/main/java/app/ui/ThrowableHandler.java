/*
 * Error callback for a series load: it takes a Throwable and either falls back to an empty detail
 * or shows the error in a container, depending on whether a series was given.
 */
package app.ui;

import android.widget.LinearLayout;

import app.playback.CloudProgress;
import app.playback.Series;
import app.playback.SeriesDetail;
import app.playback.UiTask;

import com.welvaza.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ThrowableHandler implements Function1 {
    public final Series tab;
    public final PlaybackLoadHandler loader;
    public final MainActivity activity;
    public final LinearLayout container;
    public final Series fallbackTab;
    public final boolean flag;
    public final CloudProgress options;

    public ThrowableHandler(Series series, PlaybackLoadHandler playbackLoadHandler, MainActivity mainActivity, LinearLayout linearLayout, Series series2, boolean flag, CloudProgress cloudProgress) {
        this.tab = series;
        this.loader = playbackLoadHandler;
        this.activity = mainActivity;
        this.container = linearLayout;
        this.fallbackTab = series2;
        this.flag = flag;
        this.options = cloudProgress;
    }

    @Override
    public final Object invoke(Object value) {
        Throwable problem = (Throwable) value;
        // A null throwable throws immediately.
        Intrinsics.checkNotNullParameter(problem, "problem");
        Series series = this.tab;
        // With a series present, the error is not shown; the loader gets a SeriesDetail of that
        // series with an empty list, so the load path goes on with no rows.
        if (series != null) {
            SeriesDetail seriesDetail = new SeriesDetail(series, CollectionsKt.emptyList(), null, 60);
            this.loader.invoke(seriesDetail);
        } else {
            MainActivity mainActivity = this.activity;
            // Without a series, the error is shown in the container along with a UiTask built from
            // the fallback series, the flag and the cloud progress.
            mainActivity.showLoadError(this.container, problem, new UiTask(mainActivity, this.fallbackTab, this.flag, this.options));
        }
        return Unit.INSTANCE;
    }
}
