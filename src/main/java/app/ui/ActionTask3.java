/*
 * Runs one of eight bound actions, picked by kind, against the receiver that FunctionReferenceImpl
 * stores, and is invoked with no arguments through Function0. Kinds 0 and 2 build debug info from
 * a MainActivity, 1 and the default path drive catalog tabs and search on a MainActivity, 3 to 5
 * change the playback state of an EpisodePlayerManager, and 6 refreshes a SettingsPage. The
 * playback cases read and write the manager's fields (released, failed, suspended, savePending,
 * active, ready) directly, so the order of those assignments decides what a later load or resume
 * will see.
 */
package app.ui;

import app.playback.DownloadState;
import app.playback.Repository;
import app.playback.SeriesDetail;
import com.welvaza.nativeapp.MainActivity;

import java.util.List;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * A bound function reference whose body is picked by kind. e holds the receiver, whose type
 * depends on kind. Every case but 0 and 2 returns Unit.INSTANCE.
 */
public final class ActionTask3 extends FunctionReferenceImpl implements Function0 {
    // selects which bound function this reference runs
    public final int kind;

    /**
     * The first five arguments go to FunctionReferenceImpl unchanged, with its flags argument
     * fixed at 0. The sixth only selects the case that invoke runs.
     */
    public ActionTask3(int i, Object obj, Class cls, String str, String str2, int i2) {
        super(i, obj, cls, str, str2, 0);
        this.kind = i2;
    }

