/*
 * Sends a view click to one of four behaviours chosen by kind, using five untyped slots whose
 * meaning differs per kind and which each branch casts back to concrete types. Kind 0 starts an
 * update download with progress views, kind 1 adds a custom blocked word, kind 2 opens a series
 * either in place in the shown player or through the grid detail route, and any other kind edits
 * an episode-number entry from keypad keys. The constructor used must fill the slots that the
 * branch reads, or the casts throw ClassCastException.
 */
package app.ui;

import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

import app.core.MultiStateHolder;
import app.playback.AppUpdateInfo;
import app.playback.ReleaseInfo;
import app.playback.Series;
import app.playback.SeriesDetail;
import app.playback.TaskDispatcher;
import download.ui.RefreshQrAction;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object input;
    public final Object state;
    public final Object target;
    public final Object extra;

    /**
     * Fixes kind 1, the custom-word branch: the slots hold the input field, item list, set, list
     * layout and activity that addCustomItem takes.
     */
    public ClickHandler(EditText input, LinearLayout extra, MainActivity owner, ArrayList state, Set target) {
        this.kind = 1;
        this.owner = owner;
        this.input = input;
        this.state = state;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Fixes kind 3, which falls to the default keypad branch; the key string goes to input and the
     * boolean mode ref goes to owner.
     */
    public ClickHandler(TextView target, TextView extra, Ref.BooleanRef owner, Ref.ObjectRef state, String input) {
        this.kind = 3;
        this.input = input;
        this.state = state;
        this.owner = owner;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Takes the kind explicitly, so callers must order the arguments to match the chosen branch's
     * casts; kind 0, for example, expects button, progress bar, text view, activity and update
     * info.
     */
    public ClickHandler(Object input, Object state, Object target, Object owner, Object extra, int kind) {
        this.kind = kind;
        this.input = input;
        this.state = state;
        this.target = target;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {

            case 0: {
                Button btn = (Button) input;
                ProgressBar progress = (ProgressBar) state;
                TextView tvProg = (TextView) target;
                MainActivity activity = (MainActivity) owner;
                AppUpdateInfo info = (AppUpdateInfo) extra;
                // Disables the button before the download starts, so further clicks do nothing
                // while it runs, and shows both progress views starting at 0%.
                btn.setEnabled(false);
                progress.setVisibility(View.VISIBLE);
                tvProg.setVisibility(View.VISIBLE);
                tvProg.setText("正在下载 0%");
                RefreshQrAction bind = new RefreshQrAction(btn, progress, tvProg, 1);
                TaskDispatcher onError = new TaskDispatcher(btn, tvProg, activity, 5);
                TaskDispatcher onOk = new TaskDispatcher(btn, progress, tvProg, 6);
                UpdateInstaller.startDownload(
                        info, activity, onError, onOk, bind);
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) owner;
                EditText inputField = (EditText) input;
                ArrayList items = (ArrayList) state;
                Set set = (Set) target;
                LinearLayout list = (LinearLayout) extra;
                // A false result from addCustomItem only shows a short toast asking for a word to
                // block; nothing else changes here.
                boolean added = MainActivity.addCustomItem(inputField, list, activity, items, set);
                if (!added) {
                    Toast.makeText(activity, "请输入要屏蔽的词", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 2: {
                LinkedHashMap cache = (LinkedHashMap) input;
                Series taskTarget = (Series) state;
                Ref.ObjectRef completion = (Ref.ObjectRef) target;
                Ref.ObjectRef selectionState = (Ref.ObjectRef) owner;
                ActivityHost host = (ActivityHost) extra;

                // Looks up the clicked series in the cache by its id; a series that is not in the
                // cache makes the click do nothing.
                Series cached = (Series) cache.get(taskTarget.id);
                if (cached == null) return;
                String seriesId = cached.id;
                // Acts only if the cached id differs from the series in completion's detail, or if
                // selectionState already holds a value; clicking the series already shown with
                // nothing selected is ignored.
                if (!Intrinsics.areEqual(seriesId, ((SeriesDetail) completion.element).series.id) || selectionState.element != null) {
                    MainActivity activity = host.activity;
                    SeriesDetail detail = activity.currentItem;

                    // The in-place path needs inline switching to be allowed, both screen fields
                    // equal to "detail", and a current item; otherwise control falls to
                    // showDetailFromGrid below.
                    if (DetailRouting.canSwitchInline(activity) && Intrinsics.areEqual(activity.currentScreen, "detail")
                            && Intrinsics.areEqual(activity.currentTab2, "detail")
                            && detail != null) {
                        ActivityHost currentHost = activity.getSettingsStore();
                        FrameLayout root = activity.rootLayout;
                        if (root == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("root");
                            throw null;
                        }
                        final PageBinding overlay = currentHost.playerPanel;
                        View overlayView;
                        ViewParent parent;
                        // Parent stays null when there is no player panel or the panel has no root
                        // view; it then never equals root, so the in-place branch is skipped.
                        if (overlay != null && (overlayView = overlay.root) != null) {
                            parent = overlayView.getParent();
                        } else {
                            parent = null;
                        }

                        // Switch the episode in place when the player is already shown.
                        if (parent == root) {
                            // If the clicked id matches both the current detail's series and the
                            // series held in adapter, there is nothing to switch and the click
                            // ends here.
                            if (Intrinsics.areEqual(seriesId, detail.series.id)) {
                                Series active = activity.adapter;
                                if (Intrinsics.areEqual(active != null ? active.id : null, seriesId)) {
                                    return;
                                }
                            }

                            FavoriteMonitor monitor = activity.favoriteMonitor;
                            if (monitor == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("favoriteMonitor");
                                throw null;
                            }
                            // Clears state tied to the previous series before switching: the
                            // favourite monitor is reset, requestId goes up by one (for example
                            // from 4 to 5), and refresh and pending work are cancelled, all before
                            // adapter points at the new series.
                            monitor.reset();
                            activity.requestId = activity.requestId + 1;
                            activity.cancelRefresh();
                            activity.cancelPendingWork();
                            activity.adapter = cached;
                            ActivityHost nextHost = activity.getSettingsStore();
                            FrameLayout nextRoot = activity.rootLayout;
                            if (nextRoot == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("root");
                                throw null;
                            }
                            nextHost.attach(nextRoot, seriesId);

                            Series parsed = activity.resolveEpisode(cached);
                            TaskDispatcher onLoaded = new TaskDispatcher(activity, parsed, cached, 9);
                            // Detail is chosen in this order: a cached detail with at least one
                            // episode; then an empty placeholder if the parsed episode's release
                            // is unreleased; then a cached detail with no episodes; and only then
                            // a network load.
                            SeriesDetail cachedDetail = activity.getDownloadStore().getCachedDetail(seriesId);
                            if (cachedDetail != null) {
                                Collection episodes = cachedDetail.episodes;
                                if (episodes != null && !episodes.isEmpty()) {
                                    onLoaded.invoke(cachedDetail);
                                    return;
                                }
                            }

                            if (parsed != null) {
                                ReleaseInfo info = parsed.release;
                                if (info != null && ReleaseInfo.isUnreleased(info)) {
                                    onLoaded.invoke(new SeriesDetail(parsed, CollectionsKt.emptyList(), null, 60));
                                    return;
                                }
                            }

                            // Reached only when a cached detail exists with a null or empty
                            // episode list and the unreleased check did not apply.
                            if (cachedDetail != null) {
                                onLoaded.invoke(cachedDetail);
                                return;
                            }

                            LazyTask onFailure = new LazyTask(activity, cached, 5);
                            ActionCallback onError = new ActionCallback(parsed, onLoaded, activity, detail);
                            // Loads from the network with onLoaded as the result callback, plus
                            // two more callbacks built from the cached series, and from the parsed
                            // series with the previous detail.
                            activity.loadFromNetwork(onFailure, onLoaded, onError);
                            return;
                        }
                    }
                    // Every case that did not return above, including a player panel not attached
                    // to root, opens the series through the grid detail route.
                    MainActivity.showDetailFromGrid$default(activity, cached, false, null, 6);
                }
                return;
            }
            default: {
                final String key = (String) input;
                Ref.ObjectRef inputState = (Ref.ObjectRef) state;
                Ref.BooleanRef mode = (Ref.BooleanRef) owner;
                final TextView display = (TextView) target;
                TextView indicator = (TextView) extra;
                // The 清空 (clear) key empties the input, sets mode to false and shows a dash; 退格
                // (backspace) passes the same refs to applyEpisodeLabel; any other key goes to
                // applyEpisodeSelection together with the indicator view.
                if (Intrinsics.areEqual(key, "清空")) {
                    inputState.element = "";
                    mode.element = false;
                    display.setText("—");
                } else if (Intrinsics.areEqual(key, "退格")) {
                    MultiStateHolder.applyEpisodeLabel(display, mode, inputState);
                } else {
                    MultiStateHolder.applyEpisodeSelection(display, indicator, mode, inputState, key);
                }
                return;

            }
        }
    }
}
