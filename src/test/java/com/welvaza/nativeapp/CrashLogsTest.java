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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.CrashReporter;
import app.ui.CrashReports;
import app.ui.DebugLog;

/** Crash reports and the run log (issue 16), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogsTest {
    @Test
    public void uncaughtExceptionLeavesReportAndReachesPreviousHandler() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().get();
        // App installed the reporter at start.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        assertNotNull(CrashReports.appContext);
        File dir = new File(CrashReports.appContext.getFilesDir(), "crash");
        File[] before = dir.listFiles();
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        IllegalStateException boom = new IllegalStateException("boom");
        Thread worker = new Thread("worker-16");
        new CrashReporter((t, e) -> passedOn.set(e)).uncaughtException(worker, boom);

        assertSame(boom, passedOn.get());
        File[] after = dir.listFiles();
        assertEquals((before == null ? 0 : before.length) + 1, after.length);
        File newest = after[0];
        for (File f : after) {
            if (f.lastModified() >= newest.lastModified() && f.getName().compareTo(newest.getName()) > 0) {
                newest = f;
            }
        }
        String text = new String(Files.readAllBytes(newest.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("java.lang.IllegalStateException: boom\n"));
        assertTrue(text.contains("version: 0.30.11 (13)"));
        assertTrue(text.contains("thread: worker-16"));
        assertTrue(text.contains("at com.welvaza.nativeapp.CrashLogsTest"));
    }

    @Test
    public void runLogKeepsLast500LinesUnderTheCurrentState() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 600; i++) {
            DebugLog.INSTANCE.log("line-" + i);
        }
        String report = DebugLog.buildReport(activity.runtimeLogSummary());
        assertTrue(report.contains("【当前状态】\nlayout="));
        String log = report.substring(report.indexOf("【运行日志】\n") + "【运行日志】\n".length());
        String[] lines = log.split("\n");
        assertEquals(500, lines.length);
        assertTrue(lines[0].endsWith(" line-100"));
        assertTrue(lines[499].endsWith(" line-599"));
        assertFalse(log.contains(" line-99\n"));
    }
}
