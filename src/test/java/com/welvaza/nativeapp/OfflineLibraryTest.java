package com.welvaza.nativeapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.MediaItem;

import app.core.ResultPostAction;
import app.playback.SeriesDetail;
import app.ui.DialogHelper;
import app.ui.DownloadActionTask;
import app.ui.DownloadItem;
import app.ui.OfflineLibrary;
import app.ui.UiSettings;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.ContentServer;

/** Offline downloads and their sheets from the app's start, against the stub content server. */
@RunWith(RobolectricTestRunner.class)
public class OfflineLibraryTest {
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
        Launcher.waitFor("the index to load", () -> lib.closed);
        SeriesDetail detail = activity.getDownloadStore().loadDetail(SERIES, false, null);
        List<String> picked = detail.episodes.subList(0, 2);
        lib.enqueue(detail, picked);
        Launcher.waitFor("two finished episodes", () -> {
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
        Launcher.waitFor("the index to load", () -> lib.closed);
        SeriesDetail detail = activity.getDownloadStore().loadDetail(SERIES, false, null);
        lib.enqueue(detail, detail.episodes.subList(0, count));
        Launcher.waitFor(count + " finished episodes", () -> {
            DownloadItem it = item(lib, SERIES);
            return it != null && it.downloaded.size() == count && !it.running;
        });
        return item(lib, SERIES);
    }

    @Test
    public void pausedSeriesResumesToTheEnd() throws Exception {
        OfflineLibrary lib = activity.getOfflineLibrary();
        Launcher.waitFor("the index to load", () -> lib.closed);
        SeriesDetail detail = activity.getDownloadStore().loadDetail(SERIES, false, null);
        List<String> picked = detail.episodes.subList(0, 2);
        // The pause (the card's pause action) runs right behind the start on the library's executor,
        // so no episode can finish in between.
        lib.downloadExecutor.execute(() -> {
            new ResultPostAction(lib, detail, picked, 4).run();
            new DownloadActionTask(lib, SERIES, 0).run();
        });
        Launcher.waitFor("the pause", () -> {
            DownloadItem it = item(lib, SERIES);
            return it != null && !it.running && it.transfers.isEmpty() && "已暂停，可继续下载".equals(it.message);
        });
        lib.downloadExecutor.execute(new DownloadActionTask(lib, SERIES, 2));
        Launcher.waitFor("both episodes after resuming", () -> {
            DownloadItem it = item(lib, SERIES);
            return it != null && it.downloaded.size() == 2 && !it.running;
        });
        for (String id : picked) assertTrue(new File(new File(lib.offlineRoot, SERIES), id + ".mp4").isFile());
    }

    private static android.view.View findText(android.view.View view, String prefix) {
        return Launcher.findText(view, t -> t.startsWith(prefix));
    }

    /** The app started again as on a phone (touchscreen, no TV features). */
    private void phone() {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_TOUCHSCREEN, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.tvLayout);
    }

    /** The parallel count picked in the phone settings ("离线下载同时下载") is saved and taken by the running library. */
    @Test
    public void parallelCountFromTheSettingsReachesTheLibrary() throws Exception {
        phone();
        OfflineLibrary lib = activity.getOfflineLibrary();
        Launcher.waitFor("the index to load", () -> lib.closed);
        activity.openSettings();
        android.view.View screen = activity.getWindow().getDecorView();
        Launcher.waitFor("the settings rows", () -> findText(screen, "离线下载同时下载") != null);
        clickable(findText(screen, "离线下载同时下载")).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(findText(picker.getWindow().getDecorView(), "3 集 · 推荐") != null);
        clickable(findText(picker.getWindow().getDecorView(), "5 集")).performClick();
        Launcher.waitFor("the library to take it", () -> lib.maxConcurrent == 5);
        assertEquals(5, OfflineLibrary.readConcurrencyLimit());
    }

    /** The phone 我的 page lists a downloaded series as 缓存完成; its card's delete sheet removes the files and the entry. */
    @Test
    public void mineListShowsTheSeriesAndItsDeleteSheetRemovesIt() throws Exception {
        phone();
        OfflineLibrary lib = activity.getOfflineLibrary();
        downloadFirst(lib, 1);
        File dir = new File(lib.offlineRoot, SERIES);
        activity.switchPhoneTab("mine");
        android.view.View screen = activity.getWindow().getDecorView();
        Launcher.waitFor("the offline tab", () -> findText(screen, "离线缓存") != null);
        findText(screen, "离线缓存").performClick(); // the offline tab of 我的 (TabClickListener 3)
        Launcher.waitFor("the card", () -> findText(screen, "缓存完成") != null);
        android.view.View row = findText(screen, "缓存完成");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        app.ui.CacheGroupViewHolder card = (app.ui.CacheGroupViewHolder) ((androidx.recyclerview.widget.RecyclerView) row.getParent()).getChildViewHolder(row);
        card.deleteIcon.performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        findText(sheet.getWindow().getDecorView(), "删除缓存").performClick();
        Launcher.waitFor("the series to go", () -> item(lib, SERIES) == null && !dir.exists() && findText(screen, "还没有离线缓存") != null);
        assertFalse(sheet.isShowing());
        assertEquals(0, new JSONArray(new String(Files.readAllBytes(lib.libraryFile.toPath()), "UTF-8")).length());
    }

