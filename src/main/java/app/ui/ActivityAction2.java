/*
 * Defers the start of a login. When invoked, it calls beginLogin on the stored controller with the
 * stored activity and returns Unit, so it can be passed to Kotlin code that expects a function
 * with no arguments.
 */
package app.ui;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityAction2 implements Function0 {

    public final int type;

    public final AccountManager controller;

    public final Activity activity;

    public ActivityAction2(AccountManager accountController, Activity activity, int type) {
        this.type = type;
        this.controller = accountController;
        this.activity = activity;
    }

    @Override // functions.Supplier
    public final Object invoke() {
        // Every type value, including values outside 0 to 2, takes the same login path, so type
        // does not change the result.
        switch (this.type) {
            case 0:
                this.controller.beginLogin(this.activity);
                return Unit.INSTANCE;
            case 1:
                this.controller.beginLogin(this.activity);
                return Unit.INSTANCE;
            case 2:
                this.controller.beginLogin(this.activity);
                return Unit.INSTANCE;
            default:
                this.controller.beginLogin(this.activity);
                return Unit.INSTANCE;
        }
    }
}
