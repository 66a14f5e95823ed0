/*
 * When the dialog is shown, applies the shared window style and then sets system-bar icon
 * appearance from the current theme.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;

/** Lambda replacement for the OnShowListener installed on the app's dialogs. */
public final class DialogShowListener
    implements DialogInterface.OnShowListener {
  public final ImmersiveDialog dialog;

  public DialogShowListener(ImmersiveDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onShow(DialogInterface shownDialog) {
    // The onShow argument is ignored; the dialog captured at construction is the one styled.
    Dialog dialog = this.dialog;
    DialogFactory.applyWindowStyle(dialog);
    Window window = dialog.getWindow();
    // With no window, only applyWindowStyle takes effect.
    if (window != null) {
      View decorView = window.getDecorView();
      int sdk = Build.VERSION.SDK_INT;
      WindowInsetsControllerCompat controller;
      // All three SDK branches build the same controller from the window and its decor view.
      if (sdk >= 30) {
        controller = new WindowInsetsControllerCompat(window, decorView);
      } else {
        controller = sdk >= 26 ? new WindowInsetsControllerCompat(window, decorView)
            : new WindowInsetsControllerCompat(window, decorView);
      }
      // Light system bars unless the dark theme is active.
      controller.setAppearanceLightStatusBars(!ThemeState.darkTheme);
      controller.setAppearanceLightNavigationBars(!ThemeState.darkTheme);
    }
  }
}
