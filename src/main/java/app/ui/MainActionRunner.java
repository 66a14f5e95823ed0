/*
 * Serves a settings page as a set of row callbacks. Each instance pairs a SettingsPage with an
 * integer mode, and invoke() uses that mode either to return the value a row displays (a label,
 * count, flag or formatted string) or to perform the row's action and return Unit. Values come
 * from the page's MainActivity, its library repository, UI scale, playback extras preferences or
 * the crash directory. Actions open dialogs anchored on the activity's placeholder view, flip
 * stored flags and then call refreshSettings, or queue work on the activity's executor. The two
 * final fields are the only state an instance holds.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import kotlin.enums.EnumEntries;
import app.playback.ActionHandler;
import app.playback.MetaFileFilter;
import app.playback.MobileRankPage;
import app.core.MultiStateHolder;
import com.welvaza.nativeapp.MainActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class MainActionRunner implements Function0 {
    /**
     * Selects the branch in invoke(). Any value not matched by a case, including 29, falls to the
     * default branch, which toggles remember-progress.
     */
    public final int mode;
    public final SettingsPage page;

    public MainActionRunner(SettingsPage page, int mode) {
        this.mode = mode;
        this.page = page;
    }

    // 按 mode 返回设置项的当前值，或执行对应的设置操作
    @Override
    public final Object invoke() {
        int mode = this.mode;
        // i stays 0 except as the position counter in mode 3. Mode 12 reuses it as the zero count
        // when the crash directory cannot be listed.
        int i = 0;
        Unit done = Unit.INSTANCE;
        SettingsPage page = this.page;
        switch (mode) {
            case 0: {
                // The label comes from the app theme.
                return AppTheme.mode.label;
            }
            case 1: {
                MainActivity mainActivity2 = page.activity;
                EnumEntries appearanceEntries;
                // Labels follow the order of PhoneAppearance.entries, so the preselected index
                // (the position of the current AppTheme.mode in that same list) matches the label
                // list. indexOf gives -1 when the current mode is not among the entries.
                ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(appearanceEntries = PhoneAppearance.entries, 10));
                Iterator iterator = appearanceEntries.iterator();
                while (iterator.hasNext()) {
                    labels.add(((AppearanceMode) iterator.next()).label);
                }
                DialogHelper.showChoiceDialog(mainActivity2, "手机外观", labels, new ActionHandler(appearanceEntries, page, 15), appearanceEntries.indexOf(AppTheme.mode)).show();
                return done;
            }
            case 2: {
                return UiScale.getScaleLabel(page.activity);
            }
            case 3: {
                MainActivity mainActivity3 = page.activity;
                // index is the scale currently applied. It marks the matching label and is passed
                // both to ResultCallback and to the dialog as the preselected entry.
                int index = UiScale.getScaleIndex(mainActivity3);
                MultiStateHolder tvTools = mainActivity3.tvTools;
                // tvTools is a late-initialised field, so reaching this row before it is set
                // throws instead of showing the dialog.
                if (tvTools == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                    throw null;
                }
                Iterable scaleOptions = UiScale.scaleOptions;
                ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(scaleOptions, 10));
                for (Object option : scaleOptions) {
                    int index3 = i + 1;
                    // Overflow guard from an indexed loop. i starts at 0, so it could only trip
                    // after more than Int.MAX_VALUE options.
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    Object label = ((Pair) option).getFirst();
                    // Only the option whose position equals the current index gets the marker
                    // suffix. With index 1 and options A, B, C, the labels are A, then B plus the
                    // marker, then C.
                    String marker = i == index ? "   \u00b7   \u5f53\u524d" : "";
                    labels.add(label + marker);
                    i = index3;
                }
                MultiStateHolder.showListDialog(tvTools, "界面缩放", labels, mainActivity3.getPlaceholderView(), new ResultCallback(index, mainActivity3, 3), null, null, index, 432);
                return done;
            }
            case 4: {
                page.activity.getLibrary();
                // The orientation name is read statically, and the label returned is the one of
                // the mode that findOrientationByName resolves from that name.
                String strOrientationName = LibraryRepository.getOrientationName();
                OrientationMode.Companion.getClass();
                return DialogHelper.findOrientationByName(strOrientationName).label;
            }
            case 5: {
                MainActivity mainActivity5 = page.activity;
                mainActivity5.showStartDirectionPicker(mainActivity5.getPlaceholderView());
                return done;
            }
            case 6:
                // Shows the size of the library state's item set with a unit suffix, so 12 items
                // gives "12 部". Mode 7 empties this same set.
                return page.activity.getLibrary().getState().items.size() + " 部";
            case 7: {
                MainActivity mainActivity7 = page.activity;
                LibraryRepository library = mainActivity7.library;
                if (library == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                // The set is replaced with an empty one and persisted under "hidden" before the
                // toast and reloadHome, so the reloaded home screen starts from the cleared set.
                library.getState().items = SetsKt.emptySet();
                library.persist("hidden");
                Toast.makeText(mainActivity7, "\u70ed\u95e8\u63a8\u8350\u5df2\u6062\u590d", Toast.LENGTH_SHORT).show();
                mainActivity7.reloadHome();
                return done;
            }
            case 8: {
                MainActivity mainActivity8 = page.activity;
                mainActivity8.showHiddenDialog(mainActivity8.getPlaceholderView());
                return done;
            }
            case 9: {
                File[] fileArrayOf = new File[2];
                MainActivity mainActivity9 = page.activity;
                fileArrayOf[0] = mainActivity9.getCacheDir();
                fileArrayOf[1] = mainActivity9.getExternalCacheDir();
                // getExternalCacheDir may return null, for example when external storage is
                // unavailable. listOfNotNull drops it in that case, so the task receives one or
                // two directories.
                ArrayList listOfNotNull = new ArrayList(CollectionsKt.listOfNotNull(fileArrayOf));
                // Nothing is cleared here. The LibraryResetTask is handed to the confirm dialog
                // rather than run directly.
                DialogFactory.INSTANCE.buildConfirmDialog(mainActivity9, "清理缓存", "清除封面图片和已下载的安装包等缓存数据，不影响收藏和观看记录。", new LibraryResetTask(mainActivity9, listOfNotNull)).show();
                return done;
            }
            case 10: {
                MainActivity mainActivity12 = page.activity;
                mainActivity12.showModeDialog(mainActivity12.getPlaceholderView());
                return done;
            }
            case 11: {
                MainActivity mainActivity14 = page.activity;
                CrashLogs.showRunLog(mainActivity14, new ActionTask3(0, mainActivity14, MainActivity.class, "runtimeLogSummary", "runtimeLogSummary()Ljava/lang/String;", 0));
                return done;
            }
            case 12: {
                Context context = page.activity;
                // listFiles returns null when the crash directory is missing or unreadable. The
                // count then falls back to i, which is still 0 in this branch.
                File[] crashFiles = new File(context.getApplicationContext().getFilesDir(), "crash").listFiles(new MetaFileFilter(2));
                return (crashFiles != null ? crashFiles.length : i) + " 份";
            }
            case 13: {
                MainActivity mainActivity17 = page.activity;
                // The work is queued on the activity's executor instead of running on the calling
                // thread.
                mainActivity17.executor.execute(new ActivityTask(mainActivity17, 4));
                return done;
            }
            case 14: {
                MainActivity mainActivity19 = page.activity;
                // overlayView is assigned before the task is queued, so it is already set by the
                // time the executor can run the task.
                mainActivity19.overlayView = mainActivity19.getPlaceholderView();
                mainActivity19.executor.execute(new NetworkLoadTask(0));
                return done;
            }
            case 15:
                CrashLogs.showAboutDialog(page.activity, null);
                return done;
            case 16: {
                // Calling getClass() on the result throws if getOfflineLibrary() returns null. The
                // limit itself comes from a static read.
                page.activity.getOfflineLibrary().getClass();
                return OfflineLibrary.readConcurrencyLimit() + " 集";
            }
            case 17: {
                SettingsPage settingsPage2 = this.page;
                // The callback passed is bound to refreshValues on this same page instance.
                DialogHelper.showConcurrencyDialog(settingsPage2.activity, new ActionTask3(0, settingsPage2, SettingsPage.class, "refreshValues", "refreshValues()V", 6));
                return done;
            }
            case 18:
                // A max height of 1080 yields "1080P".
                return page.activity.getLibrary().getMaxHeight() + "P";
            case 19:
                // Returns the current flag as a boxed Boolean for the row to display.
                return page.activity.getLibrary().isFillScreen();
            case 20: {
                LibraryRepository libraryState$iv3 = page.activity.getLibrary();
                MainActivity mainActivity24 = page.activity;
                // The new value is the negation of the value just read. updateDisplay(false)
                // applies it to the screen, and refreshSettings then updates the rows.
                libraryState$iv3.setFillScreen(!mainActivity24.getLibrary().isFillScreen());
                mainActivity24.updateDisplay(false);
                mainActivity24.refreshSettings();
                return done;
            }
            case 21: {
                PlaybackExtras extras = page.activity.extras;
                if (extras == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("extras");
                    throw null;
                }
                // A missing key reads as false, so the option stays off until it is first toggled.
                return extras.prefs.getBoolean("autoSkipUnplayable", false);
            }
            case 22: {
                MainActivity mainActivity26 = page.activity;
                PlaybackExtras defaultSharedPrefs$iv2 = mainActivity26.extras;
                if (defaultSharedPrefs$iv2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("extras");
                    throw null;
                }
                // Reads the flag (default false) and writes its negation. apply() saves to disk
                // asynchronously, but the in-memory preferences already hold the new value when
                // refreshSettings runs just after.
                boolean z2 = !defaultSharedPrefs$iv2.prefs.getBoolean("autoSkipUnplayable", false);
                PlaybackExtras defaultSharedPrefs$iv3 = mainActivity26.extras;
                if (defaultSharedPrefs$iv3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("extras");
                    throw null;
                }
                defaultSharedPrefs$iv3.prefs.edit().putBoolean("autoSkipUnplayable", z2).apply();
                page.activity.refreshSettings();
                return done;
            }
            case 23: {
                MainActivity mainActivity28 = page.activity;
                mainActivity28.showQualityDialog(mainActivity28.getPlaceholderView(), false);
                return done;
            }
            case 24: {
                // The stored playback speed is returned in the text form that formatSpeed
                // produces.
                return MobileRankPage.formatSpeed(page.activity.getLibrary().getPlaybackSpeed());
            }
            case 25: {
                MainActivity mainActivity30 = page.activity;
                mainActivity30.showSpeedDialog(mainActivity30.getPlaceholderView(), false);
                return done;
            }
            case 26:
                return page.activity.getSettings().label;
            case 27: {
                MainActivity mainActivity33 = page.activity;
                mainActivity33.showScreenModeDialog(mainActivity33.getPlaceholderView(), false);
                return done;
            }
            case 28:
                return page.activity.getLibrary().isRememberProgress();
            // Toggles remember-progress the same way mode 20 toggles fill-screen, but without
            // calling updateDisplay.
            default: {
                LibraryRepository libraryState$iv7 = page.activity.getLibrary();
                MainActivity mainActivity35 = page.activity;
                libraryState$iv7.setRememberProgress(!mainActivity35.getLibrary().isRememberProgress());
                mainActivity35.refreshSettings();
                return done;
            }
        }
    }
}
