/*
 * Drives the app's update flow under Robolectric against a local UpdateServer. setUp starts the
 * server, puts its address in UiSettings.cache as "updateBaseUrl", clears CrashReports.reporter
 * and builds MainActivity; tearDown clears both static fields and stops the server. check() runs
 * NetworkLoadTask 0 on the activity's executor and polls CrashReports.reporter for the
 * PendingResult, whose update or error field each test inspects. download() passes startUpdate
 * callbacks that put the finished APK or the error message into an AtomicReference. The tests
 * compare size and SHA-256 with the server's file and read the intents the shadow activity
 * recorded.
 */
package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.playback.AppUpdateInfo;
import app.ui.CrashReports;
import app.ui.NetworkLoadTask;
import app.ui.PendingResult;
import app.ui.UiSettings;
import app.ui.UpdateInstaller;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import stubs.UpdateServer;

/** Update check, download and install from the app's start against the stub update server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private UpdateServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = UpdateServer.start();
        Map<String, Object> settings = new HashMap<>();
        settings.put("updateBaseUrl", server.baseUrl());
        // Static state shared with the app; tearDown sets it back to null so no other test sees
        // this server's address.
        UiSettings.cache = settings;
        // Cleared before each test so check() waits for a result produced by this test, not one
        // left by the previous one.
        CrashReports.reporter = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the grant, UpdateInstaller.install opens the package installer directly;
        // checkRowShowsNewVersionAndUpgradeInstalls withdraws it to reach the settings screen
        // instead.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void tearDown() {
        UiSettings.cache = null;
        CrashReports.reporter = null;
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        Launcher.waitFor("the condition", cond);
    }

    /** The settings row "检查更新": NetworkLoadTask 0 on the activity's executor. */
    private PendingResult check() throws InterruptedException {
        activity.executor.execute(new NetworkLoadTask(0));
        // The task reports by setting CrashReports.reporter, so a non-null value marks completion.
        waitFor(() -> CrashReports.reporter != null);
        return CrashReports.reporter;
    }

    private static String sha256(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Two lowercase hex digits per byte, negative bytes included: byte -1 gives "ff", byte 10
        // gives "0a", so a SHA-256 digest yields 64 characters.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Test
    public void checkReportsTheNewerVersion() throws Exception {
        PendingResult result = check();
        assertNull(result.error);
        AppUpdateInfo info = result.update;
        // These values must match the server's release data, and the size and hash must match the
        // bytes of its "standard" APK.
        assertEquals(14, info.latestCode);
        assertEquals("0.31.0", info.version);
        assertEquals("修复播放卡顿；新增离线缓存排序", info.notes);
        assertEquals(Files.size(server.apkFile("standard")), info.apkSize);
        assertEquals(sha256(server.apkFile("standard").toFile()), info.apkSha256);
    }

    /** Settings → 检查更新: the new version shows; 立即升级 downloads and goes on to install (ViewBinder 0, TaskDispatcher 3). */
    @Test
    public void checkRowShowsNewVersionAndUpgradeInstalls() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false); // the install waits for the grant
        Launcher.runLooper(300);
        activity.openSettings();
        Launcher.runLooper(100);
        android.view.View row = Launcher.findText(activity.getWindow().getDecorView(), "检查更新"::equals);
        while (!row.isClickable()) row = (android.view.View) row.getParent();
        row.performClick();
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        android.view.View dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertNotNull(Launcher.findText(dialog, t -> t.startsWith("发现新版本 0.31.0")));
        android.widget.TextView upgrade = Launcher.findText(dialog, "立即升级"::equals);
        upgrade.performClick();
        // Also stops waiting when the button reads "重试下载", so a failed download ends the wait at
        // once and the assertion below fails showing the real text.
        Launcher.waitFor("the installer", () -> shadowOf(activity).peekNextStartedActivity() != null || "重试下载".contentEquals(upgrade.getText()));
        assertEquals("正在安装…", upgrade.getText().toString());
        // Without the install grant, the first started activity is the unknown-sources settings
        // screen rather than the installer.
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(UpdateInstaller.pendingApk.getName().endsWith("-0.31.0-standard.apk"));
        // pendingApk is static; resetting it keeps this pending install out of later tests.
        UpdateInstaller.pendingApk = null;
    }

    @Test
    public void lowerVersionIsNoUpdate() throws Exception {
        // A release older than the installed app must give neither an update nor an error.
        server.setRelease(12, "0.29.0", "旧版本");
        PendingResult result = check();
        assertNull(result.update);
        assertNull(result.error);
    }

    @Test
    public void downloadIsVerifiedAndOpensTheInstaller() throws Exception {
        AppUpdateInfo info = check().update;
        AtomicReference<Object> done = new AtomicReference<>();
        download(info, done);
        waitFor(() -> done.get() != null);
        File apk = (File) done.get();
        assertEquals(info.apkSize, apk.length());
        assertEquals(info.apkSha256, sha256(apk));
        assertTrue(apk.getName(), apk.getName().endsWith("-0.31.0-standard.apk"));
        // setUp's install grant is still in force, so this must start ACTION_VIEW on the file
        // provider's content URI.
        UpdateInstaller.install(activity, apk);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.welvaza.nativeapp.fileprovider", intent.getData().getAuthority());
    }

    @Test
    public void corruptedDownloadIsRefused() throws Exception {
        AppUpdateInfo info = check().update;
        // Corrupted only after the check, so info still holds the true size and hash and just the
        // downloaded bytes differ.
        server.corruptDownloads(true);
        AtomicReference<Object> done = new AtomicReference<>();
        download(info, done);
        waitFor(() -> done.get() != null);
        assertEquals("APK 哈希校验失败", done.get());
        // The bytes stay in the .part file; no APK is left to install.
        File[] left = new File(activity.getExternalFilesDir(null), "updates").listFiles();
        // listFiles gives null when the updates folder does not exist, and the check then passes.
        if (left != null) for (File f : left) assertFalse(f.getName(), f.getName().endsWith(".apk"));
    }

    private void download(AppUpdateInfo info, AtomicReference<Object> done) {
        // Used for both completion callbacks: success hands over the File, failure the message
        // String, and the tests tell them apart by type.
        Function1<Object, Unit> onDone = v -> { done.set(v); return Unit.INSTANCE; };
        // Progress reports are ignored.
        Function3<Object, Object, Object, Unit> progress = (p, n, t) -> Unit.INSTANCE;
        UpdateInstaller.startUpdate(info, activity, onDone, onDone, progress);
    }
}
