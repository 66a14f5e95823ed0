/*
 * One click listener class shared by several tappable rows. mode picks the action and decides what
 * type payload must have, and position is the tapped item's index passed to that action. A payload
 * of the wrong type for its mode fails with ClassCastException at click time, not at construction.
 */
package app.ui;

import android.view.View;

import com.welvaza.nativeapp.MainActivity;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class TabClickListener implements android.view.View.OnClickListener {

    public final int mode;

    public final Object payload;

    public final int position;

    public TabClickListener(int position, int mode, Object payload) {
        this.mode = mode;
        this.payload = payload;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                final int index = this.position;
                final HomeFeedView payload = (HomeFeedView) this.payload;
                // Moves the preview to the tapped index before focus goes to the payload's focus
                // card.
                payload.movePreview(index);
                payload.focusCard.requestFocus();
                return;
            }
            case 1: {
                final int index = this.position;
                final Ref.ObjectRef qualityPicker = (Ref.ObjectRef) this.payload;
                ((Function2) qualityPicker.element).invoke(Integer.valueOf(index), Boolean.TRUE);
                return;
            }
            case 2: {
                final ArtworkOverlay overlay = (ArtworkOverlay) this.payload;
                // Tapping the item that is already selected passes null and clears the selection;
                // tapping any other item selects it.
                overlay.setSelected(this.position == overlay.selected ? null : Integer.valueOf(this.position));
                return;
            }
            case 3: {
                final MainActivity mainActivity = ((SearchBarHelper) this.payload).activity;
                final boolean b = this.position == 1;
                // Position 1 chooses "offline" and any other position "favorites", stored together
                // with "mineContentTab" before showCatalogIfNeeded runs.
                UiSettings.setSetting(b ? "offline" : "favorites", "mineContentTab");
                mainActivity.showCatalogIfNeeded();
                return;
            }
            case 4: {
                int index = this.position;
                NavigationBar payload1 = (NavigationBar) this.payload;
                payload1.listener.invoke(index);
                return;
            }
            case 5: {
                int index = this.position;
                EpisodePickerView payload2 = (EpisodePickerView) this.payload;
                payload2.episodeHandler.invoke(index);
                return;
            }
            default: {
                final Media3UiParts.SpeedAdapter payload3 = new Media3UiParts.SpeedAdapter(this.payload);
                final Media3UiParts.ControlView pickerDialog = payload3.g;
                // When position differs from the adapter's f value, ControlView.b receives the
                // entry of e at position; t is dismissed in either case.
                if (this.position != payload3.f) {
                    Media3UiParts.ControlView.b(pickerDialog, payload3.e[this.position]);
                }
                pickerDialog.t.dismiss();
                return;
            }
        }
    }
}
