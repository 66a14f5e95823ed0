/*
 * Checks that MainActivity, once set up and its looper run, shows the 首页, 搜索 and 我的 labels.
 */
package com.welvaza.nativeapp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void firstScreenShows() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        // Two seconds of looper time let posted work finish before the view tree is read.
        Launcher.runLooper(2000);
        java.util.List<String> texts = Launcher.visibleTexts(controller.get().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("首页", "搜索", "我的")));
    }
}
