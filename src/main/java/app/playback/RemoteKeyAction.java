package app.playback;

import com.welvaza.nativeapp.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * The TV settings' remote-key row (遥控上下键): each click flips the D-pad up/down action and
 * relabels the row held in holder (UiTask kind 1).
 */
public final class RemoteKeyAction implements Function0 {
    public final UiTask task;

    public RemoteKeyAction(MainActivity activity, Ref.ObjectRef holder, String label, boolean upOnly) {
        this.task = new UiTask(activity, holder, label, upOnly);
    }

    @Override
    public Object invoke() {
        return task.invoke();
    }
}
