/*
 * Runs when a dialog is shown. Without a fixed position, it moves the dialog's window to an offset
 * computed by DialogFactory.computeOffset from the anchor's on-screen location, the width,
 * margins, positioner and activity. It then always registers the dialog with
 * DialogFactory.trackDialog and invokes the optional onShown callback. Placement is skipped when
 * the anchor is detached or has zero width, and the window keeps its current position.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Ref;

import kotlin.Pair;

public final class DialogPositionListener implements DialogInterface.OnShowListener {
   public final int[] position;
   public final View anchorView;
   public final AlertDialog dialog;
   public final Function0 onShown;
   public final Ref.IntRef positioner;
   public final int width;
   public final Activity activity;
   public final int marginX;
   public final int marginY;

   public DialogPositionListener(int[] position, View anchorView, AlertDialog dialog, Function0 onShown, Ref.IntRef positioner, int width, Activity activity, int marginX, int marginY) {
      this.position = position;
      this.anchorView = anchorView;
      this.dialog = dialog;
      this.onShown = onShown;
      this.positioner = positioner;
      this.width = width;
      this.activity = activity;
      this.marginX = marginX;
      this.marginY = marginY;
   }

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      Dialog dialog = this.dialog;
      // Without a fixed position, place the dialog next to the anchor once it is laid out
      if (this.position == null && this.anchorView != null) {
         View anchor = this.anchorView;
         // A detached or zero-width anchor has no usable screen location yet, so placement is
         // skipped rather than computed from zeros.
         if (anchor.isAttachedToWindow() && anchor.getWidth() > 0) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // The Pair holds Numbers, the first used as the window's x and the second as its y.
            Pair offset = DialogFactory.computeOffset(this.positioner, this.width, this.activity, this.marginX, this.marginY, location);
            Window window = dialog.getWindow();
            if (window != null) {
               WindowManager.LayoutParams attributes = window.getAttributes();
               attributes.x = ((Number) offset.getFirst()).intValue();
               attributes.y = ((Number) offset.getSecond()).intValue();
               // Editing the attribute object alone does not move the window, so setAttributes is
               // what applies the new x and y.
               window.setAttributes(attributes);
            }
         }
      }

      // Tracking and the callback run whether or not the dialog was repositioned, including when a
      // fixed position was supplied.
      DialogFactory.trackDialog(dialog);
      if (this.onShown != null) {
         this.onShown.invoke();
      }

   }
}
