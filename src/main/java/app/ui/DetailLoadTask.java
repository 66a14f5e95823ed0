package app.ui;

import app.playback.Deadline;
import app.playback.SeriesDetail;
import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * DispatchTask2 2's load under its deadline: the shown detail read again from the content API
 * (a fresh copy, not the cache), for the request numbered sequence; then the series of the same
 * title (CacheTask 0), whose rows RowsCallback hands to SyncTask as the detail's seasons.
 */
public final class DetailLoadTask implements Function0 {
    public final MainActivity activity;
    public final SeriesDetail detail;
    public final Function1 callback;
    public final MainActivity owner;
    public final int sequence;
    public final Deadline deadline;

    public DetailLoadTask(MainActivity activity, SeriesDetail detail, Function1 callback, MainActivity owner, int sequence, Deadline deadline) {
        this.activity = activity;
        this.detail = detail;
        this.callback = callback;
        this.owner = owner;
        this.sequence = sequence;
        this.deadline = deadline;
    }

    @Override
    public Object invoke() {
        deadline.throwIfCancelled();
        SeriesDetail loaded = activity.dataSource().loadDetail(detail.series.id, true, null);
        new app.playback.CacheTask(activity.dataSource(), detail.series.title, deadline, new RowsCallback(activity, detail, callback, owner, sequence, deadline), 0).invoke();
        return loaded;
    }
}
