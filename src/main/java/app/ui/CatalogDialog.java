/*
 * Dialog whose dismiss call hands closing to its owner through setDialog(null). dismissBase is the
 * direct path to the real Dialog dismissal, bypassing the override.
 */
package app.ui;

import android.app.Dialog;

import com.welvaza.nativeapp.MainActivity;

public final class CatalogDialog extends Dialog {
    public final MainActivity owner;

    public CatalogDialog(MainActivity catalogOwner, MainActivity mainActivity) {
        super(mainActivity);
        this.owner = catalogOwner;
    }

    public final void dismissBase() {
        super.dismiss();
    }

    // Routes dismissal through the owner instead of closing directly.
    @Override
    public final void dismiss() {
        this.owner.setDialog(null);
    }
}
