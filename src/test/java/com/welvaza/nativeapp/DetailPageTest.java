package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.playback.LibraryProgress;
import app.playback.Series;
import app.playback.SeriesDetail;
import app.playback.SeriesSocial;
import app.ui.UiSettings;
import stubs.ContentServer;

/** The series detail page on the stub content API, opened as a grid cover tap opens it. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
    private static final String ID = "7000000000000000101";
    private ContentServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Launcher.startContentServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(300);
    }

    @After
    public void tearDown() {
        UiSettings.cache = null;
        server.stop();
    }

    private List<String> texts() {
        return Launcher.visibleTexts(activity.getWindow().getDecorView());
    }

    private void open() throws Exception {
        Series series = new Series(ID, "修仙归来当奶爸", "", "", "", "", null);
        MainActivity.showDetailFromGrid(activity, series, false, null, 2);
        settle();
    }

    /** Runs the main looper until the page shows a detail or an error (at most 10 s), then a little longer for its extras. */
    private void settle() throws Exception {
        for (int i = 0; i < 200; i++) {
            Launcher.runLooper(50);
            List<String> texts = texts();
            boolean loading = texts.contains("正在读取剧集…");
            if (!loading && (activity.currentItem != null || texts.stream().anyMatch(t -> t.startsWith("剧集读取失败：")))) break;
        }
        Launcher.runLooper(300);
    }

    private static View find(View view, String text) {
        return Launcher.findText(view, text::equals);
    }

    /** The page shows title, intro, rating, episodes and related series; the play label follows the stored progress. */
    @Test
    public void openedSeriesShowsItsDetailAndPlayState() throws Exception {
        assertFalse(activity.tvLayout);
        open();
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.contains("修仙归来当奶爸"));
        assertTrue(texts.contains("修仙千年的他回到都市，只想陪女儿长大。"));
        assertTrue(texts.contains("★ 9.9 分 · 98万 人评分"));
        assertTrue(texts.contains("共 3 集"));
        assertTrue(texts.contains("1") && texts.contains("2") && texts.contains("3"));
        assertTrue(texts.contains("相关推荐") && texts.contains("都市修仙传"));
        assertTrue(texts.contains("开始观看"));
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("GET /c/101.jpg")));

        // Episode 2 watched halfway: the button continues it; once completed it moves on to episode 3.
        Series series = activity.currentItem.series;
        Object second = activity.currentItem.episodes.get(1);
        activity.library.recordProgress(new LibraryProgress(series, second, 1, 5000L, 10000L, false, System.currentTimeMillis()));
        open();
        assertTrue(texts().toString(), texts().contains("继续看第 2 集"));
        activity.library.recordProgress(new LibraryProgress(series, activity.currentItem.episodes.get(2), 2, 10000L, 10000L, true, System.currentTimeMillis()));
        open();
        assertTrue(texts().toString(), texts().contains("重新观看"));
    }

    /** The episode grid: ToolbarLayoutListener fits its columns to the laid-out width (6 on a 480dp-wide phone, not the first 5). */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void episodeGridFitsItsColumnsToTheWidth() throws Exception {
        open();
        View cell = (View) find(activity.getWindow().getDecorView(), "1").getParent();
        assertEquals(6, ((ViewGroup) cell.getParent()).getChildCount());
    }

    /** The phone detail's back bar keeps below the status bar (PaddingUpdater through InsetsForwarder). */
    @Test
    public void backBarKeepsBelowTheStatusBar() throws Exception {
        MainActivity.showDetailFromGrid(activity, new Series(ID, "修仙归来当奶爸", "", "", "", "", null), false, null, 2);
        app.ui.ActivityHost host = activity.detailHost.getValue();
        ViewGroup bar = backBar(activity.getWindow().getDecorView(), host.dp(18));
        androidx.core.view.ViewCompat.dispatchApplyWindowInsets(bar, new androidx.core.view.WindowInsetsCompat.Builder()
                .setInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars(), androidx.core.graphics.Insets.of(0, 40, 0, 0)).build());
        assertEquals(host.dp(16) + 40, bar.getPaddingTop());
    }

    private static ViewGroup backBar(View view, int left) {
        if (view instanceof android.widget.LinearLayout && view.getPaddingLeft() == left && ((ViewGroup) view).getChildAt(0) instanceof android.widget.ImageView) return (ViewGroup) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewGroup found = backBar(((ViewGroup) view).getChildAt(i), left);
            if (found != null) return found;
        }
        return null;
    }

    /** On TV: DetailLoader binds the loaded detail (rating, episodes, related) and the play label follows the progress. */
    @Test
    @Config(qualifiers = "television")
    public void tvDetailShowsEpisodesAndResumeLabel() throws Exception {
        assertTrue(activity.tvLayout);
        Series series = new Series(ID, "修仙归来当奶爸", "", "", "", "", null);
        activity.library.recordProgress(new LibraryProgress(series, "7100000000000001012", 1, 5000L, 10000L, false, System.currentTimeMillis()));
        open();
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.contains("修仙归来当奶爸"));
        assertTrue(texts.toString(), texts.contains("★ 9.9 分 · 98万 人评分"));
        assertTrue(texts.contains("继续第 2 集"));
        assertTrue(texts.contains("1") && texts.contains("2") && texts.contains("3"));
        assertTrue(texts.contains("相关推荐") && texts.contains("都市修仙传"));
        assertEquals(1, activity.currentIndex);
    }

    /** TV 简介 shows the whole intro, a second press folds it back to 3 lines (ClickActionListener 3). */
    @Test
    @Config(qualifiers = "television")
    public void tvSynopsisButtonExpandsTheIntro() throws Exception {
        open();
        TextView intro = (TextView) find(activity.getWindow().getDecorView(), "修仙千年的他回到都市，只想陪女儿长大。");
        assertEquals(3, intro.getMaxLines());
        find(activity.getWindow().getDecorView(), "简介").performClick();
        assertEquals(Integer.MAX_VALUE, intro.getMaxLines());
        find(activity.getWindow().getDecorView(), "简介").performClick();
        assertEquals(3, intro.getMaxLines());
    }

    /** Seasons: a detail at hand shows at once with its same-name seasons as chips; a chip opens that season. */
    @Test
    @Config(qualifiers = "television")
    public void seasonChipOpensThatSeason() throws Exception {
        // A series the content API does not know: its extras never arrive, so the detail at hand stays as given.
        Series first = new Series("7000000000000000199", "修仙归来当奶爸", "", "修仙千年的他回到都市，只想陪女儿长大。", "", "xianxia", null);
        Series second = new Series("7000000000000000102", "修仙归来当奶爸 第2季", "", "", "", "xianxia", null);
        SeriesDetail detail = new SeriesDetail(first, new ArrayList<>(List.of("7100000000000001011")), new ArrayList<>(), new ArrayList<>(List.of(second)), new SeriesSocial(8.46, "1.2万"), true);
        MainActivity.showDetail$default(activity, first, false, false, null, detail, null, 44);
        Launcher.runLooper(300);
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.contains("★ 8.5 分 · 1.2万 人评分"));
        assertTrue(texts.contains("修仙归来当奶爸") && texts.contains("第 2 季"));
        find(activity.getWindow().getDecorView(), "第 2 季").performClick();
        settle();
        assertEquals("7000000000000000102", activity.currentItem.series.id);
        assertTrue(texts().toString(), texts().contains("凡人少年误入修仙门派，在都市里步步登顶。"));
    }

    /** Seasons on TV: a season that can't be loaded leaves the season shown in place and says so (DetailSwitchErrorHandler). */
    @Test
    @Config(qualifiers = "television")
    public void failedSeasonSwitchKeepsTheShownSeason() throws Exception {
        Series first = new Series("7000000000000000199", "修仙归来当奶爸", "", "修仙千年的他回到都市，只想陪女儿长大。", "", "xianxia", null);
        Series second = new Series("7000000000000000102", "修仙归来当奶爸 第2季", "", "", "", "xianxia", null);
        SeriesDetail detail = new SeriesDetail(first, new ArrayList<>(List.of("7100000000000001011")), new ArrayList<>(), new ArrayList<>(List.of(second)), new SeriesSocial(8.46, "1.2万"), true);
        MainActivity.showDetail$default(activity, first, false, false, null, detail, null, 44);
        Launcher.runLooper(300);
        server.stop();
        find(activity.getWindow().getDecorView(), "第 2 季").performClick();
        for (int i = 0; i < 200 && !"切换失败，请重试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) Launcher.runLooper(50);
        assertEquals("切换失败，请重试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("7000000000000000199", activity.currentItem.series.id);
        assertTrue(texts().toString(), texts().contains("★ 8.5 分 · 1.2万 人评分") && texts().contains("第 2 季"));
        server = ContentServer.start();
    }

    /** Seasons on TV: a season still to come shows at once from what the chip knows, with no load (SeriesSelectAction). */
    @Test
    @Config(qualifiers = "television")
    public void upcomingSeasonShowsAtOnce() throws Exception {
        Series first = new Series("7000000000000000199", "修仙归来当奶爸", "", "修仙千年的他回到都市，只想陪女儿长大。", "", "xianxia", null);
        Series second = new Series("7000000000000000198", "修仙归来当奶爸 第2季", "", "", "", "xianxia",
                new app.playback.ReleaseInfo(System.currentTimeMillis() + 86_400_000L, "", ""));
        SeriesDetail detail = new SeriesDetail(first, new ArrayList<>(List.of("7100000000000001011")), new ArrayList<>(), new ArrayList<>(List.of(second)), new SeriesSocial(8.46, "1.2万"), true);
        MainActivity.showDetail$default(activity, first, false, false, null, detail, null, 44);
        Launcher.runLooper(300);
        server.stop();
        find(activity.getWindow().getDecorView(), "第 2 季").performClick();
        assertEquals("7000000000000000198", activity.currentItem.series.id);
        assertTrue(texts().toString(), texts().contains("上线后即可观看，可先收藏"));
        server = ContentServer.start();
    }

    /** The same-title series load by title (CacheTask 0, RowsCallback) and SyncTask keeps them in the season cache. */
    @Test
    public void sameTitleSeriesLoadIntoTheSeasonCache() throws Exception {
        open();
        assertTrue(activity.library.seasonCache.containsKey(ID));
    }

    /** The phone detail pages its episodes by 100: a page chip (CatalogClickListener) shows that page's episodes. */
    @Test
    public void episodePageChipShowsItsEpisodes() throws Exception {
        Series series = new Series(ID, "修仙归来当奶爸", "", "", "", "", null);
        List<Object> episodes = new ArrayList<>();
        for (int i = 0; i < 150; i++) episodes.add("e" + i);
        activity.openDetail(series, new SeriesDetail(series, episodes), false);
        Launcher.runLooper(100);
        assertFalse(texts().contains("101"));
        find(activity.getWindow().getDecorView(), "101–150").performClick();
        assertTrue(texts().toString(), texts().contains("101"));
    }

    /** The play button (ClickHandler2) and an episode cell (ItemClickListener) open the player. */
    @Test
    public void playButtonAndEpisodeCellOpenThePlayer() throws Exception {
        for (String label : new String[] {"开始观看", "2"}) {
            open();
            ((View) find(activity.getWindow().getDecorView(), label).getParent()).performClick();
            assertEquals(label, "player", activity.currentScreen);
        }
    }

    /** Back from the page: the host lets go of it once it has left the window (AttachStateListener3 1). */
    @Test
    public void leavingThePageReleasesIt() throws Exception {
        open();
        assertTrue(activity.detailHost.getValue().playerPanel != null);
        activity.getOnBackPressedDispatcher().onBackPressed();
        Launcher.runLooper(100);
        assertEquals(null, activity.detailHost.getValue().playerPanel);
    }

    /** Failure: an unreachable content API shows the error with a retry (PlaybackLoadHandler 0), and the retry loads the page. */
    @Test
    public void failedDetailShowsErrorAndRetryLoadsIt() throws Exception {
        org.robolectric.Shadows.shadowOf(activity.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TOUCHSCREEN, true);
        server.stop();
        open();
        assertTrue(texts().toString(), texts().stream().anyMatch(t -> t.startsWith("剧集读取失败：")));
        View retry = find(activity.getWindow().getDecorView(), "重试");
        server = Launcher.startContentServer();
        retry.performClick();
        settle();
        assertTrue(texts().toString(), texts().contains("修仙千年的他回到都市，只想陪女儿长大。"));
        assertEquals(ID, activity.currentItem.series.id);
    }
}
