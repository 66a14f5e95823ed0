package app.ui;

import app.playback.Deadline;
import app.playback.SeriesDetail;

import com.welvaza.nativeapp.MainActivity;

import java.util.List;

/**
 * The rows are not processed inside this callback. They are posted to mainHandler and handled
 * later by SyncTask together with the original request and callback.
 */
public final class RowsCallback implements h1.l_2 {
    public final MainActivity activity;

    public final SeriesDetail request;
    public final h1.l_2 callback;

    public final MainActivity hostActivity;

    public final int index;
    public final Deadline options;

    public RowsCallback(MainActivity activity, SeriesDetail request, h1.l_2 callback, MainActivity hostActivity, int index, Deadline deadline) {
        this.activity = activity;
        this.request = request;
        this.callback = callback;
        this.hostActivity = hostActivity;
        this.index = index;
        this.options = deadline;
    }

    @Override
    public final Object a(Object value) {
        List list = (List) value;
        int i = MainActivity.stability;
        i1.f_2.e(list, "rows");
        MainActivity mainActivity = this.activity;
        // Posting defers the work to mainHandler's thread. The index and options are captured now,
        // at callback time.
        mainActivity.mainHandler.post(new SyncTask(mainActivity, this.request, list, this.callback, this.hostActivity, this.index, this.options));
        return U0.h_2.a;
    }
}
