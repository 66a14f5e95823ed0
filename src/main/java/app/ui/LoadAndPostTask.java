/*
 * Runs a supplied function on whatever thread executes this task, then posts the outcome to the
 * activity's mainHandler. The outcome travels as a StatusUpdater together with the captured token,
 * timestamp, catalog index, label, views and ints.
 */
package app.ui;

import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;




import java.util.LinkedHashSet;
import kotlin.Result.Failure;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class LoadAndPostTask implements Runnable {
    public final Function0 $action;
    public final MainActivity this$0;
    public final Ref.ObjectRef $testToken;
    public final long $timestamp;
    public final LinkedHashSet $catalogIndex;
    public final String $label;
    public final TextView $btn;
    public final TextView $testResult;
    public final int $focusMode;
    public final int $index;

    public LoadAndPostTask(Function0 supplier, MainActivity mainActivity, Ref.ObjectRef dialogHolder, long j, LinkedHashSet linkedHashSet, String str, TextView textView, TextView textView2, int i, int i2) {
        this.$action = supplier;
        this.this$0 = mainActivity;
        this.$testToken = dialogHolder;
        this.$timestamp = j;
        this.$catalogIndex = linkedHashSet;
        this.$label = str;
        this.$btn = textView;
        this.$testResult = textView2;
        this.$focusMode = i;
        this.$index = i2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Function0 action = this.$action;
        Object obj;
        // Any Throwable, including errors, is caught and wrapped in a Kotlin Result.Failure, so
        // the posted StatusUpdater always runs and receives either the returned value or the
        // failure.
        try {
            obj = action.invoke();
        } catch (Throwable th) {
            obj = new Failure(th);
        }
        // Posting through mainHandler moves the UI update onto that handler's thread, wherever run
        // itself executed.
        this.this$0.mainHandler.post(new StatusUpdater(this.$testToken, this.$timestamp, obj, this.$catalogIndex, this.$label, this.$btn, this.$testResult, this.$focusMode, this.$index));
    }
}
