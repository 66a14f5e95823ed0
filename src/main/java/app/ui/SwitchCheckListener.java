package app.ui;

import android.widget.CompoundButton;

import functions.Supplier;

/**
 * Runs the commit action only when the switch's new state differs from the current enabled value.
 */
public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
   public final SettingsPage owner;
   public final Supplier enabledProvider;
   public final Supplier commitAction;

   public SwitchCheckListener(SettingsPage owner, Supplier enabledProvider, Supplier commitAction) {
      this.owner = owner;
      this.enabledProvider = enabledProvider;
      this.commitAction = commitAction;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      SettingsPage owner = this.owner;
      // Changes that arrive while the owner is refreshing are ignored, as is a state that already
      // matches.
      if (!owner.refreshing && checked != ((Boolean) this.enabledProvider.get()).booleanValue()) {
         this.commitAction.get();
         owner.refreshBindings();
      }
   }
}
