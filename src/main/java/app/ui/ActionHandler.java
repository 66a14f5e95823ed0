/*
 * Runs one of many button actions of the main activity from a single no-argument callback, picking
 * the branch by an integer id. Each branch reads a view from a shared Ref.ObjectRef box that its
 * creator fills, acts on the activity's playback preferences, library repository or dialog tools,
 * and usually rewrites that button's label to show the new state. Some branches create more
 * ActionHandler instances with other ids (20, 21, 22) and hand them their own boxes, so buttons
 * inside a dialog can update their own labels. When a box or an activity field is still null, a
 * branch throws Kotlin's uninitialised-property exception instead of returning; every normal
 * return yields Unit.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.MultiStateHolder;
import app.playback.RemoteKeyAction;

import com.welvaza.nativeapp.MainActivity;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;




import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Click callbacks for the buttons of {@link MainActivity}; {@link #actionId} selects which one runs.
 */
public final class ActionHandler implements Function0 {
    /**
     * Picks the switch branch in invoke. Ids 0 to 23 have their own branches; any other value
     * falls to the default, which opens the search history just as id 0 does.
     */
    public final int actionId;
    public final MainActivity activity;
    /**
     * Mutable box shared with whoever created this handler. Most branches expect it to hold the
     * clicked button and throw when element is null, so it must be filled before the callback can
     * fire. Id 19 is the opposite: it acts only while the box is empty.
     */
    public final Ref.ObjectRef viewHolder;

    /**
     * Primary constructor: the caller chooses the action id and supplies the activity and the
     * shared box.
     */
    public ActionHandler(MainActivity mainActivity, Ref.ObjectRef dialogHolder, int actionId) {
        this.actionId = actionId;
        this.activity = mainActivity;
        this.viewHolder = dialogHolder;
    }