    private static android.view.View clickable(android.view.View view) {
        while (!view.isClickable()) view = (android.view.View) view.getParent();
        return view;
    }

    /** 清理缓存 in the TV settings (confirmed) empties the cache folders and leaves offline-library as it is. */
    @Test
    public void clearCacheEmptiesTheCacheFoldersAndKeepsOfflineFiles() throws Exception {
        OfflineLibrary lib = activity.getOfflineLibrary();
        DownloadItem item = downloadFirst(lib, 1);
        File episode = new File(new File(lib.offlineRoot, SERIES), item.episodeIds.get(0) + ".mp4");
        File cached = new File(new File(activity.getCacheDir(), "covers"), "cover.jpg");
        assertTrue(cached.getParentFile().mkdirs());
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        activity.currentSection = "about";
        activity.openSettings();
        android.view.View screen = activity.getWindow().getDecorView();
        Launcher.waitFor("the settings rows", () -> findText(screen, "清理缓存") != null);
        clickable(findText(screen, "清理缓存")).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        clickable(findText(confirm.getWindow().getDecorView(), "确认")).performClick();
        Launcher.waitFor("the cache folder to empty", () -> !cached.getParentFile().exists());
        assertTrue(activity.getCacheDir().isDirectory());
        assertTrue(episode.isFile());
        assertTrue(lib.libraryFile.isFile());
    }

    /** A downloaded episode plays from its file with the server stopped; one not downloaded fails to resolve. */
    @Test
    public void downloadedEpisodePlaysFromItsFileWithTheServerStopped() throws Exception {
        OfflineLibrary lib = activity.getOfflineLibrary();
        DownloadItem item = downloadFirst(lib, 1);
        server.stop();
        activity.currentSeries = item.series;
        activity.currentItem = new SeriesDetail(item.series, item.episodeIds);
        File file = new File(new File(lib.offlineRoot, SERIES), item.episodeIds.get(0) + ".mp4");
        activity.restartPlayback(0, 0L, true);
        Launcher.waitFor("the episode on the player", () -> activity.currentCategory != null);
        assertEquals(file, activity.currentCategory.file);
        assertEquals(file.toURI().toString(), activity.currentCategory.stream.url);
        assertEquals(item.episodeIds.get(0), activity.player.getCurrentMediaItem().mediaId);
        // An episode that was not downloaded cannot be resolved: the player keeps the downloaded one.
        org.robolectric.shadows.ShadowToast.reset();
        activity.restartPlayback(1, 0L, true);
        Launcher.waitFor("the failure", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("播放失败"));
        assertEquals(file, activity.currentCategory.file);
    }

