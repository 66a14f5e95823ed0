package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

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
}
