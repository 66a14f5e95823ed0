/*
 * Serves as the click listener for two unrelated actions, chosen by kind. Kind 0 toggles a key in
 * a shared selection set and lets MainActivity restyle the chip. Any other kind applies a
 * track-selection override to the player. It then stores the chosen value in the option owner's
 * state when the option's kind is 0, and dismisses the owner's dialog.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;

import controls.OptionItem;
import controls.Selection;

import com.google.common.collect.ImmutableList;

import androidx.media3.common.Player;

import java.util.Set;

/**
 * One click handler shared by two uses, where kind decides how objA to objD are cast. Kind 0
 * expects Set, String, TextView and LinearLayout. Any other kind expects OptionItem,
 * Player, TrackGroup and Selection. Wrong types throw ClassCastException on click.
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

            // Runs after the toggle, so the label is styled from the updated membership.
            MainActivity.updateTagSelection(label, selected, key, row);
            return;
         }
         default: {
            OptionItem context = (OptionItem)this.objA;
            Player control = (Player)this.objB;
            TrackGroup spec = (TrackGroup)this.objC;
            Selection selection = (Selection)this.objD;
            Player playerControl = control;
            // If the player does not offer this command, the click does nothing and the dialog
            // stays open.
            if (playerControl.isCommandAvailable(Player.COMMAND_SET_TRACK_SELECTION_PARAMETERS)) {
               Player player = (Player)playerControl;
               TrackSelectionParameters config = player.getTrackSelectionParameters();
               TrackSelectionParameters.Builder builder = config.buildUpon();
               // setOverrideForType replaces any existing override for the same track type. The
               // new one pins the group to a one-element list holding selection.ids.
               builder.setOverrideForType(new TrackSelectionOverride(spec, ImmutableList.of(selection.ids)));
               // An override has no effect while its track type is disabled, so the type is
               // re-enabled in the same parameter update.
               builder.setTrackTypeDisabled(selection.source.getType(), false);
               player.setTrackSelectionParameters(builder.build());
               String value = selection.value;
               // Only option kind 0 records the value, into slot 1 of the owner's entries array.
               // Other kinds apply the track without storing anything.
               switch (context.kind) {
                  case 0:
                     context.owner.state.entries[1] = value;
                     break;
                  default:
                     break;
               }

               // The dismiss happens only after the parameters were applied.
               context.owner.dialog.dismiss();
            }

            return;
         }
      }
   }
}
