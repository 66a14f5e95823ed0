/*
 * Drags a bottom sheet's handle downward and dismisses the dialog when the sheet is released far
 * enough; otherwise the sheet animates back. The down event stores the starting raw Y in the
 * shared FloatRef. Move events offset the target from that point, and up or cancel decide between
 * dismissing and returning.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Ref;

/** Lambda replacement for a bottom-sheet grab handle's downward-drag dismiss gesture. */
public final class DismissDragListener implements View.OnTouchListener {
  public final SizedLinearLayout target;
  public final Ref.FloatRef touch;
  public final Activity activity;
  public final ImmersiveDialog dialog;

  public DismissDragListener(SizedLinearLayout target, Ref.FloatRef touch, Activity activity, ImmersiveDialog dialog) {
    this.target = target;
    this.touch = touch;
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    int actionMasked = event.getActionMasked();
    View target = this.target;
    Ref.FloatRef touch = this.touch;
    // Only DOWN, UP, MOVE and CANCEL are consumed; every other action returns false.
    if (actionMasked != MotionEvent.ACTION_DOWN) {
      float floor = 0.0F;
      if (actionMasked != MotionEvent.ACTION_UP) {
        if (actionMasked != MotionEvent.ACTION_MOVE) {
          if (actionMasked != MotionEvent.ACTION_CANCEL) {
            return false;
          }
          target.animate().translationY(0.0F).setDuration(160L).start();
          return true;
        }
        // Follow the finger downward only.
        float dragY = event.getRawY() - touch.element;
        // Upward drags clamp to 0, so the sheet never rises above its rest place. Example: start
        // 500 and current 470 give -30, which becomes 0.
        target.setTranslationY(!(dragY < 0.0F) ? dragY : floor);
        return true;
      }
      float translationY = target.getTranslationY();
      Context context = this.activity;
      // The 64 dp threshold is converted to pixels and truncated. Example: at density 2.0 it is
      // 128, so a translation of 130 dismisses and 120 slides back over 160 ms.
      if (translationY > (int) (64 * context.getResources().getDisplayMetrics().density)) {
        dialog.dismiss();
        return true;
      }
      target.animate().translationY(0.0F).setDuration(160L).start();
      return true;
    }
    // Any running return animation is stopped before the new start point is recorded.
    target.animate().cancel();
    touch.element = event.getRawY();
    return true;
  }
}
