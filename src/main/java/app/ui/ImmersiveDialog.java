package app.ui;

import android.app.AlertDialog;
import android.content.Context;

/** The app's bottom-sheet dialog (built by DialogHelper.createBottomSheet; styled when shown). */
public class ImmersiveDialog extends AlertDialog {
    public ImmersiveDialog(Context context) {
        super(context);
    }
}