    /** The phone detail page's 缓存 button (ClickHandler2 0) opens the episode sheet of its series. */
    @Test
    public void detailPageCacheButtonOpensTheEpisodeSheet() throws Exception {
        Launcher.waitFor("the index to load", () -> activity.getOfflineLibrary().closed);
        SeriesDetail detail = activity.getDownloadStore().loadDetail(SERIES, false, null);
        activity.openDetail(detail.series, detail, false);
        shadowOf(Looper.getMainLooper()).idle();
        Launcher.findText(activity.getWindow().getDecorView(), "缓存"::equals).performClick();
        Launcher.waitFor("the episode sheet", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && Launcher.findText(d.getWindow().getDecorView(), t -> t.startsWith("全选")) != null;
        });
    }

    /** A media server answering 503 fails the download as a failed request, not as missing range support. */
    @Test
    public void serverErrorOnADownloadIsNamedAsSuch() throws Exception {
        OfflineLibrary lib = activity.getOfflineLibrary();
        Launcher.waitFor("the index to load", () -> lib.closed);
        server.videoStatus = 503;
        SeriesDetail detail = activity.getDownloadStore().loadDetail(SERIES, false, null);
        lib.enqueue(detail, detail.episodes.subList(0, 1));
        Launcher.waitFor("the failure", () -> {
            DownloadItem it = item(lib, SERIES);
            return it != null && !it.running && it.message != null && it.message.contains("HTTP 503");
        });
        assertTrue(item(lib, SERIES).message, item(lib, SERIES).message.contains("视频请求失败（HTTP 503）"));
    }

    /** 缓存后三集 on: playing the first episode caches the next ones (the stub's other two), which then play from the cache. */
    @Test
    @org.robolectric.annotation.Config(shadows = PlayerTest.ShadowVideoSurfaceView.class)
    public void cacheNextEpisodesWhilePlayingAndPlayThemFromTheCache() throws Exception {
        Launcher.registerStandInDecoder();
        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // the danmaku layer ticks each frame while it plays
        activity.library.setCacheNextEpisodes(true);
        SeriesDetail detail = activity.getDownloadStore().loadDetail(SERIES, false, null);
        activity.currentItem = detail;
        activity.startEpisode(0, 0L, true);
        int quality = activity.getDefaultTabIndex();
        playUntil("the next three episodes cached", () -> {
            app.playback.EpisodeCache cache = activity.episodeCache;
            if (cache == null) return false;
            synchronized (cache.lock) {
                for (String id : detail.episodes.subList(1, 3)) {
                    app.playback.ByteRangeSet set = cache.entries.get(new app.playback.VideoKey(id, quality));
                    if (set == null || !set.source.done) return false;
                }
            }
            return true;
        });
        // The third episode (not prefetched by the player) with the server gone: it plays from the cache's file.
        server.stop();
        activity.startEpisode(2, 0L, true);
        playUntil("the third episode from the cache", () -> activity.player.isPlaying() && activity.player.getCurrentPosition() > 1000L);
        assertTrue(app.ui.DebugLog.lines.toString().contains("Playback source episode=3 source=完整缓存"));
    }

    /** Runs the main looper and the player's looper 10 ms at a time until condition holds, for up to 30 s. */
    private void playUntil(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (activity.player != null) shadowOf(activity.player.getPlaybackLooper()).idle();
            Thread.sleep(2);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The phone's episode sheet (DialogHelper): picking every episode downloads them, and 缓存 goes to 我的's 离线缓存. */
    @Test
    public void pickingAllEpisodesInTheSheetDownloadsThem() throws Exception {
        phone();
        OfflineLibrary lib = activity.getOfflineLibrary();
        Launcher.waitFor("the index to load", () -> lib.closed);
        SeriesDetail detail = activity.getDownloadStore().loadDetail(SERIES, false, null);
        // Not in the library yet: the sheet loads the episodes first.
        DialogHelper.showSeriesCacheDialog(activity, detail.series, null);
        Launcher.waitFor("the episode sheet", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && Launcher.findText(d.getWindow().getDecorView(), t -> t.startsWith("全选")) != null;
        });
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Launcher.findText(sheet, t -> t.startsWith("全选")).performClick();
        TextView confirm = Launcher.findText(sheet, t -> t.startsWith("缓存 "));
        assertNotNull(confirm);
        assertEquals("缓存 " + detail.episodes.size() + " 集", confirm.getText().toString());
        confirm.performClick();
        assertEquals("mine", activity.currentTab2);
        assertEquals("offline", UiSettings.getSetting("mineContentTab", ""));
        Launcher.waitFor("every episode", () -> {
            DownloadItem it = item(lib, SERIES);
            return it != null && it.downloaded.size() == detail.episodes.size() && !it.running;
        });
        for (String id : detail.episodes) assertTrue(new File(new File(lib.offlineRoot, SERIES), id + ".mp4").isFile());
    }

    /** The play sheet of a downloaded series: 继续看 plays the downloaded file. */
    @Test
    public void continueInThePlaySheetPlaysTheDownloadedFile() throws Exception {
        OfflineLibrary lib = activity.getOfflineLibrary();
        Launcher.waitFor("the index to load", () -> lib.closed);
        SeriesDetail detail = activity.getDownloadStore().loadDetail(SERIES, false, null);
        lib.enqueue(detail, detail.episodes.subList(0, 1));
        Launcher.waitFor("the download", () -> {
            DownloadItem it = item(lib, SERIES);
            return it != null && it.downloaded.size() == 1 && !it.running;
        });
        server.stop();
        DialogHelper.startDownloadForItem(activity, item(lib, SERIES));
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView resume = Launcher.findText(sheet, t -> t.startsWith("继续看第 "));
        assertEquals("继续看第 1 集", resume.getText().toString());
        resume.performClick();
        Launcher.waitFor("the episode on the player", () -> activity.currentCategory != null);
        File file = new File(new File(lib.offlineRoot, SERIES), detail.episodes.get(0) + ".mp4");
        assertEquals(file, activity.currentCategory.file);
        assertEquals(detail.episodes.get(0), activity.player.getCurrentMediaItem().mediaId);
        assertEquals("mine", activity.returnTab);
    }

    /** The download pool's threads (DownloadThreadFactory through DispatchRunnable 5) run at background priority. */
    @Test
    public void downloadThreadsRunAtBackgroundPriority() throws Exception {
        OfflineLibrary lib = activity.getOfflineLibrary();
        int priority = lib.downloadPool.submit(() -> android.os.Process.getThreadPriority(android.os.Process.myTid())).get();
        assertEquals(android.os.Process.THREAD_PRIORITY_BACKGROUND, priority);
    }
}
