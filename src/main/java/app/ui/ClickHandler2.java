/*
 * Routes clicks from many unrelated screens through one listener class. The action is picked
 * either from an integer type with a typed target or, when the ref-based constructor is used, from
 * kind and two shared holders. onClick checks holder first, so a handler with a non-null holder
 * always takes the ref path. Otherwise the switch on type casts target and calls into the home
 * feed, dialogs, catalog paging, player track options or overflow animations. The track cases take
 * the player held by the options dialog and rebuild its selection parameters from the current
 * ones.
 */
package app.ui;

import android.view.View;

import com.welvaza.nativeapp.MainActivity;

import app.playback.SeriesDetail;
import kotlin.jvm.internal.Ref;
import controls.FocusAnimator;
import controls.OptionEntry;
import controls.OptionItem;
import controls.OptionsAction;
import controls.OptionsDialog;
import controls.OptionsState;
import androidx.media3.common.C;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Player;
import kotlin.jvm.functions.Function0;

/**
 * The refs are shared holders, so their values are read when the click happens, not when the
 * handler is built. Clicks do nothing while first holds a value.
 *
 * One click listener shared by many views. type picks the action, and target is cast to the class
 * that type expects, so each type must be built with the matching target or the click throws
 * ClassCastException.
 */
public final class ClickHandler2 implements View.OnClickListener {

    /**
     * Selects the branch in onClick. The ref constructor sets it to -1, and onClick does not read
     * it while holder is non-null.
     */
    public final int type;

    public final Object target;

    public final Ref.ObjectRef first;
    /**
     * Non-null only when the ref constructor is used, and it decides between the two click paths;
     * its activity receives the resulting call.
     */
    public final ActivityHost holder;
    /**
     * 0 opens the series cache dialog; any other value restarts playback.
     */
    public final int kind;
    /**
     * Holds a SeriesDetail for kind 0 and a Playback for other kinds; the cast happens at click
     * time.
     */
    public final Ref.ObjectRef second;

    public ClickHandler2(int type, Object obj) {
        this.type = type;
        this.target = obj;
        this.first = null;
        this.holder = null;
        this.kind = 0;
        this.second = null;
    }

