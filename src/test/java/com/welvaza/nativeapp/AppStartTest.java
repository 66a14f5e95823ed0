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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(200);
        assertTrue(Launcher.visibleTexts(activity.getWindow().getDecorView()).contains("正在读取本机记录…"));
    }
}
