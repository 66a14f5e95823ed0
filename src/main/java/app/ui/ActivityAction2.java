package app.ui;

import android.app.Activity;

import functions.Supplier;
import core.Unit;

/**
 * Every type, including unknown ones, starts login with the stored activity. type only tells
 * instances apart.
 */
public final class ActivityAction2 implements Supplier {

    public final int type;

    public final AccountController controller;

    public final Activity activity;

    public ActivityAction2(AccountController accountController, Activity activity, int type) {
        this.type = type;
        this.controller = accountController;
        this.activity = activity;
    }

    @Override // functions.Supplier
    public final Object get() {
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
