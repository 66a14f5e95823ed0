/*
 * Commits a switch change only when it comes from the user and differs from the current setting,
 * then refreshes the page's bindings.
 */
package app.ui;

import android.widget.CompoundButton;

import kotlin.jvm.functions.Function0;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
   public final SettingsPage owner;
   public final Function0 enabledProvider;
   public final Function0 commitAction;

   public SwitchCheckListener(SettingsPage owner, Function0 enabledProvider, Function0 commitAction) {
      this.owner = owner;
      this.enabledProvider = enabledProvider;
      this.commitAction = commitAction;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      SettingsPage owner = this.owner;
      // refreshing suppresses callbacks fired while the page itself sets switch states. The
      // comparison skips no-op commits, for example when the provider already returns true and
      // checked is true.
      if (!owner.refreshing && checked != ((Boolean) this.enabledProvider.invoke()).booleanValue()) {
         this.commitAction.invoke();
         owner.refreshBindings();
      }
   }
}
