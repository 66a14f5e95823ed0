package app.playback;

import android.app.Activity;

/** What a dialog row needs from the account manager to go back to the account dialog. */
public interface AccountDialogHost {
    void showAccountDialog(Activity activity);
}
