/*
 * Drives MainActivity under Robolectric to check the crash-report and run-log paths: a
 * CrashReporter writes a report file into the application's files directory under crash, and later
 * starts, settings rows and dialogs read those reports back through CrashLogs and CrashReports.
 * Most tests build the activity, run the looper so start-up work finishes, then click views found
 * by text and assert on the latest AlertDialog, the latest toast or the clipboard.
 * CrashReports.appContext is static state shared by every test, so it is repointed before each
 * one. The phone() helper is called before the activity is built, so its start sees a touchscreen.
 */
package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.CrashLogs;
import app.ui.CrashReporter;
import app.ui.CrashReports;
import app.ui.DebugLog;

/** Crash reports and the run log, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogsTest {
    /**
     * A process runs App's one-time setup once; Robolectric gives each test a new application in the same
     * process, so reports are pointed at this test's application.
     */
    @org.junit.Before
    public void pointReportsAtThisApplication() {
        // Runs before every test, so reports written during a test land in the files directory
        // this test's application reads back.
        CrashReports.appContext = org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void uncaughtExceptionLeavesReportAndReachesPreviousHandler() throws Exception {
        // Building and setting up the activity runs the app's start, which the next assertion
        // expects to have left a CrashReporter as the default handler.
        Robolectric.buildActivity(MainActivity.class).setup().get();
        // App installed the reporter at start.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        assertNotNull(CrashReports.appContext);
        // The count is taken before and after, so reports already written earlier in the same
        // process do not disturb the check.
        File dir = new File(CrashReports.appContext.getFilesDir(), "crash");
        File[] before = dir.listFiles();
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        IllegalStateException boom = new IllegalStateException("boom");
        Thread worker = new Thread("worker-16");
        // A fresh reporter is called directly with a lambda as its previous handler, so nothing
        // reaches the process's real default handler; the lambda only records what it is handed.
        new CrashReporter((t, e) -> passedOn.set(e)).uncaughtException(worker, boom);

        // The same instance, not just an equal one: the reporter hands the original throwable on
        // after writing the report.
        assertSame(boom, passedOn.get());
        File[] after = dir.listFiles();
        // listFiles returns null while the folder does not exist yet, which counts as zero;
        // exactly one new file is expected.
        assertEquals((before == null ? 0 : before.length) + 1, after.length);
        File newest = after[0];
        for (File f : after) {
            // A file replaces the pick only if its time is not earlier and its name sorts later,
            // so with equal times the later name wins: names a and b both at time 5 end on b.
            if (f.lastModified() >= newest.lastModified() && f.getName().compareTo(newest.getName()) > 0) {
                newest = f;
            }
        }
        String text = new String(Files.readAllBytes(newest.toPath()), StandardCharsets.UTF_8);
        // The report opens with the exception's toString line, then carries the version line, the
        // thread name and stack frames; a frame from this class shows the trace is the one built
        // here.
        assertTrue(text.startsWith("java.lang.IllegalStateException: boom\n"));
        assertTrue(text.contains("version: 0.30.11 (13)"));
        assertTrue(text.contains("thread: worker-16"));
        assertTrue(text.contains("at com.welvaza.nativeapp.CrashLogsTest"));
    }

    @Test
    public void runLogKeepsLast500LinesUnderTheCurrentState() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 600 lines are 100 more than the 500 kept, so line-0 to line-99 must fall out.
        for (int i = 0; i < 600; i++) {
            DebugLog.INSTANCE.log("line-" + i);
        }
        // Everything after the run-log header is taken as the log, with the current-state block
        // above it.
        String report = DebugLog.buildReport(activity.runtimeLogSummary());
        assertTrue(report.contains("【当前状态】\nlayout="));
        String log = report.substring(report.indexOf("【运行日志】\n") + "【运行日志】\n".length());
        String[] lines = log.split("\n");
        assertEquals(500, lines.length);
        // The first kept line is line-100 (600 - 500) and the last is line-599; endsWith is used
        // because each line carries a prefix before its text.
        assertTrue(lines[0].endsWith(" line-100"));
        assertTrue(lines[499].endsWith(" line-599"));
        // The leading space and trailing newline keep line-199 or line-599 from matching.
        assertFalse(log.contains(" line-99\n"));
    }

    /** Starts on TV and opens 设置's 其他 section; returns the window's view. */
    private static View tvSettingsOther() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Start-up work posted to the main looper finishes before tab 6, the settings tab this
        // helper opens, is selected.
        Launcher.runLooper(300);
        activity.selectTab(6);
        Launcher.runLooper(100);
        View screen = activity.getWindow().getDecorView();
        find(screen, "其他").performClick();
        return screen;
    }

    private static TextView find(View view, String part) {
        // Matches by containment, so a label with extra text such as a count still matches.
        return Launcher.findText(view, t -> t.contains(part));
    }

    /** TV: a crash report written in one run is offered by the next start (CrashNotifier 0) and the viewer shows its text. */
    @Test
    @Config(qualifiers = "television")
    public void nextStartOffersNewCrashReportAndViewerShowsIt() throws Exception {
        // The controller is kept so the same activity can be recreated, which stands for the next
        // start.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Launcher.runLooper(300);
        new CrashReporter((t, e) -> { }).uncaughtException(new Thread("worker-16"), new IllegalStateException("boom-16"));

        // Recreating runs a new start, which is where a new report gets offered.
        controller.recreate();
        Launcher.runLooper(500);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        View listView = list.getWindow().getDecorView();
        assertNotNull(find(listView, "上次运行异常退出"));
        TextView entry = find(listView, "IllegalStateException");
        assertNotNull(entry);
        entry.performClick();
        Launcher.runLooper(100);
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog: clicking the entry opens the viewer rather than changing the list.
        assertTrue(report != list);
        assertTrue(find(report.getWindow().getDecorView(), "thread: worker-16") != null);

        // Offered once: the start after that shows no prompt for the same report.
        report.dismiss();
        list.dismiss();
        controller.recreate();
        Launcher.runLooper(500);
        // After both dialogs are dismissed, the later start must show no new dialog, so the latest
        // dialog is still the viewer.
        assertSame(report, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** TV settings 关于: the about dialog shows the version and the update state. */
    @Test
    @Config(qualifiers = "television")
    public void aboutFromTvSettingsShowsVersion() throws Exception {
        View screen = tvSettingsOther();
        find(screen, "关于").performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        // Only the version number is looked for, anywhere in the about dialog's views.
        assertNotNull(find(about.getWindow().getDecorView(), "0.30.11"));
    }

    /** TV 其他: 运行日志 (ActivityAction 15) shows and copies the log (LogCopier 0); 异常日志 (16) says when there is no crash. */
    @Test
    @Config(qualifiers = "television")
    public void tvRunLogAndCrashLogRows() throws Exception {
        View screen = tvSettingsOther();
        find(screen, "运行日志").performClick();
        AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
        // The run-log dialog puts the current-state block first.
        assertNotNull(find(log.getWindow().getDecorView(), "【当前状态】\nlayout="));
        Launcher.runLooper(100);
        // The positive button copies the log; the toast text is compared exactly.
        log.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("运行日志已复制，可直接粘贴反馈", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        log.dismiss();
        find(screen, "异常日志").performClick();
        // Polled rather than checked at once; no report is written in this test, so the no-crash
        // toast is expected.
        Launcher.waitFor("the toast", () -> "应用启动以来未发生崩溃".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Phone settings 异常日志 (MainActionRunner 12/13): the row counts the reports and opens the viewer with them. */
    @Test
    public void phoneSettingsCrashLogsRowOpensViewer() throws Exception {
        // Set before the build so the settings screen is the phone layout.
        phone();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(300);
        new CrashReporter((t, e) -> { }).uncaughtException(new Thread("worker-16"), new IllegalStateException("boom-16"));
        // The count is read from CrashLogs rather than assumed, since the row and the viewer's
        // title must both show it.
        int count = CrashLogs.load(activity).size();
        activity.openSettings();
        Launcher.runLooper(100);
        // The label's parent is the row that holds both label and count and takes the click.
        View row = (View) find(activity.getWindow().getDecorView(), "异常日志").getParent();
        assertNotNull(find(row, count + " 份"));
        row.performClick();
        // Up to 50 tries of 100 ms of looper each; while no dialog exists the row is searched,
        // which never holds the bracketed title, so polling goes on.
        for (int i = 0; i < 50 && find(ShadowAlertDialog.getLatestAlertDialog() == null ? row
                : ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "异常日志（") == null; i++) {
            Launcher.runLooper(100);
        }
        View viewer = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertNotNull(find(viewer, "异常日志（" + count + " 份）"));
        assertNotNull(find(viewer, "IllegalStateException"));
        // 一键复制全部 (CrashLogCopier 0, Transformer 3): every report's text on the clipboard.
        View copy = find(viewer, "一键复制全部");
        while (!copy.isClickable()) copy = (View) copy.getParent();
        copy.performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("boom-16"));
        // The toast count must match the count the row showed.
        assertEquals("已复制 " + count + " 份崩溃日志", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Phone settings 运行日志 (MainActionRunner 11): the run log shows the current state and the app's log lines. */
    @Test
    public void phoneSettingsRunLogShowsAppLog() throws Exception {
        phone();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(300);
        DebugLog.INSTANCE.log("marker-16");
        activity.openSettings();
        Launcher.runLooper(100);
        ((View) find(activity.getWindow().getDecorView(), "运行日志").getParent()).performClick();
        AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
        TextView text = find(log.getWindow().getDecorView(), "marker-16");
        assertNotNull(text);
        assertTrue(text.getText().toString().contains("layout=phone"));
        // The log text sits directly inside the scroll view that CrashReports holds in logScroll.
        assertSame(CrashReports.logScroll, text.getParent());
    }

    private static void phone() {
        // Changes the package manager of the application Robolectric gives this test, which the
        // activity built next reads at its start.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_TOUCHSCREEN, true);
    }

    /** Phone in portrait: the next start tells of a new crash report in a toast, not a dialog, and marks it offered. */
    @Test
    public void phonePortraitStartTellsOfNewCrashInToast() throws Exception {
        phone();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Launcher.runLooper(300);
        new CrashReporter((t, e) -> { }).uncaughtException(new Thread("worker-16"), new IllegalStateException("boom-16"));
        controller.recreate();
        Launcher.runLooper(500);
        // With a touchscreen in portrait the offer is this toast, and no dialog is shown at all.
        assertEquals("上次运行异常退出，可在设置 → 异常日志查看详情", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        long newest = CrashLogs.load(controller.get()).get(0).timeMillis;
        // prompted_at in crash_reports equals the time of the report at index 0 of CrashLogs.load,
        // taken here as the newest; 0L is the default read back if nothing was saved.
        assertEquals(newest, controller.get().getSharedPreferences("crash_reports", 0).getLong("prompted_at", 0L));
    }

    /** Phone settings 异常日志 with no report: "0 份", and opening it says no crash happened instead of an empty viewer. */
    @Test
    public void crashLogsWithoutReportsSayNoCrash() throws Exception {
        phone();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(300);
        activity.openSettings();
        Launcher.runLooper(100);
        View row = (View) find(activity.getWindow().getDecorView(), "异常日志").getParent();
        // No report is written in this test, so the row counts 0.
        assertNotNull(find(row, "0 份"));
        row.performClick();
        for (int i = 0; i < 50 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) Launcher.runLooper(100);
        assertEquals("应用启动以来未发生崩溃", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Opening the row with no reports gives only the toast, no viewer dialog.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
