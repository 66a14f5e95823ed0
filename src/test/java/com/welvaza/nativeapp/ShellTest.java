package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import app.core.ResultMessage;
import app.ui.AppTheme;
import app.ui.AppearanceMode;
import app.ui.CrashReports;
import app.ui.ThemeColors;
import app.ui.ThemePalette;
import app.ui.UiSettings;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The shell: start flow, settings load, TV and phone navigation, look, back and lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    @Before
    public void reset() {
        UiSettings.cache = null;
        UiSettings.initialized = false;
        UiSettings.listeners.clear();
        CrashReports.cachedIndex = -1;
        CrashReports.cachedName = null;
        CrashReports.enabled = false;
        AppTheme.mode = AppearanceMode.SYSTEM;
        AppTheme.updateNightMode(new Configuration());
        ThemePalette.applyMode(ThemeColors.NIGHT);
    }

    private static void phone() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
    }

    private static void settings(Object... pairs) {
        Map values = new HashMap();
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        UiSettings.cache = values;
    }

    private static ActivityController<MainActivity> launch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Launcher.runLooper(1000);
        return controller;
    }

    private static List<String> texts(MainActivity activity) {
        return Launcher.visibleTexts(activity.getWindow().getDecorView());
    }

    private static TextView find(View view, String text) {
        return Launcher.findText(view, text::equals);
    }

    /** A first start reads the local settings, recreates, then shows the shell while the library loads. */
    @Test
    public void firstStartLoadsSettingsThenShowsTheShell() throws Exception {
        phone();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity first = controller.get();
        assertTrue(texts(first).contains("正在读取本机记录…"));
        controller.start().resume().visible();
        Launcher.runLooper(1000);
        assertTrue(UiSettings.initialized);
        MainActivity shell = controller.get();
        assertNotSame(first, shell);
        assertFalse(shell.tvLayout);
        assertEquals("catalog", shell.currentScreen);
        assertTrue(shell.libraryLoaded);
        // The phone shell: the bottom navigation (NavLayouts) under the content, home selected.
        assertTrue(texts(shell).containsAll(java.util.Arrays.asList("首页", "搜索", "我的")));
        assertEquals(0, ((app.ui.BlurView) shell.bottomNav).selectedIndex);
    }

    /** A failed settings read shows the retry line on the phone; a click reads again and recreates. */
    @Test
    public void failedSettingsReadOffersRetry() throws Exception {
        phone();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity first = controller.get();
        new ResultMessage(16, new Result.Failure(new IOException("disk"))).run();
        assertTrue(texts(first).contains("本机设置读取失败，点击重试"));
        assertEquals(null, UiSettings.cache);
        controller.start().resume().visible();
        Launcher.runLooper(1000); // the first read's own answer finds no listener left: no recreate
        assertTrue(first == controller.get());
        TextView retry = find(first.getWindow().getDecorView(), "本机设置读取失败，点击重试");
        assertTrue(retry.isFocusable());
        retry.performClick();
        Launcher.runLooper(1000);
        assertNotSame(first, controller.get());
        assertEquals("catalog", controller.get().currentScreen);
    }

    /** On TV the navigation tabs switch the screen (NavigationBar -> MainActivityDispatcher -> selectTab). */
    @Test
    @Config(qualifiers = "television")
    public void tvTabsSwitchTheScreen() throws Exception {
        settings();
        MainActivity activity = launch().get();
        assertTrue(activity.tvLayout);
        assertEquals(0, activity.currentTab3);
        activity.selectTab(3);
        assertEquals(3, activity.currentTab3);
        assertTrue(texts(activity).contains("还没有收藏的剧"));
        activity.switchTab(4);
        assertTrue(texts(activity).contains("还没有观看记录"));
        assertFalse(texts(activity).contains("还没有收藏的剧"));
    }

    /** On the phone the bottom tabs switch the screen (NavItemClickListener -> switchPhoneTab). */
    @Test
    public void phoneTabsSwitchTheScreen() throws Exception {
        phone();
        settings();
        MainActivity activity = launch().get();
        assertFalse(activity.tvLayout);
        // A tap on the bottom bar's 搜索 item (NavItemClickListener -> switchPhoneTab) selects it.
        activity.bottomNav.findViewWithTag("nav-item:search").performClick();
        assertEquals("search", activity.currentTab2);
        assertEquals(1, ((app.ui.BlurView) activity.bottomNav).selectedIndex);
        assertTrue(activity.bottomNav.findViewWithTag("nav-item:search").isSelected());
        // The indicator slides to the picked item and comes to rest on it.
        Launcher.runLooper(500);
        assertEquals(((app.ui.BlurView) activity.bottomNav).getChildRect(1), ((app.ui.BlurView) activity.bottomNav).indicatorRect);
        activity.switchTab("mine");
        assertEquals("mine", activity.currentTab2);
        assertEquals(2, ((app.ui.BlurView) activity.bottomNav).selectedIndex);
        assertFalse(activity.bottomNav.findViewWithTag("nav-item:search").isSelected());
        // Back from a screen over the tabs, the new bar's indicator starts where the old one stood (BlurView.copyBlurFrom).
        Launcher.runLooper(200);
        activity.openSettings();
        activity.switchPhoneTab("search");
        assertTrue(((app.ui.BlurView) activity.bottomNav).pendingIndicatorFraction != null);
    }

    /** An unreadable library at start: 本机记录读取失败 with a retry (ClearHistoryListener 11 on the phone) that reads it again. */
    @Test
    public void unreadableLibraryOffersRetry() throws Exception {
        phone();
        settings();
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("native-library-v1", 0);
        prefs.edit().putInt("favorites", 1).commit();
        MainActivity activity = launch().get();
        TextView status = find(activity.getWindow().getDecorView(), "本机记录读取失败，点击重试");
        assertFalse(activity.libraryLoaded);
        prefs.edit().remove("favorites").commit();
        status.performClick();
        Launcher.waitFor("the library", () -> activity.libraryLoaded);
    }

    /** Phone 首页: a feed tab (TabScrollView's ClickActionListener 7) shows its feed. */
    @Test
    public void phoneFeedTabShowsItsFeed() throws Exception {
        phone();
        settings();
        MainActivity activity = launch().get();
        find(activity.getWindow().getDecorView(), "漫剧").performClick();
        Launcher.runLooper(300);
        assertEquals("comic", activity.feedMode);
    }

    /** A failed load shows why with 重试 (ClickActionListener 1), which loads again: TV 找剧 with the content API down, then up. */
    @Test
    @Config(qualifiers = "television")
    public void failedLoadRetryLoadsAgain() throws Exception {
        settings("apiBaseUrl", "http://127.0.0.1:9");
        MainActivity activity = launch().get();
        activity.selectTab(1);
        View screen = activity.getWindow().getDecorView();
        Launcher.waitFor("the failure", () -> find(screen, "重试") != null);
        stubs.ContentServer server = Launcher.startContentServer();
        try {
            find(screen, "重试").performClick();
            Launcher.waitFor("the results", () -> activity.catalogAdapter != null && activity.catalogAdapter.episodes.size() > 0 && find(screen, "重试") == null);
        } finally {
            server.stop();
        }
    }

    /** Appearance, palette, scale and orientation come from the settings; a scale change recreates into settings. */
    @Test
    public void lookComesFromSettingsAndAChangeRecreates() throws Exception {
        phone();
        settings("phoneAppearance", "DARK", "theme", "PORCELAIN", "uiScale", 2, "orientationMode", "AUTO");
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertTrue(AppTheme.nightMode);
        assertEquals(ThemeColors.PORCELAIN, ThemePalette.mode);
        float system = Resources.getSystem().getDisplayMetrics().density;
        assertEquals(system * 1.3f, activity.getResources().getDisplayMetrics().density, 0.01f);
        assertEquals(-1, activity.getRequestedOrientation());
        // As the scale setting does (ResultCallback 2 on TV): store, remember the tab, recreate.
        UiSettings.setSetting(0, "uiScale");
        UiSettings.setSetting("LANDSCAPE", "orientationMode");
        CrashReports.cachedIndex = 6;
        activity.recreate();
        Launcher.runLooper(200);
        MainActivity again = controller.get();
        assertNotSame(activity, again);
        assertEquals(system, again.getResources().getDisplayMetrics().density, 0.01f);
        assertEquals(0, again.getRequestedOrientation());
        assertTrue(again.tvLayout); // landscape start on a touch device takes the TV layout
        assertEquals(6, again.currentTab3);
        assertEquals(-1, CrashReports.cachedIndex);
    }

    /** Phone 我的 → 设置 (ActionClickListener 2); 手机外观 日间 (ActionHandler 15) is stored and the recreated settings show it. */
    @Test
    public void phoneMineOpensSettingsWhereAppearancePickApplies() throws Exception {
        phone();
        settings("phoneAppearance", "DARK");
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        activity.switchPhoneTab("mine");
        Launcher.runLooper(200);
        find(activity.getWindow().getDecorView(), "设置").performClick();
        assertEquals("settings", activity.currentScreen);
        ((View) find(activity.getWindow().getDecorView(), "手机外观").getParent()).performClick();
        View pick = find(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "日间");
        while (!pick.isClickable()) pick = (View) pick.getParent();
        pick.performClick();
        Launcher.runLooper(500);
        MainActivity again = controller.get();
        assertNotSame(activity, again);
        assertEquals(AppearanceMode.LIGHT, AppTheme.mode);
        assertFalse(AppTheme.nightMode);
        assertEquals("settings", again.currentScreen);
        assertTrue(find(again.getWindow().getDecorView(), "日间") != null);
        assertEquals("LIGHT", UiSettings.getString("phoneAppearance", ""));
    }

    /** Back closes tabs then asks to end the app; lifecycle flags and the HTTP engine; a night-mode change follows the system. */
    @Test
    @Config(qualifiers = "television")
    public void backAndLifecycle() throws Exception {
        settings("phoneAppearance", "SYSTEM");
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertTrue(activity.resumed);
        activity.selectTab(2);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(0, activity.currentTab3);
        assertFalse(activity.isFinishing());
        assertFalse(AppTheme.nightMode);
        Configuration night = new Configuration(activity.getResources().getConfiguration());
        night.uiMode = (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_YES;
        activity.onConfigurationChanged(night);
        assertTrue(AppTheme.nightMode);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        // The prompt's 退出 (DialogAction 0) ends the app.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.runLooper(100);
        assertTrue(activity.isFinishing());
        okhttp3.OkHttpClient client = activity.getDownloadStore().client;
        controller.pause().stop().destroy();
        assertFalse(activity.resumed);
        assertTrue(activity.destroyed);
        // Its HTTP engine stops with it (ActivityTask 7, on the io thread).
        activity.ioExecutor.submit(() -> { }).get();
        assertTrue(client.dispatcher().executorService().isShutdown());
    }
}
