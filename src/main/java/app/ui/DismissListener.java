/*
 * Tears down whatever object was captured at construction when a dialog closes, with kind choosing
 * the teardown. Kind 0 clears a static crash-report dialog reference. Kind 1 releases a held
 * resource. Kind 2 stops and empties an artwork overlay. Any other kind removes a download
 * dialog's listener from its library and rebinds its cover.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

// Dialog dismiss handler; the kind selects which captured target is cleaned up.
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.kind) {
            case 0:
                // The static host is cleared only while it still points at this target, so a newer
                // dialog that has already replaced it keeps its reference.
                if (CrashReports.dialogHost == this.target) {
                    CrashReports.dialogHost = null;
                    return;
                }
                return;
            case 1:
                ((ResourceHolder) this.target).resource.release();
                return;
            case 2:
                ArtworkOverlay overlay = (ArtworkOverlay) this.target;
                ValueAnimator animator = overlay.animator;
                // Both fields are read into locals and nulled before cancel and deliver run, so
                // anything those calls trigger finds the overlay already cleared.
                overlay.animator = null;
                if (animator != null) {
                    animator.cancel();
                }
                Integer pending = overlay.pending;
                overlay.pending = null;
                overlay.artwork = null;
                overlay.backdrop = null;
                overlay.placeholder = null;
                overlay.resources.release();
                if (pending != null) {
                    overlay.callback.deliver(pending);
                    return;
                }
                return;
            default:
                OfflineDownloadDialog dialogHost = (OfflineDownloadDialog) this.target;
                Function0 listener = dialogHost.listener;
                Intrinsics.checkNotNullParameter(listener, "listener");
                dialogHost.library.listeners.remove(listener);
                dialogHost.activity.bindArtwork(dialogHost.cover);
                return;
        }
    }
}
