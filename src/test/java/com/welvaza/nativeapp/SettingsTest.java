/*
 * Robolectric tests that start MainActivity as a phone (touchscreen feature declared) or under the
 * television qualifier, drive its settings screens, dialogs and rows, and check both the stored
 * setting and the text shown, often after a recreate. Each test seeds the static UiSettings.cache
 * before the activity is built, because the start reads its settings from there;
 * CrashReports.enabled and ThemePalette.mode are other static state some tests set first.
 * Launcher.runLooper advances posted and background work between steps, and the find and await
 * helpers locate a TextView by the start of its text, with await retrying while the text is still
 * being filled in.
 */
package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;

import stubs.ContentServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.ui.CrashReports;
import app.ui.LibraryRepository;
import app.ui.UiSettings;

/** Settings screens, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Phone: the start-orientation row stores the picked mode, recreates, and the new activity applies it. */
    @Test
    public void startOrientationIsStoredAndReadBackAfterRecreate() throws Exception {
        // Declaring a touchscreen before the activity is built gives the phone layout, which the
        // tvLayout check after the recreate confirms.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        Map values = new HashMap();
        values.put("orientationMode", "AUTO");
        // With orientationMode AUTO the first activity requests -1, Android's
        // SCREEN_ORIENTATION_UNSPECIFIED, as asserted below.
        UiSettings.cache = values;
        // Set false before the start so that the last assertion can show the recreated activity's
        // start leaves it false.
        CrashReports.enabled = false;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the work the start posted finish before the activity is inspected.
        Launcher.runLooper(500);
        MainActivity activity = controller.get();
        assertEquals(-1, activity.getRequestedOrientation());

        // Passing null opens the picker without a row to return focus to; the TV dismiss test
        // passes a row.
        activity.showStartDirectionPicker(null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(2); // 竖屏
        // The pick stores the mode and recreates; this looper run gives the recreate time to
        // happen before the controller is asked for the activity.
        Launcher.runLooper(500);

        // After the recreate the controller hands back the replacement, so assertNotSame proves
        // the recreate happened.
        MainActivity again = controller.get();
        assertNotSame(activity, again);
        assertEquals("PORTRAIT", LibraryRepository.getOrientationName());
        // 1 is SCREEN_ORIENTATION_PORTRAIT, so the stored PORTRAIT reached the new activity.
        assertEquals(1, again.getRequestedOrientation());
        assertFalse(again.tvLayout);
        assertFalse(CrashReports.enabled); // consumed by the new activity's start
    }

    /**
     * Returns the TextView whose text starts with prefix, or null when none matches; await relies
     * on that null to keep waiting.
     */
    private static TextView find(View view, String prefix) {
        return Launcher.findText(view, t -> t.startsWith(prefix));
    }

    /** Waits (up to 10 s) until the view holds a text starting with prefix. */
    private static TextView await(View view, String prefix) throws Exception {
        // 100 rounds of 100 ms give the 10 s; the loop stops as soon as the text appears, and a
        // final miss returns null, which callers assert against.
        for (int i = 0; i < 100 && find(view, prefix) == null; i++) Launcher.runLooper(100);
        return find(view, prefix);
    }

    /** Quality row (settings): the picked height becomes the library's default and the row shows it. */
    @Test
    public void defaultQualityIsStoredAndShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        UiSettings.cache = new HashMap();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(300);
        // A throwaway row: showQualityDialog writes its new label into this view, so the test
        // reads the label from it.
        TextView row = new TextView(activity);
        activity.showQualityDialog(row, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's item is found by its text and clicked like a user would; the click both
        // stores the height and closes the dialog.
        find(dialog.getWindow().getDecorView(), "720P").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(720, activity.library.getQuality());
        // The label joins name and value with two spaces on each side of the dot, so the
        // comparison must match that spacing exactly.
        assertEquals("默认清晰度  ·  720P", row.getText().toString());
    }

    /** TV quality row: the list dialog's pick (CatalogResultHandler 3) becomes the default and the row shows it. */
    @Test
    @Config(qualifiers = "television")
    public void tvDefaultQualityIsStoredAndShown() throws Exception {
        UiSettings.cache = new HashMap();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(300);
        TextView row = new TextView(activity);
        activity.showQualityDialog(row, false);
        // The TV picker is taken as a plain Dialog, not an AlertDialog, so ShadowDialog is asked
        // for the latest one.
        View pick = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "720P");
        while (!pick.isClickable()) pick = (View) pick.getParent();
        pick.performClick();
        // Unlike the phone dialog, the TV pick is checked only after a looper run.
        Launcher.runLooper(100);
        assertEquals(720, activity.library.getQuality());
        assertEquals("默认清晰度  ·  720P", row.getText().toString());
    }

    /** TV self-check: each check runs off the main thread and its row shows the outcome (the content API on the stub). */
    @Test
    @Config(qualifiers = "television")
    public void selfCheckShowsEachOutcome() throws Exception {
        // The stub server's address goes in as apiBaseUrl so the content-API and search checks
        // reach it.
        ContentServer server = ContentServer.start();
        try {
            Map values = new HashMap();
            values.put("apiBaseUrl", server.baseUrl());
            UiSettings.cache = values;
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Launcher.runLooper(300);
            activity.showCheckDialog(null);
            View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
            // The checks finish off the main thread, so each row is awaited; a fresh library
            // reports 0 favorites here.
            assertTrue(await(dialog, "本机记录 · 正常 · 收藏 0 部 · ") != null);
            TextView content = await(dialog, "内容接口 · 正常 · 片库 ");
            assertTrue(content != null);
            // The content row ends with the measured time in ms.
            assertTrue(content.getText().toString().endsWith("ms"));
            assertTrue(await(dialog, "搜索 · 正常 · 返回 ") != null); // ClearHistoryListener 27
        } finally {
            // Clearing the cache and stopping the server in finally keeps this stub's address out
            // of later tests even when an assertion fails.
            UiSettings.cache = null;
            server.stop();
        }
    }

    /** TV: the 设置 tab shows the settings sections; a row changes its setting, which the screen shows again after recreate. */
    @Test
    @Config(qualifiers = "television")
    public void tvSettingsTabChangesSettingReadBackAfterRecreate() throws Exception {
        UiSettings.cache = new HashMap();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Launcher.runLooper(300);
        MainActivity activity = controller.get();
        assertTrue(activity.tvLayout);
        // The navigation bar's 设置 entry opens the settings tab, whose section tabs are checked
        // next.
        find(activity.navigationBar, "设置").performClick();
        Launcher.runLooper(100);
        View screen = activity.getWindow().getDecorView();
        assertTrue(find(screen, "播放") != null && find(screen, "界面") != null && find(screen, "其他") != null);
        // A focused section tab shows its page (FocusChangeListener3 0).
        assertTrue(find(screen, "界面").requestFocus() && find(screen, "界面缩放") != null);
        find(screen, "播放").requestFocus();
        // The switch starts off, so one click turns it on, as the row text then shows.
        find(screen, "不兼容片源自动跳过").performClick();
        assertEquals("不兼容片源自动跳过  ·  开启", find(screen, "不兼容片源自动跳过").getText().toString());
        // The rows are SwitchTextViews; focus redraws one's background (FocusRouter 3).
        TextView skip = find(screen, "不兼容片源自动跳过");
        // The background is kept before focus so the check can compare drawable identity after
        // requestFocus.
        android.graphics.drawable.Drawable plain = skip.getBackground();
        assertTrue(skip instanceof app.ui.SwitchTextView && skip.requestFocus() && skip.getBackground() != plain);

        // After the recreate the test goes straight to tab 6, where these settings rows live, to
        // read the stored switch back.
        controller.recreate();
        Launcher.runLooper(300);
        MainActivity again = controller.get();
        again.selectTab(6);
        Launcher.runLooper(100);
        assertEquals("不兼容片源自动跳过  ·  开启", find(again.getWindow().getDecorView(), "不兼容片源自动跳过").getText().toString());
    }

    /** TV 其他: 清理缓存 shows the cache size and clears it (CacheClearTask, DeferredTask 0/1); 退出应用 ends the app (ActivityAction 11). */
    @Test
    @Config(qualifiers = "television")
    public void tvCacheRowShowsSizeAndClears() throws Exception {
        UiSettings.cache = new HashMap();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(300);
        // 2 × 1048576 bytes are written to the cache directory, so the size row reads 2.x MB; the
        // regex allows 2.0 to 2.9 MB, leaving room for other cache files.
        java.nio.file.Files.write(new java.io.File(activity.getCacheDir(), "blob").toPath(), new byte[2 * 1048576]);
        activity.selectTab(6);
        Launcher.runLooper(100);
        View screen = activity.getWindow().getDecorView();
        find(screen, "其他").performClick();
        // The size is computed after the section opens, so the row is awaited rather than found at
        // once.
        TextView row = await(screen, "清理缓存（");
        // The row's text is the failure message, so a mismatch shows what was displayed.
        assertTrue(row.getText().toString(), row.getText().toString().matches("清理缓存（2\\.\\d MB）"));
        row.performClick();
        // Clearing needs the confirm dialog's 确认; without it nothing is deleted.
        find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        // The clear runs in the background, so waitFor polls until the row shows 0.0 MB.
        Launcher.waitFor("the cleared size", () -> row.getText().toString().equals("清理缓存（0.0 MB）"));
        assertEquals("缓存已清理", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The exit row is clicked last, after the cache checks, and must leave the activity
        // finishing.
        find(screen, "退出应用").performClick();
        assertTrue(activity.isFinishing());
    }

    /** Phone 清理缓存: the row shows the cache size (CacheClearTask 0 -> DeferredTask 0), after the confirm the cleared size. */
    @Test
    public void phoneCacheRowShowsSizeAndClears() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        UiSettings.cache = new HashMap();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(300);
        java.nio.file.Files.write(new java.io.File(activity.getCacheDir(), "blob").toPath(), new byte[2 * 1048576]);
        activity.openSettings();
        TextView row = await(activity.getWindow().getDecorView(), "清理缓存（");
        assertTrue(row.getText().toString(), row.getText().toString().matches("清理缓存（2\\.\\d MB）"));
        ((View) row.getParent()).performClick();
        find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        Launcher.waitFor("the cleared size", () -> row.getText().toString().equals("清理缓存（0.0 MB）"));
    }

    /** TV 搜索历史 → 清空: asked first (ToolsMenuTask 0), then the saved searches go (ActivityTask 25 -> ClearHistoryListener 25). */
    @Test
    @Config(qualifiers = "television")
    public void tvSearchHistoryClearsAfterConfirm() throws Exception {
        UiSettings.cache = new HashMap();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(300);
        // One saved search under the library's search source gives the history something to clear.
        activity.library.recordSearch("修仙", activity.library.getSearchSource());
        activity.selectTab(6);
        Launcher.runLooper(100);
        View screen = activity.getWindow().getDecorView();
        find(screen, "推荐与记录").performClick();
        find(screen, "搜索历史").performClick();
        // The neutral button asks to clear; the history must still hold its entry until the
        // confirm below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Launcher.runLooper(100);
        assertFalse(activity.library.getHistory().entries.isEmpty());
        find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        assertTrue(activity.library.getHistory().entries.isEmpty());
    }

    /** TV 观看历史 → 清空记录: asked first (ClearHistoryListener 7), then the watch history goes (26). */
    @Test
    @Config(qualifiers = "television")
    public void tvHistoryClearAsksFirst() throws Exception {
        UiSettings.cache = new HashMap();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(300);
        // A single series with one watch-progress entry makes the history list non-empty, so tab 4
        // offers 清空记录.
        app.playback.Series series = new app.playback.Series("s-24", "剧-24", "", "", "", "", null);
        activity.library.recordProgress(new app.playback.LibraryProgress(series, "e-24", 0, 1000L, 10000L, false, System.currentTimeMillis()));
        activity.selectTab(4);
        Launcher.runLooper(100);
        find(activity.getWindow().getDecorView(), "清空记录").performClick();
        // The first click only asks; the snapshot keeps its item until 确认 is clicked.
        assertFalse(activity.library.loadSnapshot().items.isEmpty());
        find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        assertTrue(activity.library.loadSnapshot().items.isEmpty());
    }

    /** TV settings dialogs let go of their reference as they close: 启动方向 gives the focus back to its row (SettingsDismissListener), 观看统计 (DismissListener2 0). */
    @Test
    @Config(qualifiers = "television")
    public void tvSettingsDialogsClearTheirReferenceOnDismiss() throws Exception {
        UiSettings.cache = new HashMap();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(300);
        activity.selectTab(6);
        Launcher.runLooper(100);
        View screen = activity.getWindow().getDecorView();
        find(screen, "界面").performClick();
        TextView row = find(screen, "启动方向");
        // Opened with its row, so dismissing should give focus back to that row.
        activity.showStartDirectionPicker(row); // as ActivityAction 13 opens it from its focused row
        // Focus moves away first, so the later row.isFocused() can only hold if the dismiss
        // restored it.
        find(screen, "界面").requestFocus();
        activity.confirmDialog.dismiss();
        Launcher.runLooper(100);
        // The dismiss clears confirmDialog to null as well as restoring the row's focus.
        assertTrue(activity.confirmDialog == null && row.isFocused());
        find(screen, "推荐与记录").performClick();
        find(screen, "观看统计").performClick();
        // 观看统计 keeps its dialog in infoDialog, which the dismiss must clear to null.
        activity.infoDialog.dismiss();
        Launcher.runLooper(100);
        assertTrue(activity.infoDialog == null);
    }

    /** TV 系统风格 (ActivityAction 12): the palette toggles, is stored, and settings reopen at the row showing it. */
    @Test
    @Config(qualifiers = "television")
    public void tvThemeToggleReopensAtItsRow() throws Exception {
        UiSettings.cache = new HashMap();
        // Starting from NIGHT makes one toggle switch the palette to PORCELAIN, shown as 浅色.
        app.ui.ThemePalette.mode = app.ui.ThemeColors.NIGHT;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Launcher.runLooper(300);
        controller.get().selectTab(6);
        Launcher.runLooper(100);
        View screen = controller.get().getWindow().getDecorView();
        find(screen, "界面").performClick();
        find(screen, "系统风格").performClick();
        // The toggle recreates, so the row is looked up again on the new activity's window.
        Launcher.runLooper(500);
        assertEquals("PORCELAIN", UiSettings.getString("theme", ""));
        TextView row = find(controller.get().getWindow().getDecorView(), "系统风格");
        assertEquals("系统风格  ·  浅色", row.getText().toString());
        assertTrue(row.isFocused());
        // Puts the static palette back to NIGHT for tests that follow.
        app.ui.ThemePalette.mode = app.ui.ThemeColors.NIGHT;
    }

    /**
     * Looks only at the row's direct children and returns the first CompoundButton, or null; the
     * row must be a ViewGroup or the cast fails.
     */
    private static CompoundButton switchIn(View row) {
        ViewGroup group = (ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CompoundButton) return (CompoundButton) group.getChildAt(i);
        }
        return null;
    }

    /** Phone: settings opens as a page of rows (SettingsPageBuilder); a switch row changes its setting, read back after recreate. */
    @Test
    public void phoneSettingsPageChangesSettingReadBackAfterRecreate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        UiSettings.cache = new HashMap();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Launcher.runLooper(300);
        MainActivity activity = controller.get();
        assertFalse(activity.tvLayout);
        activity.openSettings();
        Launcher.runLooper(100);
        View screen = activity.getWindow().getDecorView();
        assertTrue(find(screen, "手机外观") != null && find(screen, "异常日志") != null);
        // A value row shows its supplier's value (TextLabelHolder).
        ViewGroup quality = (ViewGroup) find(screen, "清晰度").getParent();
        // The value is the library's max height followed by P.
        assertEquals(activity.library.getMaxHeight() + "P", ((TextView) quality.getChildAt(1)).getText().toString());
        // Reading the current value first lets the test work whichever default the library has.
        boolean before = activity.library.isRememberProgress();
        View row = (View) find(screen, "记住播放进度").getParent();
        assertEquals(before, switchIn(row).isChecked());
        // The click goes to the whole row, not the switch, and flips the stored setting at once.
        row.performClick();
        assertEquals(!before, activity.library.isRememberProgress());

        controller.recreate();
        Launcher.runLooper(300);
        MainActivity again = controller.get();
        again.openSettings();
        Launcher.runLooper(100);
        View rowAgain = (View) find(again.getWindow().getDecorView(), "记住播放进度").getParent();
        // After the recreate the switch is rebuilt from the stored value, so it shows the flipped
        // state.
        assertEquals(!before, switchIn(rowAgain).isChecked());
        // The row reads to accessibility as a switch with its label (SwitchAccessibilityDelegate).
        android.view.accessibility.AccessibilityNodeInfo info = rowAgain.createAccessibilityNodeInfo();
        assertTrue(info.isChecked() == !before && "记住播放进度".equals(String.valueOf(info.getText())));
        // The back arrow (ClickHandler2 4) returns to the tabs.
        find(again.getWindow().getDecorView(), "‹").performClick();
        // Back from settings the screen name returns to catalog.
        assertEquals("catalog", again.currentScreen);
    }

    /** TV 界面缩放: the picked scale is stored, the activity recreated, and settings reopen with that row focused showing it. */
    @Test
    @Config(qualifiers = "television")
    public void tvScaleChangeReopensSettingsAtItsRow() throws Exception {
        UiSettings.cache = new HashMap();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Launcher.runLooper(300);
        MainActivity activity = controller.get();
        activity.selectTab(6);
        Launcher.runLooper(100);
        View screen = activity.getWindow().getDecorView();
        find(screen, "界面").performClick();
        find(screen, "界面缩放").performClick();
        View picker = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // 特大 stores the largest listed scale and recreates the activity.
        find(picker, "特大").performClick();
        Launcher.runLooper(500);

        MainActivity again = controller.get();
        assertNotSame(activity, again);
        // The recreated activity starts on tab 6, the settings tab, instead of the first tab.
        assertEquals(6, again.currentTab3);
        TextView row = find(again.getWindow().getDecorView(), "界面缩放");
        assertEquals("界面缩放  ·  特大", row.getText().toString());
        assertTrue(row.isFocused());
    }

    /** Phone 已隐藏的推荐 lists the hidden series by title; a pick shows it again. */
    @Test
    public void phoneHiddenListShowsTitles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        // Launcher.startContentServer prepares the settings itself, so no cache is seeded here,
        // yet finally still resets it.
        ContentServer server = Launcher.startContentServer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waiting for banners means the recommendations have loaded, so the hidden id can be
            // listed with its title.
            Launcher.waitFor("recommendations", () -> !activity.banners.isEmpty());
            activity.library.hideRecommendation("7000000000000000101");
            activity.openSettings();
            ((View) await(activity.getWindow().getDecorView(), "已隐藏的推荐").getParent()).performClick();
            Launcher.waitFor("the list", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The list shows titles, not ids; the first item is the one hidden above.
            assertEquals("修仙归来当奶爸", String.valueOf(shadowOf(dialog).getItems()[0]));
            // Clicking a listed title shows that series again, so it is no longer hidden.
            shadowOf(dialog).clickOnItem(0);
            assertFalse(activity.library.isHidden("7000000000000000101"));
        } finally {
            UiSettings.cache = null;
            server.stop();
        }
    }

    /** Phone 恢复热门推荐: the 已隐藏的推荐 row shows the emptied count at once. */
    @Test
    public void phoneRestoreHiddenUpdatesTheCount() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        UiSettings.cache = new HashMap();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(300);
        activity.library.hideRecommendation("7000000000000000101");
        activity.openSettings();
        View screen = activity.getWindow().getDecorView();
        ViewGroup hidden = (ViewGroup) await(screen, "已隐藏的推荐").getParent();
        // One hidden series makes the value child read 1 部.
        assertEquals("1 部", ((TextView) hidden.getChildAt(1)).getText().toString());
        ((View) find(screen, "恢复热门推荐").getParent()).performClick();
        // No looper run happens between the click and the check, so the count must update
        // synchronously.
        assertEquals("0 部", ((TextView) hidden.getChildAt(1)).getText().toString());
    }

    /** TV self-check with the content server stopped: 搜索 asks the server (not the page cache) and reads 失败. */
    @Test
    @Config(qualifiers = "television")
    public void selfCheckSearchAsksTheServer() throws Exception {
        ContentServer server = Launcher.startContentServer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Launcher.runLooper(300);
            activity.showCheckDialog(null);
            // With the server up the search check passes, proving the later failure comes from the
            // stopped server.
            assertTrue(await(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "搜索 · 正常 · 返回 ") != null);
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            server.stop();
            // A new check after the stop must ask the server again, so 搜索 now reads 失败 instead of
            // reusing the earlier result.
            activity.showCheckDialog(null);
            assertTrue(await(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "搜索 · 失败") != null);
        } finally {
            // The cache is reset and the server stopped even if an assertion above failed.
            UiSettings.cache = null;
            server.stop();
        }
    }
}
