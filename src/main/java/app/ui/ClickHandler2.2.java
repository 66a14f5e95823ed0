package app.ui;

import android.view.View;

import com.welvaza.nativeapp.MainActivity;

import app.playback.SeriesDetail;
import kotlin.jvm.internal.Ref;

/**
 * The refs are shared holders, so their values are read when the click happens, not when the
 * handler is built. Clicks do nothing while first holds a value.
 */
public final class ClickHandler2 implements View.OnClickListener {
    public final Ref.ObjectRef first;
    public final ActivityHost holder;
    public final int kind;
    public final Ref.ObjectRef second;

    public ClickHandler2(Ref.ObjectRef objectRef, ActivityHost activityHost, Ref.ObjectRef objectRef2, int i) {
        this.kind = i;
        this.first = objectRef;
        this.holder = activityHost;
        this.second = objectRef2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity;
        switch (this.kind) {
            case 0:
                Ref.ObjectRef objectRef = this.first;
                if (objectRef.element == null) {
                    mainActivity = this.holder.activity;
                    SeriesDetail seriesDetail = (SeriesDetail) this.second.element;
                    DialogHelper.showSeriesCacheDialog(mainActivity, seriesDetail.series, seriesDetail);
                }
                return;
            default:
                Ref.ObjectRef objectRef2 = this.first;
                if (objectRef2.element == null) {
                    mainActivity = this.holder.activity;
                    Ref.ObjectRef objectRef3 = this.second;
                    int i = MainActivity.initialMode;
                    // Playback restarts at the stored index and resume position.
                    mainActivity.restartPlayback(((Playback) objectRef3.element).playIndex, ((Playback) objectRef3.element).resumePosition, true);
                }
                return;
        }
    }
}