    public ClickHandler2(Ref.ObjectRef objectRef, ActivityHost activityHost, Ref.ObjectRef objectRef2, int i) {
        this.kind = i;
        this.first = objectRef;
        this.holder = activityHost;
        this.second = objectRef2;
        this.type = -1;
        this.target = null;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.holder != null) {
            onHolderClick();
            return;
        }
        switch (this.type) {
            case 0:
                ((ActionTask) this.target).run();
                break;
            case 1:
                ((ActionTask) this.target).run();
                break;
            case 2:
                HomeFeedView homeFeedView = (HomeFeedView) this.target;
                // Does nothing when the feed has no current item.
                if (homeFeedView.currentItem() != null) {
                    homeFeedView.notifySelection();
                    Function0 supplier = homeFeedView.onPreviewToggle;
                    if (supplier != null) {
                        // When a preview toggle is set, it replaces opening the detail.
                        supplier.invoke();
                    } else {
                        SeriesEntry entry = homeFeedView.currentItem();
                        if (entry != null) {
                            // On this path notifySelection runs a second time before the detail
                            // handler receives the series with TRUE.
                            homeFeedView.notifySelection();
                            homeFeedView.detailHandler.invoke(entry.series, Boolean.TRUE);
                        }
                    }
                    break;
                }
                break;
            case 3:
                ((ImmersiveDialog) this.target).dismiss();
                break;
            case 4:
                ((SettingsPage) this.target).activity.handleSettingsReturn();
                break;
            case 5:
                ((EpisodePanel) this.target).activity.refreshCatalogView();
                break;
            case 6:
                // loadMore is optional; when the supplier is null, the click does nothing.
                Function0 supplier2 = ((CatalogController) this.target).loadMore;
                if (supplier2 != null) {
                    supplier2.invoke();
                    break;
                }
                break;
            case 7:
                OptionsDialog optionsDialog = (OptionsDialog) this.target;
                // Flips the dialog between shown and hidden, based on its current visible flag.
                optionsDialog.setVisible(!optionsDialog.visible);
                break;
            case 8:
                OptionsDialog optionsDialog2 = ((OptionItem) this.target).owner;
                Player playerControl = optionsDialog2.player;
                // With no player, or with track-selection commands unavailable, the click is
                // ignored and the dialog stays open.
                if (playerControl != null && playerControl.isCommandAvailable(Player.COMMAND_SET_TRACK_SELECTION_PARAMETERS)) {
                    Player player = optionsDialog2.player;
                    TrackSelectionParameters downloadConfig = optionsDialog2.player.getTrackSelectionParameters();
                    // The builder starts from the current parameters, so only the audio overrides and disabling change
                    // and every other setting carries over.
                    TrackSelectionParameters.Builder downloadConfigBuilder = downloadConfig.buildUpon();
                    downloadConfigBuilder.clearOverridesOfType(C.TRACK_TYPE_AUDIO);
                    downloadConfigBuilder.setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false);
                    player.setTrackSelectionParameters(downloadConfigBuilder.build());
                    OptionsState optionsState = optionsDialog2.state;
                    // Entry 1 of the shared options state is set to the Media3 automatic track
                    // label, so the menu reflects the reset.
                    optionsState.entries[1] = optionsDialog2.getResources().getString(androidx.media3.ui.R.string.exo_track_selection_auto);
                    optionsDialog2.dialog.dismiss();
                    break;
                }
                break;
            case 9:
                final OptionsAction optionsAction = (OptionsAction) this.target;
                final OptionsDialog optionsDialog3 = optionsAction.owner;
                // Index 0 runs the dialog's entry action, 1 runs its item action, and any other
                // index only dismisses. Both actions receive the dialog's anchor view.
                int index = optionsAction.index();
                final View view2 = optionsDialog3.anchor;
                if (index != 0) {
                    if (index != 1) {
                        optionsDialog3.dialog.dismiss();
                        break;
                    } else {
                        final OptionItem optionItem = optionsDialog3.item;
                        optionsDialog3.performAction(optionItem, view2);
                        break;
                    }
                } else {
                    final OptionEntry optionEntry = optionsDialog3.entry;
                    optionsDialog3.performAction(optionEntry, view2);
                    break;
                }
            case 10:
                OptionsDialog optionsDialog4 = ((OptionItem) this.target).owner;
                Player playerControl2 = optionsDialog4.player;
                // Same guard as type 8. This variant clears the text overrides, ignores every text
                // flag but forced, drops the language and role preferences, and leaves the entries untouched.
                if (playerControl2 != null && playerControl2.isCommandAvailable(Player.COMMAND_SET_TRACK_SELECTION_PARAMETERS)) {
                    Player player2 = optionsDialog4.player;
                    TrackSelectionParameters downloadConfig2 = optionsDialog4.player.getTrackSelectionParameters();
                    TrackSelectionParameters.Builder downloadConfigBuilder2 = downloadConfig2.buildUpon();
                    downloadConfigBuilder2.clearOverridesOfType(C.TRACK_TYPE_TEXT);
                    downloadConfigBuilder2.setIgnoredTextSelectionFlags(~C.SELECTION_FLAG_FORCED);
                    downloadConfigBuilder2.setPreferredTextLanguage(null);
                    downloadConfigBuilder2.setPreferredTextRoleFlags(0);
                    player2.setTrackSelectionParameters(downloadConfigBuilder2.build());
                    optionsDialog4.dialog.dismiss();
                    break;
                }
                break;
            default:
                final FocusAnimator focusAnimator = (FocusAnimator) this.target;
                // The animator is reset on every click. Only the show and hide overflow buttons
                // then start an animation; for other ids the reset is the only effect.
                focusAnimator.reset();
                if (view.getId() != androidx.media3.ui.R.id.exo_overflow_show) {
                    if (view.getId() == androidx.media3.ui.R.id.exo_overflow_hide) {
                        focusAnimator.hideAnimator.start();
                        break;
                    }
                } else {
                    focusAnimator.showAnimator.start();
                    break;
                }
                break;
        }
    }

    private void onHolderClick() {
        MainActivity mainActivity;
        switch (this.kind) {
            case 0:
                Ref.ObjectRef objectRef = this.first;
                if (objectRef.element == null) {
                    mainActivity = this.holder.activity;
                    SeriesDetail seriesDetail = (SeriesDetail) this.second.element;
                    // The cache dialog gets both the series and its detail, read from second when
                    // the click happens.
                    DialogHelper.showSeriesCacheDialog(mainActivity, seriesDetail.series, seriesDetail);
                }
                return;
            default:
                Ref.ObjectRef objectRef2 = this.first;
                if (objectRef2.element == null) {
                    mainActivity = this.holder.activity;
                    Ref.ObjectRef objectRef3 = this.second;
                    // Restarts from the Playback in second, using its play index and resume
                    // position.
                    mainActivity.restartPlayback(((Playback) objectRef3.element).playIndex, ((Playback) objectRef3.element).resumePosition, true);
                }
                return;
        }
    }
}
