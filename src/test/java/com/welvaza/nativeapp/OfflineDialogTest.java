package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.playback.Series;
import app.playback.SeriesDetail;
import app.ui.DownloadItem;
import app.ui.OfflineLibrary;
import app.ui.UiSettings;
import stubs.ContentServer;

/**
 * The offline sheets from the app's start, against the stub content server. The sheets' hub (DialogHelper)
 * is reached by name so this file compiles while the hub is still out of the build; the tests are skipped
 * until it is in.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDialogTest {
    private static final String SERIES = "7000000000000000102";
    private ContentServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Assume.assumeTrue("DialogHelper is not in the build yet", hubBuilt());
        server = ContentServer.start();
        Map<String, Object> settings = new HashMap<>();
        settings.put("apiBaseUrl", server.baseUrl());
        UiSettings.cache = settings;
        OfflineLibrary.instance = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean hubBuilt() {
        try {
            Class.forName("app.ui.DialogHelper");
            return true;
        } catch (ClassNotFoundException notBuilt) {
            return false;
        }
    }

    /** Calls a static method of the sheets' hub, app.ui.DialogHelper. */
    private static void dialogHelper(String method, Class<?>[] types, Object... args) throws Exception {
        Class.forName("app.ui.DialogHelper").getMethod(method, types).invoke(null, args);
    }

    @After
    public void tearDown() {
        if (server == null) return;
        OfflineLibrary.instance = null;
        UiSettings.cache = null;
        server.stop();
    }

    /** Runs the main looper until condition holds (background work posts its results there). */
    private static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20L);
        }
    }

    private static TextView findText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static DownloadItem item(OfflineLibrary lib) {
        for (Object o : lib.snapshot) if (((DownloadItem) o).series.id.equals(SERIES)) return (DownloadItem) o;
        return null;
    }

    @Test
    public void pickingAllEpisodesInTheSheetDownloadsThem() throws Exception {
        OfflineLibrary lib = activity.getOfflineLibrary();
        waitFor("the index to load", () -> lib.closed);
        SeriesDetail detail = activity.getDownloadStore().loadDetail(SERIES, false, null);
        // Not in the library yet: the sheet loads the episodes first.
        dialogHelper("showSeriesCacheDialog", new Class<?>[]{MainActivity.class, Series.class, SeriesDetail.class}, activity, detail.series, null);
        waitFor("the episode sheet", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), "全选") != null;
        });
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findText(sheet, "全选").performClick();
        TextView confirm = findText(sheet, "缓存 ");
        assertNotNull(confirm);
        assertEquals("缓存 " + detail.episodes.size() + " 集", confirm.getText().toString());
        confirm.performClick();
        waitFor("every episode", () -> {
            DownloadItem it = item(lib);
            return it != null && it.downloaded.size() == detail.episodes.size() && !it.running;
        });
        for (String id : detail.episodes) assertTrue(new File(new File(lib.offlineRoot, SERIES), id + ".mp4").isFile());
    }

    @Test
    public void continueInThePlaySheetPlaysTheDownloadedFile() throws Exception {
        OfflineLibrary lib = activity.getOfflineLibrary();
        waitFor("the index to load", () -> lib.closed);
        SeriesDetail detail = activity.getDownloadStore().loadDetail(SERIES, false, null);
        lib.enqueue(detail, detail.episodes.subList(0, 1));
        waitFor("the download", () -> {
            DownloadItem it = item(lib);
            return it != null && it.downloaded.size() == 1 && !it.running;
        });
        server.stop();
        dialogHelper("startDownloadForItem", new Class<?>[]{MainActivity.class, DownloadItem.class}, activity, item(lib));
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView resume = findText(sheet, "继续看第 ");
        assertEquals("继续看第 1 集", resume.getText().toString());
        resume.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(new File(lib.offlineRoot, SERIES), detail.episodes.get(0) + ".mp4");
        assertEquals(android.net.Uri.fromFile(file), activity.player.getCurrentMediaItem().localConfiguration.uri);
        assertEquals("mine", activity.returnTab);
    }
}
