/*
 * Handles taps on the episode player overlay's buttons, with the constructor's mode choosing the
 * behaviour: modes 0 to 10 plus a default branch that acts on the overlay and on its MainActivity.
 * The actions are showing the HUD or the episode and screen-mode dialogs, leaving or entering
 * fullscreen, expanding the subtitle, toggling follow state, locking playback speed, and
 * replaying. Several overlay flags (expanded, followed, fullscreenMode, speedLocked, speedActive)
 * are read and written here, and each branch updates its views from the new flag value so the two
 * stay in step.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.playback.Series;
import app.playback.SeriesDetail;

import com.welvaza.nativeapp.MainActivity;
import com.welvaza.nativeapp.R;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener4 implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value outside 0 to 10 falls through to the replay branch.
     */
    public final int mode;
    public final EpisodePlayerOverlay overlay;

    public ActionClickListener4(EpisodePlayerOverlay episodePlayerOverlay, int mode) {
        this.mode = mode;
        this.overlay = episodePlayerOverlay;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.overlay.activity.showHud();
                return;
            // Modes 1, 3 and 5 run the same code: the episode dialog opens only while an item is
            // loaded, and otherwise the tap is ignored.
            case 1:
                if (this.overlay.activity.currentItem != null) {
                    this.overlay.activity.showEpisodeDialog(this.overlay.activity.getPlaceholderView());
                    return;
                }
                return;
            case 2:
                this.overlay.exitFullscreen();
                return;
            case 3:
                if (this.overlay.activity.currentItem != null) {
                    this.overlay.activity.showEpisodeDialog(this.overlay.activity.getPlaceholderView());
                    return;
                }
                return;
            case 4:
                // Flips expanded; the subtitle then allows 4 lines when newly expanded and 1 when
                // collapsed, and the button label is picked from the new value. A missing view is
                // skipped without undoing the flag change.
                EpisodePlayerOverlay episodePlayerOverlay = this.overlay;
                boolean wasExpanded = episodePlayerOverlay.expanded;
                episodePlayerOverlay.expanded = !wasExpanded;
                TextView textView = episodePlayerOverlay.episodeSubtitleText;
                if (textView != null) {
                    textView.setMaxLines(!wasExpanded ? 4 : 1);
                }
                TextView textView2 = episodePlayerOverlay.expandButton;
                if (textView2 != null) {
                    textView2.setText(episodePlayerOverlay.expanded ? "收起" : "展开");
                }
                return;
            case 5:
                if (this.overlay.activity.currentItem != null) {
                    this.overlay.activity.showEpisodeDialog(this.overlay.activity.getPlaceholderView());
                    return;
                }
                return;
            case 6:
                EpisodePlayerOverlay episodePlayerOverlay2 = this.overlay;
                MainActivity activity = episodePlayerOverlay2.activity;
                SeriesDetail seriesDetail = activity.currentItem;
                // Nothing happens unless the current detail carries a series.
                Series series = seriesDetail != null ? seriesDetail.series : null;
                if (series != null) {
                    FavoriteMonitor favoriteMonitor = activity.favoriteMonitor;
                    if (favoriteMonitor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("favoriteMonitor");
                        throw null;
                    }
                    // The favorite monitor is flushed before the library toggle; if
                    // favoriteMonitor was never set, the access above throws instead.
                    favoriteMonitor.flush();
                    // The return value is used as the new follow state: when true, the series is
                    // also recorded with the overlay's episode count and the current time.
                    boolean toggleFollow = activity.getLibrary().toggleFollow(series);
                    if (toggleFollow) {
                        Library.updateFollow$default(activity.getLibrary(), series.id, episodePlayerOverlay2.episodeCount, System.currentTimeMillis(), null, 16);
                    }
                    episodePlayerOverlay2.followed = toggleFollow;
                    ImageView imageView = episodePlayerOverlay2.followButton;
                    if (imageView != null) {
                        imageView.setImageResource(toggleFollow ? R.drawable.ic_left_action_like : R.drawable.ic_left_action_like_outline);
                    }
                    ImageView imageView2 = episodePlayerOverlay2.followButton;
                    if (imageView2 != null) {
                        // The tint follows followed, which was just set to toggleFollow: -45721
                        // when followed, -1 otherwise.
                        imageView2.setColorFilter(episodePlayerOverlay2.followed ? -45721 : -1);
                    }
                    Toast.makeText(activity, toggleFollow ? "已收藏" : "已取消收藏", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 7:
                EpisodePlayerOverlay episodePlayerOverlay3 = this.overlay;
                // Enters fullscreen only once, and only when this overlay is the activity's active
                // player.
                if (episodePlayerOverlay3.fullscreenMode || episodePlayerOverlay3.activity.activePlayer != episodePlayerOverlay3) {
                    return;
                }
                episodePlayerOverlay3.fullscreenMode = true;
                episodePlayerOverlay3.activity.applyOrientation();
                episodePlayerOverlay3.wakeControls();
                // On the player screen the playback UI is stopped. A TV layout then refreshes
                // playback state, and any other layout hides the HUD if it is visible; hud must be
                // initialized or this throws.
                if (Intrinsics.areEqual(episodePlayerOverlay3.activity.currentScreen, "player")) {
                    episodePlayerOverlay3.activity.stopPlaybackUi();
                    if (episodePlayerOverlay3.activity.isTvLayout()) {
                        episodePlayerOverlay3.activity.updatePlaybackState();
                    } else {
                        MainActivity mainActivity = episodePlayerOverlay3.activity;
                        View view2 = mainActivity.hud;
                        if (view2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("hud");
                            throw null;
                        }
                        if (view2.getVisibility() == View.VISIBLE) {
                            mainActivity.hideHud();
                        }
                    }
                }
                // restorePlayer is skipped while the activity is tearing down.
                if (episodePlayerOverlay3.activity.isTearingDown) {
                    return;
                }
                episodePlayerOverlay3.activity.restorePlayer();
                return;
            case 8:
                this.overlay.activity.showScreenModeDialog(this.overlay.activity.getPlaceholderView(), true);
                return;
            case 9:
                EpisodePlayerOverlay episodePlayerOverlay4 = this.overlay;
                // A locked speed is released, an active but unlocked speed gets locked, and with
                // neither flag set the tap does nothing.
                boolean speedLocked = episodePlayerOverlay4.speedLocked;
                if (speedLocked) {
                    // speedLocked is true in this branch, so restoreSpeed is always true and the
                    // stored playbackSpeed is reapplied before the overlay hides and the controls
                    // return.
                    boolean restoreSpeed = episodePlayerOverlay4.speedActive || speedLocked;
                    episodePlayerOverlay4.speedLocked = false;
                    episodePlayerOverlay4.speedActive = false;
                    episodePlayerOverlay4.pendingShow = false;
                    if (restoreSpeed) {
                        episodePlayerOverlay4.activity.setPlaybackSpeed(episodePlayerOverlay4.playbackSpeed);
                    }
                    View view3 = episodePlayerOverlay4.speedOverlay;
                    if (view3 != null) {
                        view3.setVisibility(View.GONE);
                    }
                    episodePlayerOverlay4.restoreControls();
                    return;
                }
                if (episodePlayerOverlay4.speedActive) {
                    episodePlayerOverlay4.speedLocked = true;
                    episodePlayerOverlay4.showSpeedOverlay();
                    return;
                }
                return;
            case 10:
                this.overlay.activity.showHud();
                return;
            default:
                // Replays the current index from the current position, only while the player
                // screen is showing.
                if (Intrinsics.areEqual(this.overlay.activity.currentScreen, "player")) {
                    MainActivity mainActivity2 = this.overlay.activity;
                    MainActivity.playWithDelay(mainActivity2, mainActivity2.currentIndex, mainActivity2.currentPosition(), true, 8);
                    return;
                }
                return;
        }
    }
}
