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
import android.widget.TextView;

import app.ui.CrashReports;
import app.ui.LibraryRepository;
import app.ui.UiSettings;

/** Settings screens (issue 16), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Phone: the start-orientation row stores the picked mode, recreates, and the new activity applies it. */
    @Test
    public void startOrientationIsStoredAndReadBackAfterRecreate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        Map values = new HashMap();
        values.put("orientationMode", "AUTO");
        UiSettings.cache = values;
        CrashReports.enabled = false;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Launcher.runLooper(500);
        MainActivity activity = controller.get();
        assertEquals(-1, activity.getRequestedOrientation());

        activity.showStartDirectionPicker(null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(2); // 竖屏
        Launcher.runLooper(500);

        MainActivity again = controller.get();
        assertNotSame(activity, again);
        assertEquals("PORTRAIT", LibraryRepository.getOrientationName());
        assertEquals(1, again.getRequestedOrientation());
        assertFalse(again.tvLayout);
        assertFalse(CrashReports.enabled); // consumed by the new activity's start
    }

    private static TextView find(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits (up to 10 s) until the view holds a text starting with prefix. */
    private static TextView await(View view, String prefix) throws Exception {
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
        TextView row = new TextView(activity);
        activity.showQualityDialog(row, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), "720P").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(720, activity.library.getQuality());
        assertEquals("默认清晰度  ·  720P", row.getText().toString());
    }

    /** TV self-check: each check runs off the main thread and its row shows the outcome (the content API on the stub). */
    @Test
    @Config(qualifiers = "television")
    public void selfCheckShowsEachOutcome() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            Map values = new HashMap();
            values.put("apiBaseUrl", server.baseUrl());
            UiSettings.cache = values;
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Launcher.runLooper(300);
            activity.showCheckDialog(null);
            View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
            assertTrue(await(dialog, "本机记录 · 正常 · 收藏 0 部 · ") != null);
            TextView content = await(dialog, "内容接口 · 正常 · 片库 ");
            assertTrue(content != null);
            assertTrue(content.getText().toString().endsWith("ms"));
        } finally {
            UiSettings.cache = null;
            server.stop();
        }
    }
}
