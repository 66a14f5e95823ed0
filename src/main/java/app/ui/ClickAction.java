package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final int index;
    public final Object extra;

    /**
     * This constructor always produces kind 0.
     */
    public ClickAction(h1.p_2 owner, int index, TextView extra) {
        this.kind = 0;
        this.owner = owner;
        this.index = index;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        int index = this.index;
        Object extra = this.extra;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                {
                    h1.p_2 factory = (h1.p_2) owner;
                    TextView textView = (TextView) extra;
                    factory.c(index, textView);
                    return;
                }
            case 1:
                {
                    // The ref is filled after the listener is created. A click before the dialog
                    // is assigned throws instead of dismissing.
                    Ref.ObjectRef dialogRef = (Ref.ObjectRef) owner;
                    h1.l_2 callback = (h1.l_2) extra;
                    Object dialog = dialogRef.element;
                    if (dialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dialog");
                        throw null;
                    }
                    ((AlertDialog) dialog).dismiss();
                    callback.a(index);
                    return;
                }
            default:
                {
                    // For kind 2 and above, owner must be the AlertDialog itself, or the cast
                    // fails.
                    Dialog dialog = (AlertDialog) owner;
                    h1.l_2 callback = (h1.l_2) extra;
                    dialog.dismiss();
                    callback.a(index);
                    return;
                }
        }
    }

    public ClickAction(Object owner, h1.l_2 callback, int index, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = callback;
        this.index = index;
    }
}
