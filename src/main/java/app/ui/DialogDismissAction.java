/*
 * Builds a Kotlin no-argument callback that closes an AlertDialog kept in a shared Ref and then
 * runs a follow-up action. The dialog is read from the holder only when invoke runs, so the holder
 * can be filled after this object is built. All three token branches behave the same way, and each
 * returns Unit after the follow-up.
 */
package app.ui;

import android.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DialogDismissAction implements Function0 {

    /**
     * The dialog's creator fills this in; if it is still null when invoke runs, the dialog was
     * never assigned.
     */
    public final Ref.ObjectRef dialogHolder;
    public final Function0 next;
    public final int token;

    public DialogDismissAction(Ref.ObjectRef dialogHolder, Function0 next, int token) {
        this.token = token;
        this.dialogHolder = dialogHolder;
        this.next = next;
    }

    /** Cancel and confirm buttons that only close their sheet (DialogHelper tokens 6 and 7). */
    public DialogDismissAction(Ref.ObjectRef dialogHolder, int token) {
        // The follow-up here is ChoiceExtraAction(1), so the sheet closes with nothing else
        // chained by the caller.
        this(dialogHolder, new app.playback.ChoiceExtraAction(1), token);
    }

    @Override
    public final Object invoke() {
        switch (this.token) {
            case 0: {
                Object dialog = this.dialogHolder.element;
                if (dialog != null) {
                    ((AlertDialog) dialog).dismiss();
                    // The follow-up runs only after dismiss, so it sees the sheet already closed.
                    this.next.invoke();
                    return Unit.INSTANCE;
                }
                // A missing dialog raises Kotlin's uninitialized-property error named dialog, and
                // the throw after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            }
            case 1: {
                Object dialog = this.dialogHolder.element;
                if (dialog != null) {
                    ((AlertDialog) dialog).dismiss();
                    this.next.invoke();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            }
            default: {
                Object dialog = this.dialogHolder.element;
                if (dialog != null) {
                    ((AlertDialog) dialog).dismiss();
                    this.next.invoke();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            }
        }
    }
}
