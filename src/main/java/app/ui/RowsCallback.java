/*
 * Receives a list of rows from an asynchronous load and forwards it, with the request, callback,
 * host activity, index and deadline given at construction, to a SyncTask posted on the activity's
 * main handler.
 */
package app.ui;

import app.playback.Deadline;
import app.playback.SeriesDetail;

import com.welvaza.nativeapp.MainActivity;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class RowsCallback implements Function1 {
    public final MainActivity activity;

    public final SeriesDetail request;
    public final Function1 callback;

    public final MainActivity hostActivity;

    public final int index;
    public final Deadline options;

    public RowsCallback(MainActivity activity, SeriesDetail request, Function1 callback, MainActivity hostActivity, int index, Deadline deadline) {
        this.activity = activity;
        this.request = request;
        this.callback = callback;
        this.hostActivity = hostActivity;
        this.index = index;
        this.options = deadline;
    }

    @Override
    public final Object invoke(Object value) {
        List list = (List) value;
        // A null rows list throws immediately, before anything is posted.
        Intrinsics.checkNotNullParameter(list, "rows");
        MainActivity mainActivity = this.activity;
        // Posting moves the work onto the main handler's thread whatever thread delivered the
        // rows, and all stored values reach SyncTask unchanged.
        mainActivity.mainHandler.post(new SyncTask(mainActivity, this.request, list, this.callback, this.hostActivity, this.index, this.options));
        return Unit.INSTANCE;
    }
}
