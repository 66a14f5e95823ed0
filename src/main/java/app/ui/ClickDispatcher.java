package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import download.ui.DownloadBuilder;
import download.ui.DownloadConfig;

import options.ActionContext;
import options.Selection;

import common.CollectionFactory;

import control.ControlBase;
import control.ItemRequest;
import control.ItemSpec;
import control.PlayerControl;

import engine.Player;

import java.util.Set;

/**
 * One click handler shared by two uses, where kind decides how objA to objD are cast. Kind 0
 * expects Set, String, TextView and LinearLayout. Any other kind expects ActionContext,
 * ControlBase, ItemSpec and Selection. Wrong types throw ClassCastException on click.
 */
public final class ClickDispatcher implements View.OnClickListener {
   public final int kind;
   public final Object objA;
   public final Object objB;
   public final Object objC;
   public final Object objD;

   public ClickDispatcher(Object objA, Object objB, Object objC, Object objD, int kind) {
      this.kind = kind;
      this.objA = objA;
      this.objB = objB;
      this.objC = objC;
      this.objD = objD;
   }

   @Override
   public final void onClick(View view) {
      switch (this.kind) {
         case 0: {
            Set selected = (Set)this.objA;
            String key = (String)this.objB;
            TextView label = (TextView)this.objC;
            LinearLayout row = (LinearLayout)this.objD;
            // Toggle the key in the selection set
            if (!selected.add(key)) {
               selected.remove(key);
            }

            MainActivity.updateTagSelection(label, selected, key, row);
            return;
         }
         default: {
            ActionContext context = (ActionContext)this.objA;
            ControlBase control = (ControlBase)this.objB;
            ItemSpec spec = (ItemSpec)this.objC;
            Selection selection = (Selection)this.objD;
            PlayerControl playerControl = (PlayerControl)control;
            // Without capability 29 the click does nothing and the dialog stays open.
            if (playerControl.supports(29)) {
               Player player = (Player)playerControl;
               DownloadConfig config = player.getDownloadConfig();
               DownloadBuilder builder = new DownloadBuilder(config);
               // The request carries the spec and the selection's ids.
               builder.addItem(new ItemRequest(spec, CollectionFactory.listOf(selection.ids)));
               builder.setEnabled(selection.source.option.value, false);
               player.setRequest(builder.build());
               String value = selection.value;
               // Only context kind 0 stores the chosen value, in slot 1.
               switch (context.kind) {
                  case 0:
                     context.target.state.values[1] = value;
                     break;
                  default:
                     break;
               }

               // Dismissed only after the new request has been applied.
               context.panel.dialog.dismiss();
            }

            return;
         }
      }
   }
}
