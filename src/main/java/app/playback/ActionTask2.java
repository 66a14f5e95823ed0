package app.playback;

import android.app.Activity;
import android.app.Dialog;

import app.ui.AccountManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/** "返回账号": closes the dialog in holder and reopens the account dialog. */
public final class ActionTask2 implements Function0 {
    public final Ref.ObjectRef holder;
    public final AccountManager manager;
    public final Activity activity;
    public final int kind;

    public ActionTask2(Ref.ObjectRef holder, AccountManager manager, Activity activity, int kind) {
        this.holder = holder;
        this.manager = manager;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        Object dialog = this.holder.element;
        if (dialog != null) {
            ((Dialog) dialog).dismiss();
        }
        this.manager.showAccountDialog(this.activity);
        return Unit.INSTANCE;
    }
}
