/*
 * A single click-listener class serves several dialog callbacks, chosen by the constructor that
 * built it and by kind. A stored Function0 takes precedence over everything else. Otherwise kind 0
 * hands index and a text view to a two-argument function, kind 1 dismisses a dialog held in a
 * Kotlin reference cell and then reports index, and any other kind dismisses a dialog held
 * directly and then reports index.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final int index;
    public final Object extra;
    /** Set only by the (Function0, kind) constructor: the click runs it (DialogHelper buttons and rows, kinds 0 and 7). */
    public final Function0 action;

    public ClickAction(Function2 owner, int index, TextView extra) {
        this.kind = 0;
        this.owner = owner;
        this.index = index;
        this.extra = extra;
        this.action = null;
    }

    public ClickAction(Function0 action, int kind) {
        this.kind = kind;
        this.owner = null;
        this.index = 0;
        this.extra = null;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // This is checked before kind, so the kind passed along with a Function0 never reaches the
        // switch below.
        if (this.action != null) {
            this.action.invoke();
            return;
        }
        int kind = this.kind;
        int index = this.index;
        Object extra = this.extra;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                {
                    Function2 factory = (Function2) owner;
                    TextView textView = (TextView) extra;
                    factory.invoke(index, textView);
                    return;
                }
            case 1:
                {
                    Ref.ObjectRef dialogRef = (Ref.ObjectRef) owner;
                    Function1 callback = (Function1) extra;
                    Object dialog = dialogRef.element;
                    if (dialog == null) {
                        // The reference cell is still empty if a click lands before the dialog was
                        // stored in it, and this throws the Kotlin uninitialized-property
                        // exception naming dialog.
                        Intrinsics.throwUninitializedPropertyAccessException("dialog");
                        throw null;
                    }
                    ((AlertDialog) dialog).dismiss();
                    callback.invoke(index);
                    return;
                }
            default:
                {
                    Dialog dialog = (AlertDialog) owner;
                    Function1 callback = (Function1) extra;
                    dialog.dismiss();
                    callback.invoke(index);
                    return;
                }
        }
    }

    /**
     * Kind 0 belongs to the three-argument constructor. Here kind 1 needs a Ref.ObjectRef as owner
     * and other kinds need an AlertDialog, otherwise the cast in onClick throws.
     */
    public ClickAction(Object owner, Function1 callback, int index, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = callback;
        this.index = index;
        this.action = null;
    }
}
