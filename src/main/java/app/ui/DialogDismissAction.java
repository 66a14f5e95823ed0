package app.ui;

import android.app.AlertDialog;

/**
 * All tokens behave alike: dismiss the dialog held in dialogHolder, then run next.
 */
public final class DialogDismissAction implements h1.a_2 {

    public final i1.m_2 dialogHolder;
    public final h1.a_2 next;
    public final int token;

    public DialogDismissAction(i1.m_2 dialogHolder, h1.a_2 next, int token) {
        this.token = token;
        this.dialogHolder = dialogHolder;
        this.next = next;
    }

    @Override
    public final Object b() {
        switch (this.token) {
            case 0: {
                // The dialog is dismissed before next runs. With no dialog stored, this method
                // never returns normally.
                Object dialog = this.dialogHolder.e;
                if (dialog != null) {
                    ((AlertDialog) dialog).dismiss();
                    this.next.b();
                    return U0.h_2.a;
                }
                i1.f_2.h("dialog");
                throw null;
            }
            case 1: {
                Object dialog = this.dialogHolder.e;
                if (dialog != null) {
                    ((AlertDialog) dialog).dismiss();
                    this.next.b();
                    return U0.h_2.a;
                }
                i1.f_2.h("dialog");
                throw null;
            }
            default: {
                Object dialog = this.dialogHolder.e;
                if (dialog != null) {
                    ((AlertDialog) dialog).dismiss();
                    this.next.b();
                    return U0.h_2.a;
                }
                i1.f_2.h("dialog");
                throw null;
            }
        }
    }
}
