/*
 * Two-argument callback that opens a series' detail view from a tapped grid cover. invoke receives
 * the Series and its ImageView, checks that both are non-null, and calls
 * MainActivity.showDetailFromGrid with the host's activity, the series and the cover view. Every
 * branch, including the default, makes the identical call with the same fixed arguments, so
 * actionId does not change the outcome. It returns Unit.
 */
package app.ui;

import android.widget.ImageView;

import com.welvaza.nativeapp.MainActivity;

import app.playback.Series;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CoverLoader implements Function2 {
    public final int actionId;
    /**
     * Supplies the activity used for each detail request.
     */
    public final SearchBarHelper host;

    public CoverLoader(SearchBarHelper host, int actionId) {
        this.actionId = actionId;
        this.host = host;
    }

    /**
     * The first argument must be a Series and the second an ImageView; other types fail the casts,
     * and null fails the parameter checks.
     */
    @Override  // app.functions.BiFactory
    public final Object invoke(Object series, Object cover) {
        Series item = (Series)series;
        ImageView coverView = (ImageView)cover;
        // Starts as null, but every branch assigns Unit, so Unit is always what gets returned.
        Unit result = null;
        Unit unit = Unit.INSTANCE;
        SearchBarHelper host = this.host;
        switch(this.actionId) {
            case 0: {
                Intrinsics.checkNotNullParameter(item, "series");
                Intrinsics.checkNotNullParameter(coverView, "cover");
                MainActivity.showDetailFromGrid(host.activity, item, false, coverView, 2);
                result = unit;
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(item, "series");
                Intrinsics.checkNotNullParameter(coverView, "cover");
                MainActivity.showDetailFromGrid(host.activity, item, false, coverView, 2);
                result = unit;
                break;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(item, "series");
                Intrinsics.checkNotNullParameter(coverView, "cover");
                MainActivity.showDetailFromGrid(host.activity, item, false, coverView, 2);
                result = unit;
                break;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(item, "series");
                Intrinsics.checkNotNullParameter(coverView, "cover");
                MainActivity.showDetailFromGrid(host.activity, item, false, coverView, 2);
                result = unit;
                break;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(item, "series");
                Intrinsics.checkNotNullParameter(coverView, "cover");
                MainActivity.showDetailFromGrid(host.activity, item, false, coverView, 2);
                result = unit;
                break;
            }
            case 5: {
                Intrinsics.checkNotNullParameter(item, "series");
                Intrinsics.checkNotNullParameter(coverView, "cover");
                MainActivity.showDetailFromGrid(host.activity, item, false, coverView, 2);
                result = unit;
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(item, "series");
                Intrinsics.checkNotNullParameter(coverView, "cover");
                MainActivity.showDetailFromGrid(host.activity, item, false, coverView, 2);
                result = unit;
            }
        }

        return result;
    }
}
