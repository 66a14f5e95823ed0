package app.ui;

import app.playback.AccountCredentials;
import app.playback.CloudProfile;

/**
 * Kind 0 handles a failed login by showing a friendly error toast. Any other kind handles a
 * successful login.
 */
public final class LoginCallback implements function.Consumer {
    public final int kind;
    public final AccountManager owner;

    public LoginCallback(AccountManager accountManager, int i) {
        this.kind = i;
        this.owner = accountManager;
    }

    @Override // function.Consumer
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                AccountManager accountManager = owner;
                Throwable th = (Throwable) obj;
                internal.Checks.checkNotNull(th, "it");
                accountManager.showToast(AccountManager.friendlyErrorMessage(th));
                return base.NoValue.INSTANCE;
            default:
                AccountManager accountManager2 = owner;
                base.Header header = (base.Header) obj;
                internal.Checks.checkNotNull(header, "it");
                AccountCredentials credentials = (AccountCredentials) header.credentials;
                CloudProfile profile = (CloudProfile) header.profile;
                // Credentials, profile and records are reset, and generation is bumped, before
                // cancelPending and loadCloudHistory. The reload therefore starts from empty
                // records under a new generation.
                accountManager2.credentials = credentials;
                accountManager2.accountInfo = profile;
                accountManager2.records = collections.EmptyItems.INSTANCE;
                accountManager2.generation++;
                accountManager2.statusText = "已登录，正在读取云端历史…";
                accountManager2.cancelPending();
                accountManager2.showToast("已登录 ".concat(profile.nickname));
                accountManager2.loadCloudHistory(null);
                return base.NoValue.INSTANCE;
        }
    }
}
