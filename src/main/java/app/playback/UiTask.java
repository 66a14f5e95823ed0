/*
 * Runs one of three deferred UI jobs, picked by the constructor used: loading related items for a
 * SeriesDetail, toggling the D-pad up/down action, or opening a series. Each constructor fixes
 * kind, and invoke casts owner, state and payload to the types that constructor takes. Kind 0
 * returns the related list; the other kinds return Unit.
 */
package app.playback;

import app.ui.PlaybackExtras;

import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import java.util.List;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class UiTask implements Function0 {
    public final int kind;
    public final Object owner;
    public final Object state;
    public final boolean flag;
    public final Object payload;

    public UiTask(MainActivity owner, Series state, boolean flag, CloudProgress payload) {
        this.kind = 2;
        this.owner = owner;
        this.state = state;
        this.flag = flag;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Repository repository = (Repository) this.owner;
                SeriesDetail detail = (SeriesDetail) this.state;
                Object related = detail.related;
                String query = (String) this.payload;
                // With flag false, or when fetchRelated throws, detail.related is returned
                // unchanged; only a successful fetch replaces it.
                if (this.flag) {
                    Object result;
                    try {
                        result = repository.fetchRelated(detail.series, query);
                    } catch (Throwable error) {
                        result = new Result.Failure(error);
                    }

                    if (!(result instanceof Result.Failure)) {
                        related = result;
                    }
                    related = (List) related;
                }
                return related;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.owner;
                Ref.ObjectRef holder = (Ref.ObjectRef) this.state;
                String label = (String) this.payload;
                PlaybackExtras extras = activity.extras;
                if (extras == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("extras");
                    throw null;
                }

                // Toggles between the two values: switch becomes panel, and any other stored value
                // becomes switch.
                String action = extras.getDpadUpDownAction().equals("switch") ? "panel" : "switch";
                // SharedPreferences apply writes asynchronously, so the label update below does
                // not wait for the disk write.
                extras.prefs.edit().putString("dpadUpDownAction", action).apply();
                // holder.element must already hold the TextView when invoke runs; otherwise this
                // throws an uninitialized-property exception.
                Object view = holder.element;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("upDown");
                    throw null;
                }
                ((TextView) view).setText(label + "  ·  " + MainActivity.dpadActionLabel(activity, this.flag));
                break;
            }
            default: {
                MainActivity activity = (MainActivity) this.owner;
                Series series = (Series) this.state;
                CloudProgress progress = (CloudProgress) this.payload;
                boolean autoContinue = activity.autoContinue;
                // autoContinue is read from the activity when the task runs, not when it is
                // created.
                MainActivity.openSeries(activity, series, this.flag, autoContinue, progress, null, null, 48);
                break;
            }
        }
        return Unit.INSTANCE;
    }

    public UiTask(MainActivity owner, Ref.ObjectRef state, String payload, boolean flag) {
        this.kind = 1;
        this.owner = owner;
        this.state = state;
        this.payload = payload;
        this.flag = flag;
    }

    public UiTask(boolean flag, Repository owner, SeriesDetail state, String payload) {
        this.kind = 0;
        this.flag = flag;
        this.owner = owner;
        this.state = state;
        this.payload = payload;
    }
}
