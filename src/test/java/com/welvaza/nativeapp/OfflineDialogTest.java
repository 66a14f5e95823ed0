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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.playback.SeriesDetail;
import app.ui.DialogHelper;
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
        server = Launcher.startContentServer();
        OfflineLibrary.instance = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        OfflineLibrary.instance = null;
        UiSettings.cache = null;
        server.stop();
    }

    private static TextView findText(View view, String prefix) {
        return Launcher.findText(view, t -> t.startsWith(prefix));
    }

    private static DownloadItem item(OfflineLibrary lib) {
        for (Object o : lib.snapshot) if (((DownloadItem) o).series.id.equals(SERIES)) return (DownloadItem) o;
        return null;
    }

    @Test
    public void pickingAllEpisodesInTheSheetDownloadsThem() throws Exception {
        OfflineLibrary lib = activity.getOfflineLibrary();
        Launcher.waitFor("the index to load", () -> lib.closed);
        SeriesDetail detail = activity.getDownloadStore().loadDetail(SERIES, false, null);
        // Not in the library yet: the sheet loads the episodes first.
        DialogHelper.showSeriesCacheDialog(activity, detail.series, null);
        Launcher.waitFor("the episode sheet", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), "全选") != null;
        });
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findText(sheet, "全选").performClick();
        TextView confirm = findText(sheet, "缓存 ");
        assertNotNull(confirm);
        assertEquals("缓存 " + detail.episodes.size() + " 集", confirm.getText().toString());
        confirm.performClick();
        Launcher.waitFor("every episode", () -> {
            DownloadItem it = item(lib);
            return it != null && it.downloaded.size() == detail.episodes.size() && !it.running;
        });
        for (String id : detail.episodes) assertTrue(new File(new File(lib.offlineRoot, SERIES), id + ".mp4").isFile());
    }

    @Test
    public void continueInThePlaySheetPlaysTheDownloadedFile() throws Exception {
        OfflineLibrary lib = activity.getOfflineLibrary();
        Launcher.waitFor("the index to load", () -> lib.closed);
        SeriesDetail detail = activity.getDownloadStore().loadDetail(SERIES, false, null);
        lib.enqueue(detail, detail.episodes.subList(0, 1));
        Launcher.waitFor("the download", () -> {
            DownloadItem it = item(lib);
            return it != null && it.downloaded.size() == 1 && !it.running;
        });
        server.stop();
        DialogHelper.startDownloadForItem(activity, item(lib));
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView resume = findText(sheet, "继续看第 ");
        assertEquals("继续看第 1 集", resume.getText().toString());
        resume.performClick();
        Launcher.waitFor("the episode on the player", () -> activity.currentCategory != null);
        File file = new File(new File(lib.offlineRoot, SERIES), detail.episodes.get(0) + ".mp4");
        assertEquals(file, activity.currentCategory.file);
        assertEquals(detail.episodes.get(0), activity.player.getCurrentMediaItem().mediaId);
        assertEquals("mine", activity.returnTab);
    }
}
