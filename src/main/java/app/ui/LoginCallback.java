/*
 * Kotlin callback with two behaviours chosen by kind, both acting on one AccountManager. Kind 0
 * takes a Throwable and shows its friendly error text as a toast. Every other kind takes a Pair of
 * credentials and cloud profile and switches the manager to that account. It clears the cached
 * records and marks the status as loading, then starts a fresh cloud-history load.
 */
package app.ui;

import app.playback.AccountCredentials;
import app.playback.CloudProfile;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LoginCallback implements Function1 {
    public final int kind;
    public final AccountManager owner;

    public LoginCallback(AccountManager accountManager, int i) {
        this.kind = i;
        this.owner = accountManager;
    }

    @Override // function.Consumer
    public final Object invoke(Object obj) {
        // Only 0 selects the error path. Any other value, not just 1, is treated as a login
        // success.
        switch (kind) {
            case 0:
                AccountManager accountManager = owner;
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNull(th, "it");
                accountManager.showToast(AccountManager.friendlyErrorMessage(th));
                return Unit.INSTANCE;
            default:
                AccountManager accountManager2 = owner;
                Pair header = (Pair) obj;
                Intrinsics.checkNotNull(header, "it");
                // The pair's order is fixed: credentials first, profile second. Swapping them
                // fails on the casts.
                AccountCredentials credentials = (AccountCredentials) header.getFirst();
                CloudProfile profile = (CloudProfile) header.getSecond();
                accountManager2.credentials = credentials;
                accountManager2.accountInfo = profile;
                // The old account's history is dropped before the new one loads, so nothing stale
                // shows under the new login.
                accountManager2.records = CollectionsKt.emptyList();
                // The counter moves on with each login, so it differs from any value that was read
                // before the switch.
                accountManager2.generation++;
                accountManager2.statusText = "已登录，正在读取云端历史…";
                // Pending work is cancelled after the new state is set and before the new history
                // load starts.
                accountManager2.cancelPending();
                accountManager2.showToast("已登录 ".concat(profile.nickname));
                // The load is started with null.
                accountManager2.loadCloudHistory(null);
                return Unit.INSTANCE;
        }
    }
}
