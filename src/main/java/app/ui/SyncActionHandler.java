/*
 * Runs one AccountManager action, chosen by kind: 0 submits AccountTask kind 1, 1 calls refresh,
 * and any other kind calls update with null; each returns Unit.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SyncActionHandler implements Function0 {
    public final int kind;
    public final AccountManager owner;

    public SyncActionHandler(AccountManager accountManager, int i) {
        this.kind = i;
        this.owner = accountManager;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AccountManager accountManager = this.owner;
                accountManager.submit(new AccountTask(accountManager, 1));
                break;
            case 1:
                this.owner.refresh();
                break;
            default:
                this.owner.update(null);
                break;
        }
        return Unit.INSTANCE;
    }
}
