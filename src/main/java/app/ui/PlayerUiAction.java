/*
 * Two button actions for the player screen, chosen by which constructor built the object. Kind 0
 * toggles the synopsis between 2 and 20 lines and relabels its button. Kind 1 moves the seek step
 * to its next option, saves it to preferences and rewrites both labels. Each path throws Kotlin's
 * uninitialized-property exception if its holder or the activity's extras is still null.
 */
package app.ui;

import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class PlayerUiAction implements Function0 {
    public final MainActivity activity;
    public final int kind;
    public final TextView label;
    public final Ref.ObjectRef state;

    public PlayerUiAction(MainActivity mainActivity, TextView textView, Ref.ObjectRef holder) {
        // The two constructors differ only in parameter order (TextView before or after the
        // holder), and that order sets the kind.
        this.kind = 0;
        this.activity = mainActivity;
        this.label = textView;
        this.state = holder;
    }

    public PlayerUiAction(MainActivity mainActivity, Ref.ObjectRef holder, TextView textView) {
        this.kind = 1;
        this.activity = mainActivity;
        this.state = holder;
        this.label = textView;
    }

    @Override // function.Supplier
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Unit done = Unit.INSTANCE;
                TextView label = this.label;
                Ref.ObjectRef state = this.state;
                MainActivity activity = this.activity;
                // The flag is flipped first, so the line limit and button text below follow the
                // new state: expanded gives 20 lines, collapsed gives 2.
                boolean z = !activity.isDetailShown;
                activity.isDetailShown = z;
                label.setMaxLines(z ? 20 : 2);
                Object obj = state.element;
                if (obj != null) {
                    ((TextView) obj).setText(activity.isDetailShown ? "收起简介" : "完整简介");
                    Object obj2 = state.element;
                    if (obj2 != null) {
                        ((TextView) obj2).post(new app.core.DeferredTask(12, state));
                        return done;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("synopsisButton");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("synopsisButton");
                throw null;
            default:
                MainActivity activity2 = this.activity;
                List list = PlaybackExtras.seekStepOptions;
                PlaybackExtras extras = activity2.extras;
                if (extras != null) {
                    // cycle to the next step option, wrapping around at the end
                    int intValue = ((Number) list.get((list.indexOf(extras.getSeekStepSeconds()) + 1) % list.size())).intValue();
                    // apply commits the new step to memory at once and writes it to disk in the
                    // background.
                    extras.prefs.edit().putInt("seekStepSeconds", intValue).apply();
                    TextView label2 = this.label;
                    Object obj3 = this.state.element;
                    if (obj3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("step");
                        throw null;
                    }
                    TextView textView = (TextView) obj3;
                    PlaybackExtras extras2 = activity2.extras;
                    if (extras2 != null) {
                        // Both labels show the step as read back from extras after the save, not
                        // the computed intValue.
                        textView.setText("快进步长  ·  " + extras2.getSeekStepSeconds() + " 秒");
                        PlaybackExtras extras3 = activity2.extras;
                        if (extras3 != null) {
                            label2.setText("遥控器按键  ·  快进 " + extras3.getSeekStepSeconds() + " 秒");
                            return Unit.INSTANCE;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("extras");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("extras");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("extras");
                throw null;
        }
    }
}
