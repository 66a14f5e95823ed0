/*
 * Click listener that flips one Boolean in a shared flag list and restyles the matching button
 * through MainActivity.styleWordButton.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;

public final class FlagToggleListener implements View.OnClickListener {
   public final ArrayList flags;
   public final int index;
   public final Button button;
   public final ArrayList labels;
   public final MainActivity activity;

   public FlagToggleListener(int index, Button button, MainActivity activity, ArrayList flags, ArrayList labels) {
      this.flags = flags;
      this.index = index;
      this.button = button;
      this.labels = labels;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      ArrayList flags = this.flags;
      int index = this.index;
      // The list is changed in place. The element must be a non-null Boolean, or unboxing throws.
      flags.set(index, !(Boolean) flags.get(index));
      Button button = this.button;
      // The current focus state goes to styling along with the new flag values.
      boolean focused = button.isFocused();
      MainActivity.styleWordButton(flags, this.labels, this.activity, button, index, focused);
   }
}
