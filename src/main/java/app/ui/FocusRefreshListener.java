/*
 * Refreshes the settings page's bindings each time the view gains focus; losing focus does
 * nothing.
 */
package app.ui;

import android.view.View;

public final class FocusRefreshListener implements View.OnFocusChangeListener {
    public final SettingsPage host;

    public FocusRefreshListener(SettingsPage host) {
        this.host = host;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.host.refreshBindings();
        }
    }
}
