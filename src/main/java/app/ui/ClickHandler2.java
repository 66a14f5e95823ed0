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
import download.ui.DownloadConfig;
import download.ui.DownloadConfigBuilder;
import engine.Player;
import kotlin.jvm.functions.Function0;
import media.BasePlayerControl;
import media.PlayerControl;

/**
 * The refs are shared holders, so their values are read when the click happens, not when the
 * handler is built. Clicks do nothing while first holds a value.
 *
 * One click listener shared by many views. type picks the action, and target is cast to the class
 * that type expects, so each type must be built with the matching target or the click throws
 * ClassCastException.
 */
public final class ClickHandler2 implements View.OnClickListener {

    public final int type;

    public final Object target;

    public final Ref.ObjectRef first;
    public final ActivityHost holder;
    public final int kind;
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
        // Types 0 and 1 do the same thing: both run the target as an ActionTask.
        switch (this.type) {
            case 0:
                ((ActionTask) this.target).run();
                break;
            case 1:
                ((ActionTask) this.target).run();
                break;
            case 2:
                HomeFeedView homeFeedView = (HomeFeedView) this.target;
                // Nothing happens unless an item is current. If onPreviewToggle is set, it
                // replaces the detail handler. Otherwise the current item is read again and its
                // item is passed on with TRUE.
                if (homeFeedView.currentItem() != null) {
                    homeFeedView.notifySelection();
                    Function0 supplier = homeFeedView.onPreviewToggle;
                    if (supplier != null) {
                        supplier.invoke();
                    } else {
                        FeedEntry entry = homeFeedView.currentItem();
                        if (entry != null) {
                            homeFeedView.notifySelection();
                            homeFeedView.detailHandler.handle(entry.item, Boolean.TRUE);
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
                Function0 supplier2 = ((CatalogController) this.target).loadMore;
                if (supplier2 != null) {
                    supplier2.invoke();
                    break;
                }
                break;
            case 7:
                OptionsDialog optionsDialog = (OptionsDialog) this.target;
                // Flips visibility, so clicks alternate between showing and hiding the dialog.
                optionsDialog.setVisible(!optionsDialog.visible);
                break;
            case 8:
                OptionsDialog optionsDialog2 = ((OptionItem) this.target).owner;
                PlayerControl playerControl = optionsDialog2.player;
                // Acts only when a player is set and isAvailable(29) holds. Otherwise the click is
                // ignored and the dialog stays open.
                if (playerControl != null && ((BasePlayerControl) playerControl).isAvailable(29)) {
                    PlayerControl player = optionsDialog2.player;
                    DownloadConfig downloadConfig = (DownloadConfig) ((Player) optionsDialog2.player).currentSpec();
                    // The builder starts from the current spec, so only priority and flag 1 change
                    // and every other setting carries over.
                    DownloadConfigBuilder downloadConfigBuilder = new DownloadConfigBuilder(downloadConfig);
                    downloadConfigBuilder.setPriority(1);
                    downloadConfigBuilder.setFlag(1, false);
                    ((Player) player).applySpec(downloadConfigBuilder.build());
                    OptionsState optionsState = optionsDialog2.state;
                    // Entry 1's text is updated before dismissing, so the dialog shows it when
                    // next opened.
                    optionsState.entries[1] = optionsDialog2.getResources().getString(2131623979);
                    optionsDialog2.dialog.dismiss();
                    break;
                }
                break;
            case 9:
                final OptionsAction optionsAction = (OptionsAction) this.target;
                final OptionsDialog optionsDialog3 = optionsAction.owner;
                int index = optionsAction.index();
                final View view2 = optionsDialog3.anchor;
                // Index 0 acts on the dialog's entry and index 1 on its item. Any other index only
                // dismisses the dialog.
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
                PlayerControl playerControl2 = optionsDialog4.player;
                // Same guard as type 8. This variant sets priority 3, enables cache, sync and
                // retry, and leaves the entries untouched.
                if (playerControl2 != null && ((BasePlayerControl) playerControl2).isAvailable(29)) {
                    PlayerControl player2 = optionsDialog4.player;
                    DownloadConfig downloadConfig2 = (DownloadConfig) ((Player) optionsDialog4.player).currentSpec();
                    DownloadConfigBuilder downloadConfigBuilder2 = new DownloadConfigBuilder(downloadConfig2);
                    downloadConfigBuilder2.setPriority(3);
                    downloadConfigBuilder2.enableCache();
                    downloadConfigBuilder2.enableSync();
                    downloadConfigBuilder2.enableRetry();
                    ((Player) player2).applySpec(downloadConfigBuilder2.build());
                    optionsDialog4.dialog.dismiss();
                    break;
                }
                break;
            // Any type above 10 treats the target as a FocusAnimator. It is reset first. The
            // clicked view's id then chooses the show or hide animator, and any other id only
            // resets.
            default:
                final FocusAnimator focusAnimator = (FocusAnimator) this.target;
                focusAnimator.reset();
                if (view.getId() != 2131296328) {
                    if (view.getId() == 2131296327) {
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
                    DialogHelper.showSeriesCacheDialog(mainActivity, seriesDetail.series, seriesDetail);
                }
                return;
            default:
                Ref.ObjectRef objectRef2 = this.first;
                if (objectRef2.element == null) {
                    mainActivity = this.holder.activity;
                    Ref.ObjectRef objectRef3 = this.second;
                    int i = MainActivity.initialMode;
                    // Playback restarts at the stored index and resume position.
                    mainActivity.restartPlayback(((Playback) objectRef3.element).playIndex, ((Playback) objectRef3.element).resumePosition, true);
                }
                return;
        }
    }
}
