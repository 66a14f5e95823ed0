/*
 * Applies a quality picked in a dialog. An explicit choice sets defaultTabOverride; otherwise the
 * quality is saved as the library default and the override is cleared. It then resets nextCursor
 * and retryCount4, updates the label and dismisses the dialog. For an explicit choice it also
 * restarts playback at the same item and position, unless skipResume is set.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import androidx.media3.exoplayer.ExoPlayer;

public final class QualitySelectCallback implements Function0 {
    public final boolean explicitQuality;
    public final MainActivity activity;
    public final int quality;
    public final TextView label;
    public final Ref.ObjectRef dialogHolder;
    public final boolean skipResume;

    public QualitySelectCallback(boolean explicitQuality, MainActivity activity, int quality, TextView label,
            Ref.ObjectRef dialogHolder, boolean skipResume) {
        this.explicitQuality = explicitQuality;
        this.activity = activity;
        this.quality = quality;
        this.label = label;
        this.dialogHolder = dialogHolder;
        this.skipResume = skipResume;
    }

    @Override
    public final Object invoke() {
        LibraryRepository libraryRepository;
        if (this.explicitQuality) {
            this.activity.defaultTabOverride = this.quality;
        } else {
            libraryRepository = this.activity.library;
            if (libraryRepository == null) {
                // throwUninitializedPropertyAccessException always throws, so a missing library
                // ends the callback before any state changes.
                Intrinsics.throwUninitializedPropertyAccessException("library");
                libraryRepository = null;
            }
            libraryRepository.setDefaultQuality(this.quality);
            this.activity.defaultTabOverride = null;
        }
        this.activity.nextCursor = "";
        this.activity.retryCount4 = 0;
        // A label tagged "playback-settings" keeps its text. Any other label gets a fixed prefix
        // chosen by explicitQuality, then the number and 'P', so quality 720 ends in "720P".
        if (!Intrinsics.areEqual(this.label.getTag(), "playback-settings")) {
            TextView textView = this.label;
            StringBuilder stringBuilder = new StringBuilder();
            String defaultPrefix = "\u9ed8\u8ba4\u6e05\u6670\u5ea6  \u00b7  ";
            stringBuilder.append(this.explicitQuality ? "\u6e05\u6670\u5ea6 " : defaultPrefix);
            stringBuilder.append(this.quality);
            stringBuilder.append('P');
            textView.setText(stringBuilder.toString());
        }
        Object dialog = this.dialogHolder.element;
        if (dialog == null) {
            // An empty dialog holder throws here, after the quality and label changes have already
            // been made.
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            dialog = null;
        }
        ((AlertDialog) dialog).dismiss();
        // The restart reuses currentIndex and currentPosition. It keeps playing if the player's
        // playWhenReady is set, or, when there is no player, if isDragging is set.
        if (this.explicitQuality && !this.skipResume) {
            MainActivity mainActivity = this.activity;
            int index = mainActivity.currentIndex;
            long currentPosition = mainActivity.currentPosition();
            ExoPlayer player = this.activity.player2;
            boolean playing;
            if (player != null) {
                playing = player.getPlayWhenReady();
            } else {
                playing = this.activity.isDragging;
            }
            MainActivity.playWithDelay(mainActivity, index, currentPosition, playing, 8);
        }
        return Unit.INSTANCE;
    }
}