    /**
     * Dispatches on actionId. Each case either returns Unit or throws. No case falls through,
     * because every path ends in a return or a throw.
     */
    @Override
    public final Object invoke() {
        int action = this.actionId;
        // Default label for the toggles in cases 2, 15, 16 and 17. Each of those cases overwrites
        // it with "开启" only when the re-read setting is on.
        String stateLabel = "关闭";
        final MainActivity mainActivity = this.activity;
        Unit unit = Unit.INSTANCE;
        final Ref.ObjectRef dialogHolder = this.viewHolder;
        // Cases 1, 3, 4, 7 and 23 open dialogs. Cases 2, 5, 15, 16, 17, 20 and 21 change a stored
        // setting in place and relabel the button that triggered them.
        switch (action) {
            case 0: {
                Object recent = dialogHolder.element;
                if (recent != null) {
                    mainActivity.showSearchHistory((TextView) recent);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("recent");
                throw null;
            }
            // Builds the remote-key settings dialog from three or four option buttons and shows
            // it. The key-settings button comes from the box and later receives the dismiss
            // listener.
            case 1: {
                Object keySettings = dialogHolder.element;
                if (keySettings == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("keySettings");
                    throw null;
                }
                final TextView textView = (TextView) keySettings;
                LinearLayout layout = mainActivity.createDialogLayout();
                // The box is created before the button so the button's own PlayerUiAction can hold
                // it and reach the button after it is stored here. The speed, menu and up/down
                // holders below follow the same pattern.
                final Ref.ObjectRef stepHolder = new Ref.ObjectRef();
                PlaybackExtras playbackExtras = mainActivity.extras;
                if (playbackExtras == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("extras");
                    throw null;
                }
                // The label shows the current seek step in seconds. The extras were null-checked
                // just above, so they are known to be set here.
                stepHolder.element = mainActivity.createOptionButton("快进步长  ·  " + playbackExtras.getSeekStepSeconds() + " 秒", false, new PlayerUiAction(mainActivity, stepHolder, textView));
                final Ref.ObjectRef speedHolder = new Ref.ObjectRef();
                // Finds the speed option that equals the stored long-press speed, using exact
                // float equality. The whole dialog is built and returned inside the matching
                // iteration. If no option matches, for example when a stored speed is not in
                // speedOptions, the loop ends and the exception at the bottom of the case is
                // thrown.
                for (Object option : PlaybackExtras.speedOptions) {
                    Number number = (Number) option;
                    float floatValue = number.floatValue();
                    PlaybackExtras currentExtras = mainActivity.extras;
                    if (currentExtras == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("extras");
                        throw null;
                    }
                    if (floatValue == currentExtras.getLongPressSpeed()) {
                        // The speed is cast to int for display, so an option of 1.5 would read as
                        // "1×". Clicking this button runs id 20, which moves to the next speed.
                        speedHolder.element = mainActivity.createOptionButton("长按快进  ·  " + (int) number.floatValue() + "×", false, new ActionHandler(mainActivity, speedHolder, 20));
                        final Ref.ObjectRef menuHolder = new Ref.ObjectRef();
                        // Clicking runs id 21, which cycles the menu-key action and then refreshes
                        // this label.
                        menuHolder.element = mainActivity.createOptionButton("菜单键  ·  ".concat(MainActivity.menuKeyLabel(mainActivity)), false, new ActionHandler(mainActivity, menuHolder, 21));
                        // When the menu key can't be configured, the menu button is left out of
                        // the list, the remote button covers only the up key, and a hint line is
                        // added instead.
                        final boolean menuKeyConfigurable = mainActivity.isMenuKeyConfigurable();
                        boolean upOnly = !menuKeyConfigurable;
                        String upDownTitle;
                        if (!menuKeyConfigurable) {
                            upDownTitle = "遥控上键";
                        } else {
                            upDownTitle = "遥控上下键";
                        }
                        final Ref.ObjectRef upDownHolder = new Ref.ObjectRef();
                        upDownHolder.element = mainActivity.createOptionButton(upDownTitle + "  ·  " + MainActivity.upDownKeyLabel(mainActivity, upOnly), false, new RemoteKeyAction(mainActivity, upDownHolder, upDownTitle, upOnly));
                        if (!menuKeyConfigurable) {
                            // This hint goes into the layout before any option button, so it
                            // appears at the top of the dialog.
                            TextView hint = mainActivity.createLabel("菜单键 / 下键  ·  打开播放操作菜单", 13.0f, mainActivity.secondaryTextColor());
                            hint.setPadding(mainActivity.dp(8), 0, mainActivity.dp(8), mainActivity.dp(12));
                            layout.addView(hint);
                        }
                        // The list order is also the D-pad focus order: step, speed, then menu
                        // (only when configurable), then up/down.
                        List buttons;
                        if (!menuKeyConfigurable) {
                            Object stepView = stepHolder.element;
                            if (stepView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("step");
                                throw null;
                            }
                            Object speedView = speedHolder.element;
                            if (speedView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("speed");
                                throw null;
                            }
                            Object upDownView = upDownHolder.element;
                            if (upDownView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("upDown");
                                throw null;
                            }
                            // Three buttons for the up-key-only layout. The menu button was still
                            // created above, but it is never added to the layout.
                            buttons = CollectionsKt.listOf(new TextView[]{(TextView) stepView, (TextView) speedView, (TextView) upDownView});
                        } else {
                            Object stepView = stepHolder.element;
                            if (stepView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("step");
                                throw null;
                            }
                            Object speedView = speedHolder.element;
                            if (speedView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("speed");
                                throw null;
                            }
                            Object menuView = menuHolder.element;
                            if (menuView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("menu");
                                throw null;
                            }
                            Object upDownView = upDownHolder.element;
                            if (upDownView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("upDown");
                                throw null;
                            }
                            buttons = CollectionsKt.listOf(new TextView[]{(TextView) stepView, (TextView) speedView, (TextView) menuView, (TextView) upDownView});
                        }
                        // The index is tracked by hand so each button can find its neighbours at
                        // index - 1 and index + 1.
                        int index = 0;
                        for (Object item : buttons) {
                            int nextIndex = index + 1;
                            // A negative index means the counter overflowed past
                            // Integer.MAX_VALUE, which throws. With four buttons it never happens.
                            if (index >= 0) {
                                TextView button = (TextView) item;
                                button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                                // -1 is MATCH_PARENT, so each button spans the full width at 48dp
                                // height, with an 8dp gap below it.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, mainActivity.dp(48));
                                layoutParams.bottomMargin = mainActivity.dp(8);
                                layout.addView(button, layoutParams);
                                // Chain D-pad focus between neighbouring buttons; the ends point to themselves.
                                TextView below = (TextView) CollectionsKt.getOrNull(buttons, nextIndex);
                                button.setNextFocusDownId(below != null ? below.getId() : button.getId());
                                TextView above = (TextView) CollectionsKt.getOrNull(buttons, index - 1);
                                button.setNextFocusUpId(above != null ? above.getId() : button.getId());
                                index = nextIndex;
                            } else {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        // The layout is wrapped in a card before it becomes the dialog's view.
                        // create() is used instead of show() so the dialog can be positioned and
                        // given its listener first.
                        final AlertDialog dialog = builder.setView(DialogFactory.wrapInCard(mainActivity, layout)).create();
                        Intrinsics.checkNotNull(dialog);
                        // Positioning takes defaults for the omitted arguments; the trailing mask
                        // tells the helper which of those defaults to apply.
                        DialogFactory.positionDialog$default(DialogFactory.INSTANCE, mainActivity, dialog, null, 0, null, null, null, 508);
                        // The listener receives the key-settings button that opened this dialog.
                        dialog.setOnDismissListener(new FocusOnDismissListener(textView, 1));
                        dialog.show();
                        // Focus is requested only after show(), so the step button is the first
                        // focused item on a D-pad.
                        Object stepButton = stepHolder.element;
                        if (stepButton != null) {
                            ((TextView) stepButton).requestFocus();
                            return unit;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("step");
                        throw null;
                    }
                }
                // This is reached only when no speed option equals the stored long-press speed.
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            // Flips the "autoSkipUnplayable" preference, which is false when unset, then relabels
            // the button. apply() updates the in-memory preferences at once, so the read a few
            // lines below already sees the new value.
            case 2: {
                PlaybackExtras playbackExtras = mainActivity.extras;
                if (playbackExtras != null) {
                    SharedPreferences sharedPreferences = playbackExtras.prefs;
                    boolean enabled = !sharedPreferences.getBoolean("autoSkipUnplayable", false);
                    sharedPreferences.edit().putBoolean("autoSkipUnplayable", enabled).apply();
                    Object button = dialogHolder.element;
                    if (button != null) {
                        TextView autoSkipButton = (TextView) button;
                        PlaybackExtras currentExtras = mainActivity.extras;
                        if (currentExtras != null) {
                            if (currentExtras.prefs.getBoolean("autoSkipUnplayable", false)) {
                                stateLabel = "开启";
                            }
                            autoSkipButton.setText("不兼容片源自动跳过  ·  ".concat(stateLabel));
                            return unit;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("extras");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("autoSkipButton");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("extras");
                throw null;
            }
            // Shows the UI scale choices as a list. The label of the current choice gets a suffix,
            // and that choice's index is passed as the initial selection.
            case 3: {
                int scaleIndex = UiScale.getScaleIndex(mainActivity);
                MultiStateHolder multiStateHolder = mainActivity.tvTools;
                if (multiStateHolder != null) {
                    Iterable iterable = UiScale.scaleOptions;
                    // The capacity hint is the collection's size, or 10 when the iterable is not a
                    // Collection.
                    ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    int index = 0;
                    for (Object option : iterable) {
                        int nextIndex = index + 1;
                        if (index >= 0) {
                            Object name = ((Pair) option).getFirst();
                            // Worked example: with scaleIndex 1 and options A, B and C, the labels
                            // become "A", "B   ·   当前" and "C".
                            String currentSuffix = index == scaleIndex ? "   ·   当前" : "";
                            labels.add(name + currentSuffix);
                            index = nextIndex;
                        } else {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                    }
                    Object button = dialogHolder.element;
                    if (button != null) {
                        // ResultCallback receives the current index and the activity, so whatever
                        // it does with the choice can compare it against the current scale.
                        MultiStateHolder.showListDialog(multiStateHolder, "界面缩放", labels, (TextView) button, new ResultCallback(scaleIndex, mainActivity, 2), null, null, scaleIndex, 432);
                        return unit;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("scaleButton");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                throw null;
            }
            case 4: {
                MultiStateHolder multiStateHolder = mainActivity.tvTools;
                if (multiStateHolder != null) {
                    // Two fixed backdrop styles. The choice is handled by the playback package's
                    // class of the same simple name with id 9; the fully qualified name keeps it
                    // apart from this class.
                    List styles = CollectionsKt.listOf(new String[]{"强制欣赏", "默认风格"});
                    Object button = dialogHolder.element;
                    if (button != null) {
                        MultiStateHolder.showListDialog(multiStateHolder, "背景风格", styles, (TextView) button, new app.playback.ActionHandler(mainActivity, dialogHolder, 9), null, null, 0, 496);
                        return unit;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("backdropButton");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                throw null;
            }
            case 5: {
                LibraryRepository libraryRepository = mainActivity.library;
                if (libraryRepository != null) {
                    // Empties the set of hidden recommendation ids, then persists it under
                    // "hidden". The label can say 0 directly because the set was just emptied.
                    libraryRepository.getRecommendations().hiddenIds = SetsKt.emptySet();
                    libraryRepository.save("hidden");
                    Object button = dialogHolder.element;
                    if (button != null) {
                        ((TextView) button).setText("恢复隐藏推荐  ·  0 部");
                        Toast.makeText(mainActivity, "热门推荐已恢复", Toast.LENGTH_SHORT).show();
                        return unit;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("hidden");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            }
            // Opens the watch statistics, anchored to the button from the box.
            case 6: {
                Object button = dialogHolder.element;
                if (button != null) {
                    mainActivity.showWatchStats((TextView) button);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("statsButton");
                throw null;
            }
            case 7: {
                // The confirm dialog's action is this class with id 22 and the same box, so
                // confirming runs the cache clear on the executor.
                DialogFactory.INSTANCE.buildConfirmDialog(mainActivity, "清理缓存", "清除封面图片和已下载的安装包等缓存数据，不影响收藏和观看记录。", new ActionHandler(mainActivity, dialogHolder, 22)).show();
                return unit;
            }
            // Opens the check dialog for the button from the box.
            case 8: {
                Object button = dialogHolder.element;
                if (button != null) {
                    mainActivity.showCheckDialog((TextView) button);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("checkButton");
                throw null;
            }
            // Shows the about screen, anchored to the button from the box.
            case 9: {
                Object button = dialogHolder.element;
                if (button != null) {
                    CrashLogs.showAbout(mainActivity, (TextView) button);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("aboutProject");
                throw null;
            }
            case 10: {
                Object button = dialogHolder.element;
                if (button != null) {
                    // The button is stored on the activity before the background task is queued,
                    // so it is already set when NetworkLoadTask starts.
                    mainActivity.overlayView = (TextView) button;
                    mainActivity.executor.execute(new NetworkLoadTask(0));
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("checkUpdate");
                throw null;
            }
            // Opens the selection dialog for this button with a null second argument and false.
            // Cases 12, 13 and 14 below likewise pass false, while case 18 passes true to the
            // quality dialog.
            case 11: {
                Object button = dialogHolder.element;
                if (button != null) {
                    mainActivity.showSelectionDialog((TextView) button, null, false);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("signingModeButton");
                throw null;
            }
            // Cases 12 and 18 open the same quality dialog; they differ only in the boolean
            // passed.
            case 12: {
                Object button = dialogHolder.element;
                if (button != null) {
                    mainActivity.showQualityDialog((TextView) button, false);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("qualityButton");
                throw null;
            }
            case 13: {
                Object button = dialogHolder.element;
                if (button != null) {
                    mainActivity.showSpeedDialog((TextView) button, false);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("defaultSpeed");
                throw null;
            }
            case 14: {
                Object button = dialogHolder.element;
                if (button != null) {
                    mainActivity.showScreenModeDialog((TextView) button, false);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("frame");
                throw null;
            }
            // Flips the library's auto-next flag, then reads it back to choose the label. Cases 16
            // and 17 follow the same toggle-then-reread pattern.
            case 15: {
                LibraryRepository libraryRepository = mainActivity.library;
                if (libraryRepository != null) {
                    libraryRepository.setAutoNext(!libraryRepository.isAutoNext());
                    Object button = dialogHolder.element;
                    if (button != null) {
                        TextView autoNextButton = (TextView) button;
                        LibraryRepository currentLibrary = mainActivity.library;
                        if (currentLibrary != null) {
                            if (currentLibrary.isAutoNext()) {
                                stateLabel = "开启";
                            }
                            autoNextButton.setText("自动连播  ·  ".concat(stateLabel));
                            return unit;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("autoNextButton");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            }
            // Same toggle pattern as case 15, applied to the auto-season flag.
            case 16: {
                LibraryRepository libraryRepository = mainActivity.library;
                if (libraryRepository != null) {
                    libraryRepository.setAutoSeason(!libraryRepository.isAutoSeason());
                    Object button = dialogHolder.element;
                    if (button != null) {
                        TextView autoSeasonButton = (TextView) button;
                        LibraryRepository currentLibrary = mainActivity.library;
                        if (currentLibrary != null) {
                            if (currentLibrary.isAutoSeason()) {
                                stateLabel = "开启";
                            }
                            autoSeasonButton.setText("系列剧连播  ·  ".concat(stateLabel));
                            return unit;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("autoSeasonButton");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            }
            // Same toggle pattern, applied to caching the following episodes.
            case 17: {
                LibraryRepository libraryRepository = mainActivity.library;
                if (libraryRepository != null) {
                    libraryRepository.setCacheNextEpisodes(!libraryRepository.isCacheNextEpisodes());
                    Object button = dialogHolder.element;
                    if (button != null) {
                        TextView episodeCacheButton = (TextView) button;
                        LibraryRepository currentLibrary = mainActivity.library;
                        if (currentLibrary != null) {
                            if (currentLibrary.isCacheNextEpisodes()) {
                                stateLabel = "开启";
                            }
                            episodeCacheButton.setText("缓存后三集  ·  ".concat(stateLabel));
                            // The episode cache is refreshed right after the flag changes, so
                            // turning it on or off takes effect immediately.
                            mainActivity.refreshEpisodeCache(false);
                            return unit;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("episodeCacheButton");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            }
            // Opens the quality dialog with true, unlike case 12.
            case 18: {
                Object button = dialogHolder.element;
                if (button != null) {
                    mainActivity.showQualityDialog((TextView) button, true);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("pick");
                throw null;
            }
            case 19: {
                // Acts only when the box is empty and an earlier episode exists. Worked example:
                // at currentEpisode 3 it steps to 2 and redraws the detail view; at 0 nothing
                // changes.
                if (dialogHolder.element == null && mainActivity.currentEpisode > 0) {
                    mainActivity.currentEpisode--;
                    mainActivity.showDetail(-1, true);
                }
                return unit;
            }
            case 20: {
                List speeds = PlaybackExtras.speedOptions;
                PlaybackExtras playbackExtras = mainActivity.extras;
                if (playbackExtras != null) {
                    float longPressSpeed = playbackExtras.getLongPressSpeed();
                    // indexOf returns -1 for a speed that isn't listed, so (−1 + 1) % size picks
                    // the first option. Worked example: with four options and the current one at
                    // index 3, (3 + 1) % 4 = 0 wraps back to the start. An empty list would make %
                    // divide by zero.
                    int currentIndex = speeds.indexOf(Float.valueOf(longPressSpeed));
                    float nextSpeed = ((Number) speeds.get((currentIndex + 1) % speeds.size())).floatValue();
                    playbackExtras.prefs.edit().putFloat("longPressSpeed", nextSpeed).apply();
                    Object button = dialogHolder.element;
                    if (button != null) {
                        TextView speedButton = (TextView) button;
                        PlaybackExtras currentExtras = mainActivity.extras;
                        if (currentExtras != null) {
                            // The label is read back from the extras after the write, with the
                            // same int truncation as the dialog's initial label.
                            speedButton.setText("长按快进  ·  " + ((int) currentExtras.getLongPressSpeed()) + "×");
                            return unit;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("extras");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("speed");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("extras");
                throw null;
            }
            case 21: {
                PlaybackExtras playbackExtras = mainActivity.extras;
                if (playbackExtras != null) {
                    // Cycle the menu key action: episodes -> danmaku -> panel -> episodes.
                    String menuKeyAction = playbackExtras.getMenuKeyAction();
                    // Any value other than "episodes" or "danmaku", including an unset or unknown
                    // one, moves to "episodes".
                    String nextAction = "episodes";
                    if (menuKeyAction.equals("episodes")) {
                        nextAction = "danmaku";
                    } else if (menuKeyAction.equals("danmaku")) {
                        nextAction = "panel";
                    }
                    // The menu-key label is rebuilt through menuKeyLabel after the write, so it
                    // reflects the newly stored action.
                    playbackExtras.prefs.edit().putString("menuKeyAction", nextAction).apply();
                    Object button = dialogHolder.element;
                    if (button != null) {
                        ((TextView) button).setText("菜单键  ·  ".concat(MainActivity.menuKeyLabel(mainActivity)));
                        return unit;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("menu");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("extras");
                throw null;
            }
            // Reached when the confirm dialog from case 7 is accepted. The clearing runs on the
            // activity's executor, and the box is passed along.
            case 22:
                mainActivity.executor.execute(new CacheClearTask(mainActivity, dialogHolder, 1));
                return unit;
            // Asks for confirmation before clearing the search history; ClearHistoryListener does
            // the clearing.
            case 23: {
                MultiStateHolder multiStateHolder = mainActivity.tvTools;
                if (multiStateHolder != null) {
                    Object button = dialogHolder.element;
                    if (button != null) {
                        multiStateHolder.showConfirmDialog("清空搜索历史", "清除本机保存的搜索词？", (TextView) button, new ClearHistoryListener(mainActivity, 4));
                        return unit;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("clearHistory");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                throw null;
            }
            // Ids that have no case of their own open the search history, the same as id 0, but
            // they read the box under a different name in the exception.
            default: {
                Object button = dialogHolder.element;
                if (button != null) {
                    mainActivity.showSearchHistory((TextView) button);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("all");
                throw null;
            }
        }
    }

    /**
     * Fixed to action 19, the step back to the previous episode. Unlike the primary constructor,
     * it takes the box first and the activity second.
     */
    public ActionHandler(Ref.ObjectRef dialogHolder, MainActivity mainActivity) {
        this.actionId = 19;
        this.viewHolder = dialogHolder;
        this.activity = mainActivity;
    }
}
