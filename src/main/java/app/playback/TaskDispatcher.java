/*
 * Routes one Function1 call to one of many small behaviours chosen by the integer kind, using
 * three captured Object values whose types change from kind to kind and are cast on each call.
 * Kinds 0 and 1 turn a URL into a page of series by calling NovelApiClient.request and parsing the
 * JSON reply. Kind 2 builds and shows a QR login dialog and starts its dismiss and expiry
 * handling. Kinds 3 to 6 update download widgets on failure or hand a finished file to
 * UpdateInstaller. Kinds 8, 10 and 11 store a danmaku setting and relabel a settings row. The
 * other kinds update MainActivity state, offline download concurrency or the offline list, and any
 * throwable leaves invoke through sneakyThrow.
 */
package app.playback;

import app.core.MultiStateHolder;
import app.core.UiActionTask;
import app.ui.AccountManager;
import app.ui.AppTheme;
import app.ui.EpisodeListView;
import app.ui.DialogDismisser;
import app.ui.DialogFactory;
import app.ui.DialogHelper;
import app.ui.ActivityHost;
import app.ui.FocusRunnable;
import app.ui.LazyTask;
import app.ui.LibraryRepository;
import app.ui.ExpiryCheckTask;
import app.ui.OfflineLibrary;
import app.ui.OfflineListAdapter;
import app.ui.OfflineListController;
import app.ui.PageBinding;
import app.ui.QrLoginDismissListener;
import app.ui.StateRunnable;
import app.ui.PagerHost;
import app.ui.ThemePalette;
import app.ui.ToolsMenuTask;
import app.ui.UiSettings;
import app.ui.UpdateInstaller;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * A single callback type whose behaviour is picked by kind. The three captured values mean
 * something different for each kind and are cast on every call. Kinds 0 and 1 return a FeedPage;
 * all others return Unit.INSTANCE.
 */
public final class TaskDispatcher implements Function1 {
    /**
     * Selects the branch in invoke(); it is not range-checked, so any value other than 0 to 15
     * falls into the default branch, which refreshes the offline list.
     */
    public final int kind;
    /**
     * First captured value: for example the OfflineLibrary for kind 15, a MainActivity for kinds 7
     * to 11 and 14, and the NovelApiClient for kinds 0 and 1.
     */
    public final Object capturedE;
    /**
     * Second captured value: for example the request body bytes for kind 0, the extra request map
     * for kind 1, or the status or progress view for the download kinds.
     */
    public final Object capturedF;
    /**
     * Third captured value: for example the paging cursor for kinds 0 and 1, which may be null for
     * kind 0 because that branch checks it for null before each use.
     */
    public final Object capturedG;

    /**
     * Values are stored as given. A value of the wrong type for its kind fails with
     * ClassCastException only when invoke() runs.
     */
    public TaskDispatcher(Object obj, Object obj2, Object obj3, int i) {
        // No checks happen here, so an instance with a mismatched kind and value types is only
        // detected when its branch runs.
        this.kind = i;
        this.capturedE = obj;
        this.capturedF = obj2;
        this.capturedG = obj3;
    }

