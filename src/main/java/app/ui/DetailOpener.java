package app.ui;

import app.playback.SeriesDetail;
import com.welvaza.nativeapp.MainActivity;

/**
 * Opens the detail page of a detail's series: a detail with episodes shows at once, a bare one (as
 * DetailSwitchErrorHandler hands over after a failed switch) is loaded from the content API first.
 */
public final class DetailOpener {
    public final MainActivity activity;
    public final boolean autoplay;

    public DetailOpener(MainActivity activity, boolean autoplay) {
        this.activity = activity;
        this.autoplay = autoplay;
    }

    public final void a(SeriesDetail detail) {
        MainActivity.showDetail$default(activity, detail.series, autoplay, false, null, detail, null, 44);
    }
}
