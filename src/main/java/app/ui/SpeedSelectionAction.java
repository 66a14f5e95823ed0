package app.ui;

import android.app.AlertDialog;
import android.widget.TextView;

import app.playback.PlaybackSpeed;
import com.welvaza.nativeapp.MainActivity;

/**
 * Applies a chosen speed and closes the dialog that offered it.
 */
public final class SpeedSelectionAction implements h1.a_2 {
    public final boolean applyToPlayer;
    public final MainActivity activity;
    public final float speed;
    public final TextView label;
    public final i1.m_2 dialogRef;

    public SpeedSelectionAction(boolean z, MainActivity mainActivity, float f, TextView textView, i1.m_2 dialogHolder) {
        this.applyToPlayer = z;
        this.activity = mainActivity;
        this.speed = f;
        this.label = textView;
        this.dialogRef = dialogHolder;
    }

    @Override
    public final Object b() {
        r.e_2 playerControl;
        boolean z = this.applyToPlayer;
        MainActivity mainActivity = this.activity;
        float f = this.speed;
        // When applyToPlayer is true, the running player's speed changes. When false, the speed is
        // stored as the library default and the player is left alone.
        if (z) {
            mainActivity.defaultScaleOverride = f;
        } else {
            LibraryRepository library = mainActivity.library;
            if (library != null) {
                library.setPlaybackSpeed(f);
            } else {
                i1.f_2.h("library");
                throw null;
            }
        }
        if (z && (playerControl = mainActivity.player2) != null) {
            playerControl.r(f);
        }
        TextView textView = this.label;
        Object tag = textView.getTag();
        // Views tagged "playback-settings" manage their own text, so the label is rewritten only
        // for other views.
        if (!i1.f_2.a(tag instanceof String ? (String) tag : null, "playback-settings")) {
            String str = z ? "倍速 " : "默认倍速  ·  ";
            textView.setText(str + PlaybackSpeed.formatSpeed(f));
        }
        if (z) {
            mainActivity.applySpeedToPlayer();
        }
        // The dialog must already be in the holder. Otherwise an exception follows after the speed
        // has been applied.
        Object obj = this.dialogRef.e;
        if (obj != null) {
            ((AlertDialog) obj).dismiss();
            return U0.h_2.a;
        }
        i1.f_2.h("dialog");
        throw null;
    }
}
