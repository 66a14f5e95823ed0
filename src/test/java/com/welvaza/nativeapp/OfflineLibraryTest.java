package com.welvaza.nativeapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.net.Uri;

import androidx.media3.common.MediaItem;

import app.core.ResultPostAction;
import app.playback.SeriesDetail;
import app.ui.DownloadActionTask;
import app.ui.DownloadItem;
import app.ui.OfflineLibrary;
import app.ui.UiSettings;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.ContentServer;

/** Offline downloads from the app's start, against the stub content server. */
@RunWith(RobolectricTestRunner.class)
public class OfflineLibraryTest {
    private static final String SERIES = "7000000000000000102";
    private ContentServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        Map<String, Object> settings = new HashMap<>();
        settings.put("apiBaseUrl", server.baseUrl());
        UiSettings.cache = settings;
        OfflineLibrary.instance = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        OfflineLibrary.instance = null;
        UiSettings.cache = null;
        server.stop();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20L);
        }
    }

    private static DownloadItem item(OfflineLibrary lib, String seriesId) {
        for (Object o : lib.snapshot) if (((DownloadItem) o).series.id.equals(seriesId)) return (DownloadItem) o;
        return null;
    }

    private byte[] served(String episodeId) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/v/" + episodeId + "_720.mp4").build()).execute()) {
            return response.body().bytes();
        }
    }

    @Test
    public void downloadsTwoEpisodesIntoOfflineLibrary() throws Exception {
        OfflineLibrary lib = activity.getOfflineLibrary();
        waitFor("the index to load", () -> lib.closed);
        SeriesDetail detail = activity.getDownloadStore().loadDetail(SERIES, false, null);
        List<String> picked = detail.episodes.subList(0, 2);
        lib.enqueue(detail, picked);
        waitFor("two finished episodes", () -> {
            DownloadItem it = item(lib, SERIES);
            return it != null && it.downloaded.size() == 2 && !it.running;
        });
        File dir = new File(lib.offlineRoot, SERIES);
        for (String id : picked) {
            File file = new File(dir, id + ".mp4");
            assertArrayEquals(served(id), Files.readAllBytes(file.toPath()));
            assertFalse(new File(dir, id + ".mp4.part").exists());
            assertTrue(lib.findEpisodeFile(id).equals(file));
        }
        assertFalse(new File(dir, detail.episodes.get(2) + ".mp4").exists());
        JSONObject saved = new JSONArray(new String(Files.readAllBytes(lib.libraryFile.toPath()), "UTF-8")).getJSONObject(0);
        assertEquals(SERIES, saved.getJSONObject("series").getString("id"));
        assertEquals(2, saved.getJSONArray("downloaded").length());
        assertEquals(Arrays.asList(picked.get(0), picked.get(1)),
                Arrays.asList(saved.getJSONArray("downloaded").getJSONObject(0).getString("id"), saved.getJSONArray("downloaded").getJSONObject(1).getString("id")));
    }

    private DownloadItem downloadFirst(OfflineLibrary lib, int count) throws Exception {
        waitFor("the index to load", () -> lib.closed);
        SeriesDetail detail = activity.getDownloadStore().loadDetail(SERIES, false, null);
        lib.enqueue(detail, detail.episodes.subList(0, count));
        waitFor(count + " finished episodes", () -> {
            DownloadItem it = item(lib, SERIES);
            return it != null && it.downloaded.size() == count && !it.running;
        });
        return item(lib, SERIES);
    }

    @Test
    public void pausedSeriesResumesToTheEnd() throws Exception {
        OfflineLibrary lib = activity.getOfflineLibrary();
        waitFor("the index to load", () -> lib.closed);
        SeriesDetail detail = activity.getDownloadStore().loadDetail(SERIES, false, null);
        List<String> picked = detail.episodes.subList(0, 2);
        // The pause (the card's pause action) runs right behind the start on the library's executor,
        // so no episode can finish in between.
        lib.downloadExecutor.execute(() -> {
            new ResultPostAction(lib, detail, picked, 4).run();
            new DownloadActionTask(lib, SERIES, 0).run();
        });
        waitFor("the pause", () -> {
            DownloadItem it = item(lib, SERIES);
            return it != null && !it.running && it.transfers.isEmpty() && "已暂停，可继续下载".equals(it.message);
        });
        lib.downloadExecutor.execute(new DownloadActionTask(lib, SERIES, 2));
        waitFor("both episodes after resuming", () -> {
            DownloadItem it = item(lib, SERIES);
            return it != null && it.downloaded.size() == 2 && !it.running;
        });
        for (String id : picked) assertTrue(new File(new File(lib.offlineRoot, SERIES), id + ".mp4").isFile());
    }

    @Test
    public void deletingASeriesRemovesItsFilesAndEntry() throws Exception {
        OfflineLibrary lib = activity.getOfflineLibrary();
        downloadFirst(lib, 1);
        File dir = new File(lib.offlineRoot, SERIES);
        assertTrue(dir.isDirectory());
        lib.downloadExecutor.execute(new DownloadActionTask(lib, SERIES, 1));
        waitFor("the series to go", () -> item(lib, SERIES) == null && !dir.exists());
        assertEquals(0, new JSONArray(new String(Files.readAllBytes(lib.libraryFile.toPath()), "UTF-8")).length());
    }

    @Test
    public void downloadedEpisodePlaysFromItsFileWithTheServerStopped() throws Exception {
        OfflineLibrary lib = activity.getOfflineLibrary();
        DownloadItem item = downloadFirst(lib, 1);
        server.stop();
        activity.currentSeries = item.series;
        activity.currentItem = new SeriesDetail(item.series, item.episodeIds);
        activity.restartPlayback(0, 0L, true);
        MediaItem playing = activity.player.getCurrentMediaItem();
        File file = new File(new File(lib.offlineRoot, SERIES), item.episodeIds.get(0) + ".mp4");
        assertEquals(Uri.fromFile(file), playing.localConfiguration.uri);
        // An episode that was not downloaded is not played.
        activity.restartPlayback(1, 0L, true);
        assertEquals(item.episodeIds.get(0), activity.player.getCurrentMediaItem().mediaId);
    }
}
