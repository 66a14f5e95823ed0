/*
 * Kotlin Function1 serving two callbacks picked by kind, both returning Unit. Kind 0 takes an
 * Integer menu choice and acts on the AccountManager. Any other kind takes a Throwable from a
 * failed login-state save and shows a dialog whose retry action is an ActivityAction2 for the same
 * owner and activity.
 */
package app.ui;

import android.app.Activity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;


public final class LoginStateHandler implements Function1 {
    public final int kind;
    public final AccountManager owner;
    public final Activity ctx;

    public LoginStateHandler(AccountManager owner, Activity context, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.ctx = context;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                // A null argument throws NullPointerException while being unboxed here.
                int value = (Integer) obj;
                AccountManager mgr = owner;
                // When signed out, every choice just starts login with the stored activity.
                if (!mgr.isSignedIn()) {
                    mgr.beginLogin(ctx);
                    return Unit.INSTANCE;
                }
                // Choices outside 0..2 do nothing.
                switch (value) {
                    case 0:
                        mgr.loadCloudHistory(null);
                        return Unit.INSTANCE;
                    case 1:
                        mgr.syncLocalToCloud(new SyncStatusReporter(mgr, 0));
                        return Unit.INSTANCE;
                    case 2:
                        mgr.signOut();
                        return Unit.INSTANCE;
                    default:
                        return Unit.INSTANCE;
                }
            }
            default: {
                Throwable th = (Throwable) obj;
                // A null failure throws before any message or dialog is built.
                Intrinsics.checkNotNullParameter(th, "failure");
                String msg = AccountManager.friendlyErrorMessage(th);
                owner.showInfoDialog(ctx, "登录状态保存失败", msg, "重新扫码", new ActivityAction2(owner, ctx, 0), true);
                return Unit.INSTANCE;
            }
        }
    }
}