    @Override
    public final Object invoke() {
        // The receiver is cast to the type that this kind expects. A receiver of another type
        // makes the cast throw ClassCastException.
        int i = this.kind;
        Unit unit2 = Unit.INSTANCE;
        Object obj = this.receiver;
        switch (i) {
            case 0:
                return MainActivity.buildDebugInfo((MainActivity) obj);
            case 1:
                MainActivity mainActivity = (MainActivity) obj;
                // Nothing happens unless the tablet is in portrait and the current screen is
                // "catalog". In every other state only Unit is returned.
                if (DialogHelper.isTabletPortrait(mainActivity) && Intrinsics.areEqual(mainActivity.currentScreen, "catalog")) {
                    mainActivity.cancelRefresh();
                    mainActivity.isFullscreen = false;
                    String str = mainActivity.currentTab2;
                    // A Java string switch throws NullPointerException if currentTab2 is null.
                    // Each known tab returns from inside its case.
                    switch (str) {
                        case "search":
                            // Non-blank search text reruns that search. Blank or whitespace-only
                            // text opens a fresh search instead.
                            if (!StringsKt.isBlank(mainActivity.searchText)) {
                                mainActivity.search(mainActivity.searchText);
                                return unit2;
                            }
                            mainActivity.startSearch();
                            return unit2;
                        case "new":
                            mainActivity.refreshDayList();
                            mainActivity.loadCatalogPage(false);
                            return unit2;
                        case "home":
                            mainActivity.loadCatalog(true);
                            return unit2;
                        case "rank":
                            mainActivity.loadRank(false);
                            return unit2;
                        // Only a tab outside the four known names breaks out of the switch to
                        // reach updateTabContent.
                        default:
                            break;
                    }
                    mainActivity.updateTabContent();
                }
                return unit2;
            case 2:
                return MainActivity.buildDebugInfo((MainActivity) obj);
            case 3:
                EpisodePlayerManager episodePlayerManager = (EpisodePlayerManager) obj;
                // Once the manager is released, or while no episode is loaded, this toggle does
                // nothing.
                if (!episodePlayerManager.released && episodePlayerManager.currentEpisode != null) {
                    // After a failure, a non-blank episode id is marked broken in the repository
                    // store. The player is then released and the four flags are cleared, so the
                    // next load starts clean, and it reloads at once if active.
                    if (episodePlayerManager.failed) {
                        if (!StringsKt.isBlank(episodePlayerManager.currentEpisodeId)) {
                            ((Repository) episodePlayerManager.sourceFactory.invoke()).store.markEpisodeBroken(episodePlayerManager.currentEpisodeId);
                        }
                        episodePlayerManager.releasePlayer();
                        episodePlayerManager.ready = false;
                        episodePlayerManager.failed = false;
                        episodePlayerManager.suspended = false;
                        episodePlayerManager.savePending = false;
                        if (episodePlayerManager.active) {
                            episodePlayerManager.scheduleLoad(0L);
                        }
                    } else {
                        // A pending save means the current episode is moving on to the next one.
                        boolean z = episodePlayerManager.savePending;
                        if (z) {
                            episodePlayerManager.savePending = false;
                            episodePlayerManager.suspended = false;
                            SeriesDetail seriesDetail = episodePlayerManager.currentPlaylist;
                            List episodes;
                            int size;
                            // With no playlist, or no episode list, size is 0, so the next index
                            // always wraps to 0. For example, index 4 of 5 gives 5 >= 5, which is
                            // 0, while index 2 gives 3, stored with a start position of 0L.
                            if (seriesDetail != null && (episodes = seriesDetail.episodes) != null) {
                                size = episodes.size();
                            } else {
                                size = 0;
                            }
                            // next episode, wrapping back to the first one
                            episodePlayerManager.lastSavedProgress = new Pair(episodePlayerManager.episodeIndex + 1 >= size ? 0 : Integer.valueOf(episodePlayerManager.episodeIndex + 1), 0L);
                            if (episodePlayerManager.active) {
                                episodePlayerManager.scheduleLoad(0L);
                            }
                        } else {
                            // z2 keeps the old suspended value, so this branch both flips the flag
                            // and picks pause or resume from its prior state.
                            boolean z2 = episodePlayerManager.suspended;
                            episodePlayerManager.suspended = !z2;
                            if (!z2) {
                                // z is always false here, since a true savePending took the branch
                                // above.
                                episodePlayerManager.saveProgress(z);
                                episodePlayerManager.cancelPendingLoad();
                                ExoPlayer playerControl = episodePlayerManager.player;
                                if (playerControl != null) {
                                    playerControl.pause();
                                }
                                DownloadState downloadState = episodePlayerManager.currentItem;
                                if (downloadState != null) {
                                    downloadState.setActive(false);
                                }
                                episodePlayerManager.updateStatus("播放已暂停 · 确定继续");
                            } else if (episodePlayerManager.active) {
                                DownloadState downloadState2 = episodePlayerManager.currentItem;
                                if (downloadState2 != null) {
                                    downloadState2.setActive(true);
                                    ExoPlayer playerControl2 = episodePlayerManager.player;
                                    if (playerControl2 != null) {
                                        playerControl2.play();
                                    }
                                    episodePlayerManager.updateStatus(episodePlayerManager.buildEpisodeLabel());
                                } else {
                                    episodePlayerManager.scheduleLoad(0L);
                                }
                            }
                        }
                    }
                }
                return unit2;
            case 4:
                EpisodePlayerManager episodePlayerManager2 = (EpisodePlayerManager) obj;
                if (!episodePlayerManager2.released) {
                    // Unlike case 3, this forces suspended to true whatever its earlier value was,
                    // and it passes the real savePending to saveProgress.
                    episodePlayerManager2.suspended = true;
                    episodePlayerManager2.saveProgress(episodePlayerManager2.savePending);
                    episodePlayerManager2.cancelPendingLoad();
                    ExoPlayer playerControl3 = episodePlayerManager2.player;
                    if (playerControl3 != null) {
                        playerControl3.pause();
                    }
                    DownloadState downloadState3 = episodePlayerManager2.currentItem;
                    if (downloadState3 != null) {
                        downloadState3.setActive(false);
                    }
                    episodePlayerManager2.updateStatus("播放已暂停 · 确定继续");
                }
                return unit2;
            case 5:
                EpisodePlayerManager episodePlayerManager3 = (EpisodePlayerManager) obj;
                // Progress is saved and pending work is cancelled before any episode field is
                // cleared. The manager is then returned to an empty state.
                if (!episodePlayerManager3.released) {
                    episodePlayerManager3.saveProgress(episodePlayerManager3.savePending);
                    episodePlayerManager3.cancelPendingLoad();
                    episodePlayerManager3.cancelPreloadRequest();
                    episodePlayerManager3.resetPending();
                    episodePlayerManager3.releasePlayer();
                    // Setting this to false makes the PlayerView stop keeping the last frame or
                    // artwork visible when its player is reset.
                    episodePlayerManager3.playerView.setKeepContentOnPlayerReset(false);
                    episodePlayerManager3.currentEpisode = null;
                    episodePlayerManager3.currentSeriesId = null;
                    episodePlayerManager3.sequence = 0;
                    episodePlayerManager3.currentPlaylist = null;
                    // The id becomes the empty string rather than null, so the isBlank check in
                    // case 3 skips marking an episode broken.
                    episodePlayerManager3.currentEpisodeId = "";
                    episodePlayerManager3.lastSavedProgress = null;
                    episodePlayerManager3.ready = false;
                    episodePlayerManager3.failed = false;
                    episodePlayerManager3.savePending = false;
                    episodePlayerManager3.lastState = null;
                }
                return unit2;
            case 6:
                ((SettingsPage) obj).refreshBindings();
                return unit2;
            // Kind 7 and any kind outside 0 to 7 land here.
            default:
                ((MainActivity) obj).startSearch();
                return unit2;
        }
    }
}
