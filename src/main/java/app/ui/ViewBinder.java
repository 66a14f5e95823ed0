/*
 * Packs the arguments for one of several UI callbacks into a single Function0, with the mode set
 * by the constructor and the arguments held in five untyped fields. invoke() casts the fields back
 * according to that mode. The modes cover starting an app update download with progress views,
 * wiring D-pad focus between tab buttons, their visible items and the navigation bar, and
 * switching to a picked season. They also cover clearing blocked danmaku words and restyling their
 * toggles, confirming an algorithm picker, and refreshing a ranking list's empty, error and
 * loading state. Each mode expects its own field layout, so a constructor and its mode must stay
 * paired.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.playback.AppUpdateInfo;
import app.playback.MobileRankCursor;
import app.playback.MobileRankPage;
import app.playback.Series;
import app.playback.SeriesDetail;
import app.playback.TaskDispatcher;
import kotlin.text.StringsKt;
import com.welvaza.nativeapp.MainActivity;
import download.ui.RefreshQrAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class ViewBinder implements Function0 {

    public final int mode;

    /**
     * What these five fields hold differs by mode, and their names do not match their contents in
     * every mode. The casts in invoke() show what each mode expects.
     */
    public final Object target;

    public final Object state;

    public final Object extra;

    public final Object holder;

    public final Object view;

    public ViewBinder(MainActivity target, View state, ArrayList view, Ref.ObjectRef holder, ArrayList extra) {
        this.mode = 3;
        this.target = target;
        this.state = state;
        this.view = view;
        this.holder = holder;
        this.extra = extra;
    }

    /**
     * This is the only constructor that takes a mode. Mode 0 and any mode above 4 can be built
     * only through it, and the argument types must match that mode's casts.
     */
    public ViewBinder(Object holder, Object state, TextView view, KeyEvent.Callback target, Object extra, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.state = state;
        this.view = view;
        this.target = target;
        this.extra = extra;
    }

    public ViewBinder(LinkedHashMap state, Series view, Ref.ObjectRef holder, Ref.ObjectRef target, Ref.ObjectRef extra) {
        this.mode = 2;
        this.state = state;
        this.view = view;
        this.holder = holder;
        this.target = target;
        this.extra = extra;
    }

    public ViewBinder(List holder, Ref.IntRef state, LinkedHashMap view, ArrayList extra, MainActivity target) {
        this.mode = 1;
        this.holder = holder;
        this.state = state;
        this.view = view;
        this.extra = extra;
        this.target = target;
    }

    public ViewBinder(AlgorithmPickerDialog state, EditText target, EditText extra, Ref.ObjectRef holder, TextView view) {
        this.mode = 4;
        this.state = state;
        this.target = target;
        this.extra = extra;
        this.holder = holder;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        // d1 starts as the empty list and is the fallback item list in mode 1 and in the default
        // branch.
        List d1 = CollectionsKt.emptyList();
        int i = 0;
        // noCursor is null, so a missing page counts as having no next cursor.
        MobileRankCursor noCursor = null;
        Unit done = Unit.INSTANCE;
        Object extra = this.extra;
        Object target = this.target;
        Object view = this.view;
        Object state = this.state;
        Object holder = this.holder;
        switch (mode) {
            case 0: {
                Ref.ObjectRef upgradeRef = (Ref.ObjectRef) holder;
                View progressBar = (ProgressBar) state;
                TextView statusText = (TextView) view;
                MainActivity activity = (MainActivity) target;
                AppUpdateInfo info = (AppUpdateInfo) extra;
                // The ref is read when invoke() runs, not at construction, so it uses whatever
                // button has been assigned to it by then.
                Object upgrade = upgradeRef.element;
                if (upgrade == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("upgrade");
                    throw null;
                }
                ((TextView) upgrade).setEnabled(false);
                // The upgrade button is disabled first so it cannot be pressed again during the
                // download.
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("\u6b63\u5728\u4e0b\u8f7d 0%");
                RefreshQrAction binder = new RefreshQrAction(upgradeRef, progressBar, statusText, 2);
                // startUpdate receives three callbacks built over the same button ref and progress
                // views. The progress text already shows its starting value before any of them
                // runs.
                UpdateInstaller.startUpdate(info, activity, new TaskDispatcher(upgradeRef, statusText, activity, 3), new TaskDispatcher(upgradeRef, progressBar, statusText, 4), binder);
                return done;
            }
            case 1: {
                List tabs = (List) holder;
                Ref.IntRef selected = (Ref.IntRef) state;
                LinkedHashMap itemsByTab = (LinkedHashMap) view;
                ArrayList tabButtons = (ArrayList) extra;
                MainActivity activity = (MainActivity) target;
                ArrayList navButtons = activity.navButtons;
                // The third element of the selected tab's Triple is its item container. That
                // container is the key into itemsByTab, and a missing entry falls back to the
                // empty list.
                List tabItems = (List) itemsByTab.get((LinearLayout) ((Triple) tabs.get(selected.element)).getThird());
                List items = tabItems != null ? tabItems : d1;
                ArrayList visible = new ArrayList<>();
                for (Object o : items) {
                    // Hidden items stay out of the focus chain.
                    if (((TextView) o).getVisibility() == View.VISIBLE) {
                        visible.add(o);
                    }
                }
                // 可见条目上下串联，向左回到当前标签，向右停在自身
                int size = visible.size();
                for (int index = 0; index < size; index++) {
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    View item = (TextView) visible.get(index);
                    // With visible items A, B, C: A goes up to the selected tab, B goes up to A,
                    // and C goes down to itself.
                    View up = (TextView) CollectionsKt.getOrNull(visible, index - 1);
                    if (up == null) {
                        up = (TextView) tabButtons.get(selected.element);
                    }
                    item.setNextFocusUpId(up.getId());
                    View down = (TextView) CollectionsKt.getOrNull(visible, index + 1);
                    item.setNextFocusDownId(down != null ? down.getId() : item.getId());
                    item.setNextFocusLeftId(((TextView) tabButtons.get(selected.element)).getId());
                    item.setNextFocusRightId(item.getId());
                }
                // 标签上下串联，首个标签向上回到导航栏，当前标签向右进入第一个可见条目
                int tabCount = tabButtons.size();
                for (int index = 0; index < tabCount; index++) {
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    View tab = (TextView) tabButtons.get(index);
                    View up = (TextView) CollectionsKt.getOrNull(tabButtons, index - 1);
                    if (up == null) {
                        // The first tab's up target is the nav button at the index of the current
                        // section.
                        up = (View) navButtons.get(CrashReports.indexOfSection(activity.currentSection));
                    }
                    tab.setNextFocusUpId(up.getId());
                    View down = (TextView) CollectionsKt.getOrNull(tabButtons, index + 1);
                    tab.setNextFocusDownId(down != null ? down.getId() : tab.getId());
                    tab.setNextFocusLeftId(tab.getId());
                    View first;
                    int id;
                    // Only the selected tab points right into the items, and only when at least
                    // one item is visible. Any other tab, or the selected tab with no visible
                    // items, keeps focus on itself.
                    if (index == selected.element && (first = (TextView) CollectionsKt.firstOrNull(visible)) != null) {
                        id = first.getId();
                    } else {
                        id = tab.getId();
                    }
                    tab.setNextFocusRightId(id);
                }
                int navCount = navButtons.size();
                // Every nav button moves down to the first tab. CollectionsKt.first throws if
                // tabButtons is empty.
                while (i < navCount) {
                    Object o = navButtons.get(i);
                    i++;
                    ((View) o).setNextFocusDownId(((TextView) CollectionsKt.first(tabButtons)).getId());
                }
                return done;
            }
            case 2: {
                LinkedHashMap seasons = (LinkedHashMap) state;
                Series season = (Series) view;
                Ref.ObjectRef detailRef = (Ref.ObjectRef) holder;
                Ref.ObjectRef pendingRef = (Ref.ObjectRef) target;
                Ref.ObjectRef switchRef = (Ref.ObjectRef) extra;
                // The clicked season is looked up by id. switchSeason runs only when that season
                // is found and either differs from the series in the current detail or a pending
                // value is set.
                Series picked = (Series) seasons.get(season.id);
                if (picked != null && (!Intrinsics.areEqual(picked.id, ((SeriesDetail) detailRef.element).series.id) || pendingRef.element != null)) {
                    Object switchSeason = switchRef.element;
                    if (switchSeason == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("switchSeason");
                        throw null;
                    }
                    ((Function1) switchSeason).invoke(picked);
                }
                return done;
            }
            case 3: {
                MainActivity activity = (MainActivity) target;
                View anchor = (View) state;
                ArrayList checked = (ArrayList) view;
                Ref.ObjectRef buttonsRef = (Ref.ObjectRef) holder;
                ArrayList words = (ArrayList) extra;
                PlaybackExtras extras = activity.extras;
                if (extras == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("extras");
                    throw null;
                }
                // The blocked-word set is cleared and the filters reapplied first. The label and
                // toggle state are then brought in line with the empty set.
                extras.setBlockedWords(SetsKt.emptySet());
                activity.applyDanmakuFilters();
                if (anchor instanceof TextView) {
                    TextView label = (TextView) anchor;
                    // A label tagged "playback-settings" keeps its text. Any other TextView anchor
                    // gets the reset text.
                    if (!Intrinsics.areEqual(label.getTag(), "playback-settings")) {
                        label.setText("\u5f39\u5e55\u5c4f\u853d\u8bcd  \u00b7  0 \u4e2a");
                    }
                }
                int size = checked.size();
                // Every checked flag is set to false in place before each button is restyled with
                // that list, its index and its current focus state.
                for (int index = 0; index < size; index++) {
                    checked.set(index, Boolean.FALSE);
                }
                for (Object o : (Iterable) buttonsRef.element) {
                    int index = i;
                    i = index + 1;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    Button button = (Button) o;
                    MainActivity.styleToggleButton(checked, words, activity, button, index, button.isFocused());
                }
                return done;
            }
            case 4:
                AlgorithmPickerDialog.onConfirm((AlgorithmPickerDialog) state, (EditText) target, (EditText) extra, (Ref.ObjectRef) holder, (TextView) view);
                // Delegates to AlgorithmPickerDialog.onConfirm, casting the fields back in the
                // order the mode-4 constructor stored them.
                return done;
            default: {
                SearchBarHelper helper = (SearchBarHelper) holder;
                String sectionId = (String) state;
                TextView emptyText = (TextView) view;
                TextView errorText = (TextView) target;
                CatalogController adapter = (CatalogController) extra;
                MainActivity activity = helper.activity;
                // items falls back to the empty d1 when the page is missing or has no items.
                MobileRankPage page = activity.findRankPage(sectionId);
                List items;
                if (page != null) {
                    items = page.items;
                } else {
                    items = null;
                }
                if (items != null) {
                    d1 = items;
                }
                int loading;
                // Loading counts only for the ranking currently shown. Other sections show the
                // empty text even while a load is running.
                if (sectionId.equals(activity.currentRankId()) && activity.rankLoading) {
                    loading = 1;
                } else {
                    loading = 0;
                }
                String error = activity.rankError(sectionId);
                emptyText.setText(loading != 0 ? "\u6b63\u5728\u8bfb\u53d6\u699c\u5355\u2026"
                        : "\u8fd9\u4e2a\u699c\u5355\u6682\u65f6\u662f\u7a7a\u7684\uff0c\u4e0b\u62c9\u53ef\u91cd\u65b0\u52a0\u8f7d");
                // The empty text shows only for an empty list with no error, and the error text
                // shows whenever the error is non-blank.
                emptyText.setVisibility(d1.isEmpty() && StringsKt.isBlank(error) ? View.VISIBLE : View.GONE);
                errorText.setText(error);
                // 0 and 8 are the values of View.VISIBLE and View.GONE.
                errorText.setVisibility(!StringsKt.isBlank(error) ? 0 : 8);
                // The flag is true only when a next cursor exists, nothing is loading and the
                // error is blank. Otherwise it falls to i != 0, which is false because i is still
                // 0 in this branch.
                adapter.submitList(d1, (page != null ? page.nextCursor : noCursor) != null && loading == 0 && StringsKt.isBlank(error) ? true : i != 0);
                return done;
            }
        }
    }
}
