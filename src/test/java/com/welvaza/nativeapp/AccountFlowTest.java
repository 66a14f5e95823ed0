package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.playback.LibraryProgress;
import app.playback.QrLoginClient;
import app.playback.ReleaseInfo;
import app.playback.Series;
import app.ui.AccountManager;
import app.ui.UiSettings;
import stubs.ContentServer;
import stubs.LoginServer;

/** The account from the app's start on the stand-in sign-in server and the stub content server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class AccountFlowTest {
    private ContentServer content;
    private LoginServer login;

    @Before
    public void setUp() throws Exception {
        TestKeyStore.install();
        content = ContentServer.start();
        login = LoginServer.start();
        Map<String, Object> settings = new HashMap<>();
        settings.put("apiBaseUrl", content.baseUrl());
        settings.put(QrLoginClient.BASE_URL_KEY, login.baseUrl());
        UiSettings.cache = settings;
    }

    @After
    public void tearDown() {
        UiSettings.cache = null;
        TestKeyStore.KEYS.clear();
        login.stop();
        content.stop();
    }

    private static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(300);
        return activity;
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        return Launcher.visibleTexts(root);
    }

    private MainActivity logIn() throws Exception {
        MainActivity activity = start();
        AccountManager account = activity.accountManager;
        account.beginLogin(activity);
        LibraryFlowTest.await(() -> login.latestToken() != null && ShadowDialog.getLatestDialog() != null);
        login.confirm(login.latestToken());
        LibraryFlowTest.await(account::isSignedIn);
        return activity;
    }

    /** Signed out, the account menu offers the QR login. */
    @Test
    public void accountMenuOffersLoginWhenSignedOut() throws Exception {
        MainActivity activity = start();
        activity.accountManager.showAccountMenu(activity);
        LibraryFlowTest.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("扫码登录"));
    }

    /** Phone: 我的 shows the account line, and its 账号 button opens the account card with the QR login. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void phoneMinePageOpensTheAccountMenu() throws Exception {
        MainActivity activity = start();
        activity.switchPhoneTab("mine");
        Launcher.runLooper(300);
        assertTrue(Launcher.visibleTexts(activity.getWindow().getDecorView()).contains(activity.accountManager.describeAccount()));
        LibraryFlowTest.click(activity, "账号");
        LibraryFlowTest.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("登录后同步观看进度"));
    }

    /** The QR dialog shows; confirming on the stand-in logs in with the name; a restart keeps it. */
    @Test
    public void qrLoginShowsTheNameAndIsKeptAfterARestart() throws Exception {
        MainActivity activity = start();
        activity.accountManager.beginLogin(activity);
        LibraryFlowTest.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("等待扫码确认…") || dialogTexts().stream().anyMatch(t -> t.startsWith("扫码登录")));
        login.confirm(login.latestToken());
        LibraryFlowTest.await(activity.accountManager::isSignedIn);
        assertEquals("已登录 小明", ShadowToast.getTextOfLatestToast());
        assertEquals("小明 · 云端 0 部", activity.accountManager.describeAccount());

        MainActivity again = start();
        LibraryFlowTest.await(again.accountManager::isSignedIn);
        assertEquals("小明", again.accountManager.accountInfo.nickname);
    }

    /** Expiry: a code past its lifetime closes the dialog and offers a new one. */
    @Test
    public void expiredCodeOffersARefresh() throws Exception {
        login.setQrLifetime(1);
        MainActivity activity = start();
        activity.accountManager.beginLogin(activity);
        LibraryFlowTest.await(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("刷新二维码"));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("二维码已过期"));
        assertFalse(activity.accountManager.isSignedIn());
    }

    /** Refused: a kept session the server no longer accepts is dropped at the start. */
    @Test
    public void refusedKeptSessionIsDroppedAtTheStart() throws Exception {
        logIn();
        login.revokeSessions();
        MainActivity again = start();
        LibraryFlowTest.await(() -> "登录态已过期，请重新登录".equals(again.accountManager.statusText));
        assertNull(again.accountManager.credentials);
    }

    /** Refused in the open app: 刷新云端记录 says why in a toast and on the history tab's account card. */
    @Test
    public void sessionRefusedOnRefreshShowsOnTheAccountCard() throws Exception {
        MainActivity activity = logIn();
        LibraryFlowTest.await(() -> activity.accountManager.statusText.startsWith("已读取"));
        activity.selectTab(4);
        Launcher.runLooper(300);
        login.revokeSessions();
        LibraryFlowTest.click(activity, "刷新云端记录");
        String status = "云端历史读取失败：登录态已失效，请重新登录";
        LibraryFlowTest.await(() -> status.equals(ShadowToast.getTextOfLatestToast()));
        Launcher.runLooper(300);
        assertTrue(Launcher.visibleTexts(activity.getWindow().getDecorView()).contains(status));
    }

    /** Saves progress of the stub series at episodeId (its second episode), uploads it and reads the cloud history back. */
    private static AccountManager uploadAndReadBack(MainActivity activity, String episodeId, long positionMs) throws Exception {
        AccountManager account = activity.accountManager;
        Series series = new Series("7000000000000000101", "修仙归来当奶爸", "", "", "全3集", "", (ReleaseInfo) null);
        activity.library.applyProgress(new LibraryProgress(series, episodeId, 1, positionMs, 90000L, false, System.currentTimeMillis()));
        LibraryFlowTest.await(() -> !account.busy);
        account.syncLocalToCloud(new app.ui.SyncStatusReporter(account, 1));
        LibraryFlowTest.await(() -> !account.busy);
        account.loadCloudHistory(null);
        LibraryFlowTest.await(() -> !account.records.isEmpty());
        return account;
    }

    /** Local progress uploaded to the cloud comes back as cloud history. */
    @Test
    public void uploadedLocalProgressComesBackAsCloudHistory() throws Exception {
        MainActivity activity = logIn();
        AccountManager account = uploadAndReadBack(activity, "7100000000000000102", 30000L);
        assertEquals("小明 · 云端 1 部", account.describeAccount());
        assertEquals(login.uploadedSeries("7001").toString(), "[7000000000000000101]");
    }

    /** Resume: a cloud record on the history tab plays its series from the record's episode and position. */
    @Test
    public void cloudRecordOnTheHistoryTabResumesItsEpisode() throws Exception {
        MainActivity activity = logIn();
        uploadAndReadBack(activity, "7100000000000001012", 2000L);
        // Only the cloud still knows where the series stands.
        activity.library.clearHistory();
        activity.selectTab(4);
        Launcher.runLooper(300);
        View row = Launcher.findText(activity.getWindow().getDecorView(), t -> t.startsWith("修仙归来当奶爸  第 2 集") && t.endsWith("云端"));
        assertTrue(Launcher.visibleTexts(activity.getWindow().getDecorView()).toString(), row != null);
        row.performClick();
        LibraryFlowTest.await(() -> activity.player != null && activity.player.getCurrentMediaItem() != null);
        assertEquals(1, activity.currentIndex);
        assertEquals("7100000000000001012", activity.player.getCurrentMediaItem().mediaId);
        long position = activity.player.getCurrentPosition(); // from the record's 2 s on (it may have started playing)
        assertTrue(String.valueOf(position), position >= 2000L && position < 3000L);
    }

    /** Phone 我的: the history shows as cards with their progress (RecentListUpdater), and a cloud record resumes its episode. */
    @Test
    @Config(qualifiers = "w360dp-h640dp", shadows = PlayerTest.ShadowVideoSurfaceView.class)
    public void phoneMineShowsTheHistoryAndACloudRecordResumes() throws Exception {
        MainActivity activity = logIn();
        uploadAndReadBack(activity, "7100000000000001012", 2000L);
        activity.switchPhoneTab("mine");
        Launcher.runLooper(300);
        View screen = activity.getWindow().getDecorView();
        assertTrue(Launcher.visibleTexts(screen).toString(), Launcher.findText(screen, "看到第 2 集"::equals) != null);
        activity.library.clearHistory();
        Launcher.findText(screen, t -> t.startsWith("修仙归来当奶爸  第 2 集") && t.endsWith("云端")).performClick();
        LibraryFlowTest.await(() -> activity.player != null && activity.player.getCurrentMediaItem() != null);
        assertEquals("7100000000000001012", activity.player.getCurrentMediaItem().mediaId);
        long position = activity.player.getCurrentPosition(); // from the record's 2 s on (it may have started playing)
        assertTrue(String.valueOf(position), position >= 2000L && position < 3000L);
    }

    /** On the history tab the account line and the content API's credentials follow the login (MainActivityTask 18). */
    @Test
    public void historyTabAccountLineFollowsTheLogin() throws Exception {
        MainActivity activity = start();
        activity.selectTab(4);
        Launcher.runLooper(300);
        AccountManager account = activity.accountManager;
        assertFalse(Launcher.visibleTexts(activity.getWindow().getDecorView()).contains("小明 · 云端 0 部"));
        account.beginLogin(activity);
        LibraryFlowTest.await(() -> login.latestToken() != null);
        login.confirm(login.latestToken());
        LibraryFlowTest.await(() -> account.isSignedIn() && activity.getDownloadStore().credentials != null);
        Launcher.runLooper(300);
        assertTrue(Launcher.visibleTexts(activity.getWindow().getDecorView()).contains("小明 · 云端 0 部"));
        assertTrue(activity.getDownloadStore().credentials == account.credentials);
    }

    /** Self-test: signed in, the settings check confirms the session by the profile and counts the cloud records. */
    @Test
    public void selfCheckConfirmsTheSessionAndCountsCloudRecords() throws Exception {
        MainActivity activity = logIn();
        activity.showCheckDialog(null);
        LibraryFlowTest.await(() -> dialogTexts().stream().noneMatch(t -> t.endsWith("检查中…")));
        List<String> texts = dialogTexts();
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("账号 · 正常 · 登录态有效 · 小明 · ")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("云端记录 · 正常 · 返回 0 条云端观看记录 · ")));
    }

    /** Signing out clears the kept session, so a restart starts signed out. */
    @Test
    public void signingOutClearsTheKeptSession() throws Exception {
        MainActivity activity = logIn();
        activity.accountManager.signOut();
        LibraryFlowTest.await(() -> "已退出账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.accountManager.isSignedIn());
        MainActivity again = start();
        assertNull(again.accountManager.credentials);
    }
}
