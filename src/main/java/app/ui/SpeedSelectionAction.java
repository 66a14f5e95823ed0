/*
 * Applies a chosen playback speed, then updates the label and closes the dialog. With
 * applyToPlayer set, it sets a session override on the activity and the live player; otherwise it
 * saves the speed as the library default.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.TextView;
import androidx.media3.common.Player;

import app.playback.PlaybackSpeed;
import com.welvaza.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SpeedSelectionAction implements Function0 {
    public final boolean applyToPlayer;
    public final MainActivity activity;
    public final float speed;
    public final TextView label;
    public final Ref.ObjectRef dialogRef;

    public SpeedSelectionAction(boolean z, MainActivity mainActivity, float f, TextView textView, Ref.ObjectRef dialogHolder) {
        this.applyToPlayer = z;
        this.activity = mainActivity;
        this.speed = f;
        this.label = textView;
        this.dialogRef = dialogHolder;
    }

    @Override
    public final Object invoke() {
        Player playerControl;
        boolean z = this.applyToPlayer;
        MainActivity mainActivity = this.activity;
        float f = this.speed;
        if (z) {
            mainActivity.defaultScaleOverride = f;
        } else {
            LibraryRepository library = mainActivity.library;
            if (library != null) {
                library.setPlaybackSpeed(f);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            }
        }
        // The live player is updated only when one exists; a null player2 skips this step.
        if (z && (playerControl = mainActivity.player2) != null) {
            playerControl.setPlaybackSpeed(f);
        }
        TextView textView = this.label;
        Object tag = textView.getTag();
        // Rows tagged "playback-settings" keep their text; other labels get a prefix chosen by
        // mode, followed by the formatted speed.
        if (!Intrinsics.areEqual(tag instanceof String ? (String) tag : null, "playback-settings")) {
            String str = z ? "倍速 " : "默认倍速  ·  ";
            textView.setText(str + PlaybackSpeed.formatSpeed(f));
        }
        if (z) {
            mainActivity.applySpeedToPlayer();
        }
        // The dialog must be stored in dialogRef before this runs; otherwise the
        // uninitialized-property exception is thrown after the speed has already been applied.
        Object obj = this.dialogRef.element;
        if (obj != null) {
            ((AlertDialog) obj).dismiss();
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("dialog");
        throw null;
    }
}