    // Each kind is a separate callback that shares this class and its three captured values.
    @Override
    public final Object invoke(Object obj) {
        // Everything runs inside this try so that checked exceptions, such as the IOException from
        // kinds 0 and 1, leave invoke() unchanged even though it declares none. Runtime exceptions and
        // errors are rethrown as they are.
        try {
            // The int-taking kinds receive obj boxed and cast it to Integer before unboxing, so a
            // null obj in those branches fails with NullPointerException.
            switch (this.kind) {
                case 15:
                    OfflineLibrary offlineLibrary = (OfflineLibrary) this.capturedE;
                    List listSuspended = (List) this.capturedF;
                    Function0 updateDownloadButtons = (Function0) this.capturedG;
                    // obj is an index into the captured list of choices, not the concurrency
                    // itself; the number is read from that list, so an index outside it throws
                    // IndexOutOfBoundsException.
                    int intValue = ((Number) listSuspended.get((Integer) obj)).intValue();
                    // Clamped to the range 1 to 5 before anything else uses it, so a list entry of
                    // 0 becomes 1 and an entry of 8 becomes 5; the saved setting and the queued
                    // task both get the clamped count.
                    int clamped = RangesKt.coerceIn(intValue, 1, 5);
                    UiSettings.setSetting(clamped, "offlineDownloadConcurrency");
                    // The change is queued on the library's download executor only after the
                    // setting is stored, carrying the same clamped count.
                    offlineLibrary.downloadExecutor.execute(new UiActionTask(clamped, 3, offlineLibrary));
                    // The button refresh runs at once on this thread and does not wait for the
                    // queued executor task to finish.
                    updateDownloadButtons.invoke();
                    break;
                case 14:
                    MainActivity mainActivity = (MainActivity) this.capturedE;
                    View anchorView = (View) this.capturedF;
                    List favorites = (List) this.capturedG;
                    int intValue2 = (Integer) obj;
                    // The work is posted to the activity's main handler instead of running here,
                    // so it runs later on that handler's thread with the captured view, list and
                    // selected index.
                    mainActivity.mainHandler.post(new StateRunnable(mainActivity, anchorView, favorites, intValue2, 3));
                    break;
                case 13:
                    View pageView = (EpisodeListView) this.capturedE;
                    MainActivity mainActivity2 = (MainActivity) this.capturedF;
                    String str = (String) this.capturedG;
                    int intValue3 = (Integer) obj;
                    // The position is saved only while this list view is shown and the activity
                    // still shows the catalog screen on the same tab, so a late callback from a
                    // list that was hidden or replaced cannot overwrite the position of the list
                    // now in view.
                    if (pageView.isShown() && Intrinsics.areEqual(mainActivity2.currentTab2, str) && Intrinsics.areEqual(mainActivity2.currentScreen, "catalog")) {
                        mainActivity2.scrollPosition = intValue3;
                    }
                    // Returns early with the same Unit value that the shared return after the
                    // switch would give.
                    return Unit.INSTANCE;
                case 12:
                    View tabHeaderLayout = (PagerHost) this.capturedE;
                    MainActivity mainActivity3 = (MainActivity) this.capturedF;
                    String str2 = (String) this.capturedG;
                    int intValue4 = (Integer) obj;
                    // Same guard as kind 13, applied to the captured pager host view instead of
                    // the episode list.
                    if (tabHeaderLayout.isShown() && Intrinsics.areEqual(mainActivity3.currentTab2, str2) && Intrinsics.areEqual(mainActivity3.currentScreen, "catalog")) {
                        mainActivity3.scrollPosition = intValue4;
                    }
                    return Unit.INSTANCE;
                case 11:
                    MainActivity mainActivity4 = (MainActivity) this.capturedE;
                    View view = (View) this.capturedF;
                    ToolsMenuTask toolsMenuTask = (ToolsMenuTask) this.capturedG;
                    int intValue5 = (Integer) obj;
                    LibraryRepository libraryRepository = mainActivity4.library;
                    // library must be set before this runs;
                    // Intrinsics.throwUninitializedPropertyAccessException always throws, so the
                    // throw null after it is never reached.
                    if (libraryRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    // obj is stored unchanged as the speed index; any range check happens only
                    // when the value is read back for the label below.
                    libraryRepository.setDanmakuSpeed(intValue5);
                    // Views are refreshed after the store so that they read the new speed.
                    mainActivity4.refreshViews();
                    if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        // A row tagged playback-settings keeps its text; any other TextView row is
                        // rewritten to show the value that was just stored.
                        if (!Intrinsics.areEqual(textView.getTag(), "playback-settings")) {
                            LibraryRepository libraryRepository2 = mainActivity4.library;
                            if (libraryRepository2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("library");
                                throw null;
                            }
                            int danmakuSpeed = libraryRepository2.getDanmakuSpeed();
                            // The stored speed is clamped to the label list's index range before
                            // lookup, so a stored -1 shows the first label and a value past the
                            // end shows the last one.
                            List speedLabels = SpeedSizeLabels.speedLabels;
                            textView.setText("弹幕移动速度  ·  "
                                    + (String) speedLabels.get(RangesKt.coerceIn(danmakuSpeed, 0, CollectionsKt.getLastIndex(speedLabels))));
                        }
                    }
                    // The tools menu is refreshed last, after the setting, the views and the row
                    // label have all been updated.
                    toolsMenuTask.refresh();
                    break;
                case 10:
                    MainActivity mainActivity5 = (MainActivity) this.capturedE;
                    View view2 = (View) this.capturedF;
                    ToolsMenuTask toolsMenuTask2 = (ToolsMenuTask) this.capturedG;
                    int intValue6 = (Integer) obj;
                    LibraryRepository libraryRepository3 = mainActivity5.library;
                    if (libraryRepository3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    // obj is a zero-based choice index while the stored value is a line count, so
                    // choice 0 saves 1 line and choice 3 saves 4 lines.
                    libraryRepository3.setDanmakuLines(intValue6 + 1);
                    mainActivity5.refreshViews();
                    if (view2 instanceof TextView) {
                        TextView textView2 = (TextView) view2;
                        if (!Intrinsics.areEqual(textView2.getTag(), "playback-settings")) {
                            LibraryRepository libraryRepository4 = mainActivity5.library;
                            if (libraryRepository4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("library");
                                throw null;
                            }
                            // The count is read back from the repository rather than reusing obj
                            // plus one, so the label shows what the repository holds after the
                            // set.
                            textView2.setText("弹幕展示行数  ·  " + libraryRepository4.getDanmakuLines() + " 行");
                        }
                    }
                    toolsMenuTask2.refresh();
                    break;
                case 9:
                    MainActivity mainActivity6 = (MainActivity) this.capturedE;
                    Series series = (Series) this.capturedF;
                    Series series2 = (Series) this.capturedG;
                    // obj is the freshly loaded detail; it is first filled with the captured
                    // series info and then passed through the library rules, and only that
                    // processed result is used below.
                    SeriesDetail loaded = (SeriesDetail) obj;
                    SeriesDetail applyLibraryRules = mainActivity6.applyLibraryRules(MainActivity.fillSeriesInfo(loaded, series));
                    List episodesCopy = applyLibraryRules.episodes;
                    // Outside tablet portrait the detail screen is opened through showDetail with
                    // the processed detail; in tablet portrait the update happens in place only
                    // while the detail screen and detail tab are still current, and otherwise the
                    // result is dropped.
                    if (!DialogHelper.isTabletPortrait(mainActivity6)) {
                        MainActivity.showDetail$default(mainActivity6, series2, false, false, null, applyLibraryRules, null, 46);
                    } else if (Intrinsics.areEqual(mainActivity6.currentScreen, "detail") && Intrinsics.areEqual(mainActivity6.currentTab2, "detail")) {
                        mainActivity6.currentItem = applyLibraryRules;
                        // An empty episode list sets the index to 0 and skips progress handling
                        // entirely, including the requirement check further down.
                        if (episodesCopy.isEmpty()) {
                            mainActivity6.currentIndex = 0;
                        } else {
                            LibraryRepository libraryRepository5 = mainActivity6.library;
                            if (libraryRepository5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("library");
                                throw null;
                            }
                            // Writes a progress record for the series with the episode count and
                            // the current time, then reads the record back for the resume choice.
                            LibraryRepository.saveProgress$default(libraryRepository5, series2.id, episodesCopy.size(), System.currentTimeMillis(), null, 16);
                            LibraryRepository libraryRepository6 = mainActivity6.library;
                            if (libraryRepository6 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("library");
                                throw null;
                            }
                            LibraryProgress progress = libraryRepository6.getProgress(series2.id);
                            // A missing progress record counts as no saved episode, position 0 and
                            // not completed.
                            String str3 = progress != null ? progress.episodeId : null;
                            long position = progress != null ? progress.position : 0L;
                            boolean completed = progress != null && progress.completed;
                            // This requirement cannot fail on this path, because the empty list
                            // was already sent to the other branch.
                            if (episodesCopy.isEmpty()) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            // Resume at the saved episode, or the next one when it was watched to the end.
                            int indexOf = episodesCopy.indexOf(str3);
                            ResumeTarget resumeTarget;
                            // A saved episode that is not found (indexOf gives -1) resumes at the
                            // first episode from the start.
                            if (indexOf < 0) {
                                resumeTarget = new ResumeTarget(0, 0L);
                            } else if (completed) {
                                // With 10 episodes and a completed episode at index 4 the next
                                // index is 5; at index 9 the next index 10 exceeds the last index
                                // 9, so playback stays on index 9, both at position 0.
                                int nextIndex = indexOf + 1;
                                int lastIndex = CollectionsKt.getLastIndex(episodesCopy);
                                resumeTarget = new ResumeTarget(nextIndex > lastIndex ? lastIndex : nextIndex, 0L);
                            } else {
                                // A negative saved position is clamped to 0; only the episode
                                // index is copied to currentIndex, and the position in
                                // resumeTarget is not read afterwards.
                                resumeTarget = new ResumeTarget(indexOf, position >= 0L ? position : 0L);
                            }
                            mainActivity6.currentIndex = resumeTarget.index;
                        }
                        ActivityHost settingsStore = mainActivity6.getSettingsStore();
                        FrameLayout root = mainActivity6.root;
                        if (root == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("root");
                            throw null;
                        }
                        PageBinding pageBinding = settingsStore.playerPanel;
                        if (pageBinding != null) {
                            // The player panel is reused only if its frame is still a direct child
                            // of the activity root; a panel attached elsewhere is treated as
                            // absent and the detail is rendered afresh.
                            if (pageBinding.frame.getParent() != root) {
                                pageBinding = null;
                            }
                            if (pageBinding != null) {
                                pageBinding.update.invoke(applyLibraryRules);
                            } else {
                                mainActivity6.renderDetail(applyLibraryRules);
                            }
                        } else {
                            mainActivity6.renderDetail(applyLibraryRules);
                        }
                        // Prefetching starts from the chosen resume index and runs only when there
                        // are episodes.
                        if (!episodesCopy.isEmpty()) {
                            mainActivity6.prefetchEpisodes(mainActivity6.currentIndex);
                        }
                    }
                    return Unit.INSTANCE;
                case 8:
                    MainActivity mainActivity7 = (MainActivity) this.capturedE;
                    View view3 = (View) this.capturedF;
                    ToolsMenuTask toolsMenuTask3 = (ToolsMenuTask) this.capturedG;
                    int intValue7 = (Integer) obj;
                    LibraryRepository libraryRepository7 = mainActivity7.library;
                    if (libraryRepository7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    // Same flow as the speed and line-count kinds: store the value, refresh the
                    // views, relabel an untagged row, then refresh the tools menu.
                    libraryRepository7.setDanmakuFontSize(intValue7);
                    mainActivity7.refreshViews();
                    if (view3 instanceof TextView) {
                        TextView textView3 = (TextView) view3;
                        if (!Intrinsics.areEqual(textView3.getTag(), "playback-settings")) {
                            LibraryRepository libraryRepository8 = mainActivity7.library;
                            if (libraryRepository8 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("library");
                                throw null;
                            }
                            int danmakuFontSize = libraryRepository8.getDanmakuFontSize();
                            // Clamped like the speed label, so any stored size maps to an existing
                            // size label.
                            List sizeLabels = SpeedSizeLabels.sizeLabels;
                            textView3.setText("弹幕字体大小  ·  "
                                    + (String) sizeLabels.get(RangesKt.coerceIn(danmakuFontSize, 0, CollectionsKt.getLastIndex(sizeLabels))));
                        }
                    }
                    toolsMenuTask3.refresh();
                    break;
                case 7:
                    MainActivity mainActivity8 = (MainActivity) this.capturedE;
                    Series series3 = (Series) this.capturedF;
                    View view4 = (View) this.capturedG;
                    int intValue8 = (Integer) obj;
                    // obj is a menu choice: 0 opens the detail, 1 toggles the favourite, 2 asks
                    // before deleting watch progress, and any other value does nothing.
                    if (intValue8 == 0) {
                        MainActivity.showDetail$default(mainActivity8, series3, true, false, null, null, null, 60);
                    } else if (intValue8 == 1) {
                        LibraryRepository libraryRepository9 = mainActivity8.library;
                        if (libraryRepository9 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("library");
                            throw null;
                        }
                        String id = series3.id;
                        // Toggles by reading the current favourite state and writing its negation
                        // for the same id.
                        libraryRepository9.setFavorite(id, !libraryRepository9.isFavorite(id));
                        mainActivity8.lastQuery2 = series3.id;
                        // The series id is recorded in lastQuery2 before the refresh is requested,
                        // so it is already set when the refresh starts.
                        MainActivity.requestRefresh(15, mainActivity8, false);
                    } else if (intValue8 == 2) {
                        MultiStateHolder multiStateHolder = mainActivity8.tvTools;
                        if (multiStateHolder == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                            throw null;
                        }
                        // Nothing is deleted in this branch itself; the LazyTask built from the
                        // activity and series is only handed to the message dialog, which is
                        // anchored on the captured view.
                        multiStateHolder.showMessageDialog("删除观看记录", "删除《" + series3.title + "》的本机观看进度？收藏会保留。", view4, new LazyTask(mainActivity8, series3, 4));
                    }
                    return Unit.INSTANCE;
                case 6:
                    Button button = (Button) this.capturedE;
                    View progressBar = (ProgressBar) this.capturedF;
                    TextView textView4 = (TextView) this.capturedG;
                    String str4 = (String) obj;
                    // Download failure: the button is re-enabled with a retry label, the progress
                    // bar is removed from layout and the status text shows obj as the error
                    // message.
                    button.setEnabled(true);
                    button.setText("重试下载");
                    progressBar.setVisibility(View.GONE);
                    textView4.setVisibility(View.VISIBLE);
                    textView4.setText(str4);
                    break;
                case 5:
                    TextView button2 = (Button) this.capturedE;
                    TextView textView5 = (TextView) this.capturedF;
                    MainActivity mainActivity9 = (MainActivity) this.capturedG;
                    File apk = (File) obj;
                    // Download success: obj is the downloaded file, which goes to UpdateInstaller
                    // only after both labels have changed.
                    button2.setText("正在安装…");
                    textView5.setText("下载并校验完成");
                    UpdateInstaller.install(mainActivity9, apk);
                    break;
                case 4:
                    Ref.ObjectRef upgradeRef = (Ref.ObjectRef) this.capturedE;
                    View progressBar2 = (ProgressBar) this.capturedF;
                    TextView textView6 = (TextView) this.capturedG;
                    String message = (String) obj;
                    // Same failure handling as kind 6, but the button is taken from a Ref holder
                    // at call time, so the holder must be filled before the callback runs; a null
                    // element throws UninitializedPropertyAccessException.
                    Object textView7 = upgradeRef.element;
                    if (textView7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("upgrade");
                        throw null;
                    }
                    ((TextView) textView7).setEnabled(true);
                    // The holder is read and checked again for the second call instead of reusing
                    // the first read.
                    Object textView8 = upgradeRef.element;
                    if (textView8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("upgrade");
                        throw null;
                    }
                    ((TextView) textView8).setText("重试下载");
                    progressBar2.setVisibility(View.GONE);
                    textView6.setVisibility(View.VISIBLE);
                    textView6.setText(message);
                    break;
                case 3:
                    Ref.ObjectRef upgradeRef2 = (Ref.ObjectRef) this.capturedE;
                    TextView statusView = (TextView) this.capturedF;
                    MainActivity mainActivity10 = (MainActivity) this.capturedG;
                    File apk2 = (File) obj;
                    // Success counterpart of kind 4: the button is again read from the Ref holder
                    // and checked, then the file goes to UpdateInstaller.
                    Object textView9 = upgradeRef2.element;
                    if (textView9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("upgrade");
                        throw null;
                    }
                    ((TextView) textView9).setText("正在安装…");
                    statusView.setText("下载并校验完成");
                    UpdateInstaller.install(mainActivity10, apk2);
                    break;
                case 2:
                    AccountManager accountController = (AccountManager) this.capturedE;
                    Activity activity = (Activity) this.capturedF;
                    QrLoginClient accountRepository = (QrLoginClient) this.capturedG;
                    QrImage qr = (QrImage) obj;
                    byte[] image = qr.image;
                    // BitmapFactory.decodeByteArray returns null when the bytes cannot be decoded;
                    // in that case only the error is shown, and no dialog, busy state or expiry
                    // check is started.
                    Bitmap decodeByteArray = BitmapFactory.decodeByteArray(image, 0, image.length);
                    if (decodeByteArray == null) {
                        accountController.showError("登录二维码无法显示，请重试");
                    } else {
                        ImageView qrImageView = new ImageView(activity);
                        qrImageView.setImageBitmap(decodeByteArray);
                        qrImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        qrImageView.setContentDescription("红果账号登录二维码");
                        LinearLayout contentLayout;
                        // Tablet portrait builds a column with the shared dialog helpers and a 208
                        // dp square code; other devices build a card with a title, a subtitle, a
                        // framed 218 dp code, two numbered step rows and a status row.
                        if (DialogHelper.isTabletPortrait(activity)) {
                            LinearLayout createVerticalLayout2 = DialogHelper.createVerticalLayout(activity);
                            qrImageView.setBackgroundColor(Color.rgb(255, 255, 255));
                            qrImageView.setPadding(DialogHelper.dpToPxScaled(activity, 12), DialogHelper.dpToPxScaled(activity, 12), DialogHelper.dpToPxScaled(activity, 12), DialogHelper.dpToPxScaled(activity, 12));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DialogHelper.dpToPxScaled(activity, 208), DialogHelper.dpToPxScaled(activity, 208));
                            // Gravity value 1 is CENTER_HORIZONTAL, so the square code sits in the
                            // middle of the column.
                            layoutParams.gravity = 1;
                            createVerticalLayout2.addView(qrImageView, layoutParams);
                            TextView createTitleLabel = DialogHelper.createTitleLabel(activity, "打开红果 App 的「扫一扫」\n扫描二维码后，在红果 App 内确认登录。", 15.0f, AppTheme.textPrimary());
                            createTitleLabel.setGravity(Gravity.CENTER);
                            createTitleLabel.setLineSpacing(0.0f, 1.25f);
                            createTitleLabel.setPadding(0, DialogHelper.dpToPxScaled(activity, 18), 0, 0);
                            createVerticalLayout2.addView(createTitleLabel, DialogHelper.matchParentParams());
                            TextView createTitleLabel2 = DialogHelper.createTitleLabel(activity, "等待扫码确认…", 13.0f, AppTheme.textSecondary());
                            createTitleLabel2.setGravity(Gravity.CENTER);
                            createTitleLabel2.setPadding(0, DialogHelper.dpToPxScaled(activity, 12), 0, 0);
                            createVerticalLayout2.addView(createTitleLabel2, DialogHelper.matchParentParams());
                            contentLayout = createVerticalLayout2;
                        } else {
                            LinearLayout linearLayout = new LinearLayout(activity);
                            linearLayout.setOrientation(1);
                            TextView createLabel = DialogHelper.createLabel(activity, "扫码登录红果账号", 21.0f, ThemePalette.textPrimary());
                            createLabel.setTypeface(DialogHelper.getMediumTypeface());
                            linearLayout.addView(createLabel);
                            TextView createLabel2 = DialogHelper.createLabel(activity, "打开手机红果 App，扫描下方二维码并确认登录", 12.0f, ThemePalette.textSecondary());
                            createLabel2.setPadding(0, DialogHelper.dp(activity, 5), 0, DialogHelper.dp(activity, 14));
                            linearLayout.addView(createLabel2);
                            FrameLayout frameLayout = new FrameLayout(activity);
                            frameLayout.setBackground(ThemePalette.roundedBackground(activity, -1, 0, 20, 4));
                            frameLayout.setPadding(DialogHelper.dp(activity, 14), DialogHelper.dp(activity, 14), DialogHelper.dp(activity, 14), DialogHelper.dp(activity, 14));
                            // The code fills the padded frame; gravity 17 is CENTER.
                            frameLayout.addView(qrImageView, new FrameLayout.LayoutParams(-1, -1, 17));
                            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DialogHelper.dp(activity, 218), DialogHelper.dp(activity, 218));
                            layoutParams2.gravity = 1;
                            linearLayout.addView(frameLayout, layoutParams2);
                            LinearLayout createChipRow = DialogHelper.createChipRow(activity, "1", "打开手机红果 App，点击右上角「扫一扫」");
                            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
                            layoutParams3.topMargin = DialogHelper.dp(activity, 14);
                            linearLayout.addView(createChipRow, layoutParams3);
                            LinearLayout createChipRow2 = DialogHelper.createChipRow(activity, "2", "扫描二维码，并在手机上确认登录");
                            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
                            layoutParams4.topMargin = DialogHelper.dp(activity, 7);
                            linearLayout.addView(createChipRow2, layoutParams4);
                            LinearLayout linearLayout2 = new LinearLayout(activity);
                            linearLayout2.setOrientation(0);
                            linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
                            linearLayout2.setPadding(0, DialogHelper.dp(activity, 14), 0, 0);
                            View view5 = new View(activity);
                            // A small green rounded dot is placed before the waiting text as a
                            // status marker.
                            view5.setBackground(ThemePalette.roundedBackground(activity, Color.rgb(87, 196, 127), 0, 4, 4));
                            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(DialogHelper.dp(activity, 8), DialogHelper.dp(activity, 8));
                            layoutParams5.rightMargin = DialogHelper.dp(activity, 7);
                            linearLayout2.addView(view5, layoutParams5);
                            linearLayout2.addView(DialogHelper.createLabel(activity, "等待手机确认登录…", 12.0f, ThemePalette.textSecondary()));
                            linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, -2));
                            contentLayout = linearLayout;
                        }
                        LinearLayout linearLayout3 = new LinearLayout(activity);
                        linearLayout3.setOrientation(0);
                        // The cancel button sits at the end of the row.
                        // Orientation 0 is horizontal and 1 vertical; layout sizes -1 and -2 are
                        // MATCH_PARENT and WRAP_CONTENT.
                        linearLayout3.setGravity(Gravity.END);
                        // 14 dp of top padding, converted directly with the display density rather
                        // than through the dp helper.
                        linearLayout3.setPadding(0, (int) (14 * activity.getResources().getDisplayMetrics().density), 0, 0);
                        DialogHelper dialogHelper = DialogHelper.dialogFactory;
                        boolean tabletPortrait = DialogHelper.isTabletPortrait(activity);
                        // The dialog is created before the cancel button because the button's
                        // DialogDismisser must hold the dialog it closes.
                        AlertDialog create = tabletPortrait ? DialogHelper.showDialogWithDefaults(dialogHelper, activity, "扫码登录红果账号", "使用红果 App 扫码并确认登录", contentLayout, null, 16) : new AlertDialog.Builder(activity).setView(DialogFactory.wrapInCard(activity, contentLayout)).create();
                        TextView createGhostButton = tabletPortrait ? DialogHelper.createButtonWithDefaults(activity, "取消", false, new DialogDismisser(create, 0), 12) : DialogFactory.createButton(activity, "取消", new DialogDismisser(create, 1));
                        if (tabletPortrait) {
                            LinearLayout.LayoutParams matchParentParams = DialogHelper.matchParentParams();
                            matchParentParams.topMargin = (int) (16 * activity.getResources().getDisplayMetrics().density);
                            // In tablet portrait the cancel button is appended to the column at
                            // full width with 16 dp above it; otherwise it goes into the
                            // right-aligned row below.
                            contentLayout.addView(createGhostButton, matchParentParams);
                        } else {
                            linearLayout3.addView(createGhostButton);
                            contentLayout.addView(linearLayout3);
                            DialogFactory dialogFactory = DialogFactory.INSTANCE;
                            // In the card layout the dialog is placed through DialogFactory with a
                            // height cap of 90% of the screen, for example 1728 px on a 1920 px
                            // screen, and a FocusRunnable for the cancel button.
                            DialogFactory.positionDialog(dialogFactory, activity, create, 352, 0, null, (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.9f), new FocusRunnable(createGhostButton, 1), 120);
                        }
                        // The dialog is shown before the controller is marked busy and before the
                        // dismiss listener and first expiry check are attached.
                        create.show();
                        // Captured now and handed to both the dismiss listener and the expiry
                        // task, so both receive the generation value that was current when this
                        // dialog opened.
                        int loginGeneration = accountController.generation;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // Both the deadline and the base time use elapsedRealtime, so wall-clock
                        // changes cannot stretch or cut the wait. expiresIn goes through coerceIn
                        // with bounds 1 and 300 before being scaled to milliseconds. For example,
                        // a result of 120 gives a deadline 120000 ms after now.
                        long deadline = RangesKt.coerceIn(qr.expiresIn, 1, 300) * 1000L + elapsedRealtime;
                        // One flag object is shared by the dismiss listener and the expiry task;
                        // being a Ref, both can read and change it after this method returns.
                        Ref.BooleanRef dismissedFlag = new Ref.BooleanRef();
                        // The controller is marked busy and its status text updated before the
                        // listeners are attached.
                        accountController.busy = true;
                        accountController.statusText = "等待手机确认扫码登录";
                        accountController.updateStatus();
                        create.setOnDismissListener(new QrLoginDismissListener(dismissedFlag, accountRepository, loginGeneration, accountController));
                        // The first expiry check runs 1500 ms later on the controller's main
                        // handler and receives the flag, generation, deadline, activity, dialog
                        // and client.
                        accountController.mainHandler.postDelayed(new ExpiryCheckTask(dismissedFlag, accountController, loginGeneration, deadline, activity, create, accountRepository, 0), 1500L);
                    }
                    return Unit.INSTANCE;
                case 1:
                    NovelApiClient novelApiClient = (NovelApiClient) this.capturedE;
                    LinkedHashMap extra = (LinkedHashMap) this.capturedF;
                    SeriesCursor seriesCursor = (SeriesCursor) this.capturedG;
                    String url = (String) obj;
                    // Requests the URL with the captured extra map and no body; the last argument
                    // is taken from the cursor's unsignedFallback.
                    JSONObject request = novelApiClient.request(url, extra, null, seriesCursor.unsignedFallback);
                    int offset = seriesCursor.offset;
                    // Any code other than 0, including a missing code read as -1, becomes an
                    // ApiException carrying that code in its message.
                    if (request.optInt("code", -1) != 0) {
                        throw new ApiException(request.optInt("code", -1), "随心看续刷暂不可用（错误码 " + request.optInt("code", -1) + "）");
                    }
                    JSONObject optJSONObject = request.optJSONObject("data");
                    if (optJSONObject == null) {
                        // A missing data object or a missing cell_view object each raise an
                        // IOException with its own message.
                        throw new IOException("随心看续刷数据格式已变化");
                    }
                    JSONObject cellView = optJSONObject.optJSONObject("cell_view");
                    if (cellView == null) {
                        throw new IOException("随心看续刷单元缺失");
                    }
                    ArrayList<Series> arrayList2 = new ArrayList<>();
                    // Videos are collected from the cell_view tree, then duplicates by id are
                    // dropped, keeping the first occurrence and the original order; the HashSet
                    // only tracks ids already seen.
                    CatalogParser.collectVideos(0, arrayList2, cellView);
                    HashSet<String> hashSet = new HashSet<>();
                    ArrayList<Series> arrayList3 = new ArrayList<>();
                    for (Series series4 : arrayList2) {
                        if (hashSet.add(series4.id)) {
                            arrayList3.add(series4);
                        }
                    }
                    ArrayList arrayList4 = new ArrayList();
                    // A second pass collects the raw video objects, which are combined with the
                    // deduplicated list to build the per-series counts.
                    CatalogParser.collectRawVideos(0, arrayList4, cellView);
                    int optInt = optJSONObject.optInt("next_offset", -1);
                    String optTrimmedString = CatalogParser.optTrimmedString("session_id", optJSONObject);
                    // A next cursor is built only when next_offset is strictly greater than the
                    // current offset. A missing next_offset (-1), or a server repeating or
                    // rewinding the offset, yields a null cursor and ends paging. When StringsKt.isBlank
                    // holds for the new session_id, the previous cursor's sessionId is carried
                    // over.
                    SeriesCursor seriesCursor2 = optInt > offset ? SeriesCursor.copy$default(seriesCursor, StringsKt.isBlank(optTrimmedString) ? seriesCursor.sessionId : optTrimmedString, optInt, null, 252) : null;
                    Map buildSeriesCounts = CatalogParser.buildSeriesCounts(arrayList4, arrayList3);
                    // The text records the item count, the current and next offset and has_more;
                    // in this branch has_more is only reported, and paging depends on the cursor
                    // alone.
                    return new FeedPage(arrayList3, seriesCursor2, buildSeriesCounts, "cell=1 items=" + arrayList3.size() + " offset=" + offset + " next=" + optInt + " hasMore=" + optJSONObject.optBoolean("has_more", false), null);
                case 0:
                    NovelApiClient novelApiClient2 = (NovelApiClient) this.capturedE;
                    byte[] body = (byte[]) this.capturedF;
                    CategoryCursor categoryCursor = (CategoryCursor) this.capturedG;
                    String url2 = (String) obj;
                    // Sends the captured body with an empty extra map; the last argument is always
                    // true in this branch.
                    JSONObject request2 = novelApiClient2.request(url2, MapsKt.emptyMap(), body, true);
                    if (request2.optInt("code", -1) != 0) {
                        throw new ApiException(request2.optInt("code", -1), "分类随心看暂不可用（错误码 " + request2.optInt("code", -1) + "）");
                    }
                    JSONObject optJSONObject2 = request2.optJSONObject("data");
                    if (optJSONObject2 == null) {
                        throw new IOException("分类随心看数据格式已变化");
                    }
                    // Entries in video_data for which parseSeries returns null are skipped, then
                    // duplicates by id are dropped in the same way as in kind 1.
                    List<JSONObject> jsonList = CatalogParser.toJsonList(optJSONObject2.opt("video_data"));
                    ArrayList<Series> arrayList5 = new ArrayList<>();
                    for (JSONObject jSONObject : jsonList) {
                        Series parseSeries = CatalogParser.parseSeries(jSONObject, jSONObject);
                        if (parseSeries != null) {
                            arrayList5.add(parseSeries);
                        }
                    }
                    HashSet<String> hashSet2 = new HashSet<>();
                    ArrayList<Series> arrayList6 = new ArrayList<>();
                    for (Series series5 : arrayList5) {
                        if (hashSet2.add(series5.id)) {
                            arrayList6.add(series5);
                        }
                    }
                    int optInt2 = optJSONObject2.optInt("next_offset", -1);
                    String optTrimmedString2 = CatalogParser.optTrimmedString("session_id", optJSONObject2);
                    // A blank session_id falls back to the previous cursor's session, and to an
                    // empty string when there is no previous cursor or it has none.
                    if (StringsKt.isBlank(optTrimmedString2)) {
                        optTrimmedString2 = categoryCursor != null ? categoryCursor.sessionId : null;
                        if (optTrimmedString2 == null) {
                            optTrimmedString2 = "";
                        }
                    }
                    Integer valueOf = optInt2 >= 0 ? Integer.valueOf(optInt2) : null;
                    // A next_offset below 0 counts as absent and falls back to the previous
                    // cursor's offset, or 0 without one; next_offset 20 gives 20, while an absent
                    // value with a previous cursor at 10 gives 10.
                    int nextOffset = valueOf != null ? valueOf.intValue() : categoryCursor != null ? categoryCursor.offset : 0;
                    // Unlike kind 1, continuation here follows has_more, which counts as true when
                    // missing; has_more false gives a null category cursor.
                    CategoryCursor categoryCursor2 = optJSONObject2.optBoolean("has_more", true) ? new CategoryCursor(optTrimmedString2, nextOffset, SetsKt.emptySet()) : null;
                    // A SeriesCursor is returned in this branch even when has_more is false, with
                    // the same session and offset as the category cursor.
                    SeriesCursor seriesCursor3 = new SeriesCursor(optTrimmedString2, nextOffset, null, "category", null, false, 236);
                    // The counts are built from every parsed JSON entry, including entries dropped
                    // as invalid or duplicate, together with the list that was kept.
                    return new FeedPage(arrayList6, seriesCursor3, CatalogParser.buildSeriesCounts(jsonList, arrayList6), "category items=" + arrayList6.size(), categoryCursor2);
                default:
                    OfflineListController offlineController = (OfflineListController) this.capturedE;
                    View emptyView = (LinearLayout) this.capturedF;
                    OfflineListAdapter offlineAdapter = (OfflineListAdapter) this.capturedG;
                    // A fresh snapshot of the offline library is read on each call, so the view
                    // always reflects the library's current items.
                    List offlineItems = offlineController.host.getOfflineLibrary().snapshot().items;
                    // Visibility 0 is VISIBLE and 8 is GONE, so the empty view appears only when
                    // the snapshot has no items.
                    emptyView.setVisibility(offlineItems.isEmpty() ? 0 : 8);
                    // The adapter receives the same list whose emptiness decided the empty view's
                    // visibility.
                    offlineAdapter.submit(offlineItems, false);
                    break;
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // The throw here is accepted because sneakyThrow's return type is RuntimeException,
            // but sneakyThrow itself always throws and never returns a value.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, which satisfies the
        // checked-exception rules; the cast is unchecked and does nothing at run time, so the
        // original throwable is rethrown unchanged.
        throw (T) thrown;
    }
}
