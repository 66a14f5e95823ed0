/*
 * Tests the Repository that MainActivity exposes against the stub content server: genres and
 * catalog pages, search, a moved hot-search address, ranking boards, discovery, cursor
 * recommendations, new releases, series detail and its cache, stream quality and byte ranges, and
 * device registration. The stub keeps a list of request lines, so tests take its size as a marker
 * before a call and look only at entries added after it, since the app's own start may call the
 * stub too.
 */
package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.playback.ApiException;
import app.playback.Board;
import app.playback.BoardHolder;
import app.playback.CatalogPage;
import app.playback.DiscoverySelection;
import app.playback.FilteredDiscoveryPage;
import app.playback.Genre;
import app.playback.ItemType;
import app.playback.NewRelease;
import app.playback.NewReleasePage;
import app.playback.RankPosition;
import app.playback.RecommendResult;
import app.playback.Repository;
import app.playback.Series;
import app.playback.SeriesDetail;
import app.playback.SignerProfile;
import app.playback.StreamInfo;
import app.ui.UiSettings;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.ContentServer;

/** The content API client from the app's start, against the stub content server. */
@RunWith(RobolectricTestRunner.class)
public class ContentApiTest {
    private ContentServer server;
    private Repository repository;

    @Before
    public void setUp() throws Exception {
        server = Launcher.startContentServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        repository = activity.getDownloadStore();
        // The download store, repository() and getApiClient() must all return one and the same
        // Repository instance.
        assertTrue(repository == activity.repository() && repository == activity.getApiClient());
    }

    @After
    public void tearDown() {
        // UiSettings.cache is static; clearing it keeps one test's cached settings out of the
        // next.
        UiSettings.cache = null;
        server.stop();
    }

    /**
     * Each element is cast to Series, so a list holding anything else fails with
     * ClassCastException.
     */
    private static List<String> ids(List items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) ids.add(((Series) item).id);
        return ids;
    }

    @Test
    public void catalogGenresAndPages() {
        List genres = repository.load(ItemType.REAL);
        assertEquals("修仙", ((Genre) genres.get(0)).name);
        // With a null genre, page 1 of REAL holds two items; the first genre narrows it to one,
        // with no page after.
        CatalogPage all = repository.browse(1, ItemType.REAL, null);
        assertEquals(2, all.items.size());
        CatalogPage xianxia = repository.browse(1, ItemType.REAL, (Genre) genres.get(0));
        assertEquals(Collections.singletonList("7000000000000000101"), ids(xianxia.items));
        assertFalse(xianxia.hasMore);
    }

    @Test
    public void searchFindsTitleWordAndPages() {
        CatalogPage first = repository.search("修仙", 1, ItemType.REAL);
        assertTrue(ids(first.items).contains("7000000000000000101"));
        assertTrue(first.hasMore);
        // The first page reports hasMore, and no id on page 2 may repeat one from page 1.
        CatalogPage second = repository.search("修仙", 2, ItemType.REAL);
        assertFalse(second.items.isEmpty());
        for (String id : ids(second.items)) assertFalse(ids(first.items).contains(id));
        assertTrue(repository.searchTitles("甜宠").contains("甜宠小娇妻"));
    }

    @Test
    public void hotSearchUrlIsMovedOntoTheConfiguredServer() {
        // The hot-search address the app names is asked at the apiBaseUrl server instead.
        int before = server.requests.size();
        // The named address is not the stub's; the reply must still carry a data array, and the
        // request log must show the same path asked of the stub.
        JSONObject hot = repository.requestJson("https://content.example/reading/bookapi/plan/v1/", Collections.singletonMap("scene", "10"));
        assertNotNull(hot.optJSONArray("data"));
        // The app's own start may ask the stub meanwhile: the request is among those since the call.
        List<String> since = new ArrayList<>(server.requests);
        assertTrue(since.subList(before, since.size()).stream().anyMatch(r -> r.startsWith("GET /reading/bookapi/plan/v1/?")));
    }

    @Test
    public void rankingBoardPagesContinueTheRanks() {
        // One BoardHolder is passed to every page of the board so later pages continue the ranks:
        // page 1 holds ranks 1 and 2, so page 2 opens at rank 3.
        BoardHolder holder = new BoardHolder(Board.COMIC);
        CatalogPage first = repository.loadBoard(Board.COMIC, 1, holder);
        assertEquals("7000000000000000101", ((Series) first.items.get(0)).id);
        assertEquals(Integer.valueOf(1), ((RankPosition) first.ranking.positions.get("7000000000000000101")).rank);
        assertTrue(first.hasMore);
        CatalogPage second = repository.loadBoard(Board.COMIC, 2, holder);
        Series third = (Series) second.items.get(0);
        assertEquals(Integer.valueOf(3), ((RankPosition) second.ranking.positions.get(third.id)).rank);
        assertNotEquals(ids(first.items), ids(second.items));
    }

    @Test
    public void discoveryRecommendationsAndNewReleases() {
        // A genre-filtered discovery load with no cursor returns one item and still reports more.
        FilteredDiscoveryPage found = repository.load(new DiscoverySelection().with("genre", "xianxia"), null);
        assertEquals(1, found.items.size());
        assertTrue(found.hasMore);
        // A null cursor asks for the first recommendations page; its nextCursor leads to a second
        // page, whose null nextCursor marks the end.
        RecommendResult recommended = repository.fetchCursor(null);
        assertEquals(2, recommended.items.size());
        assertNotNull(recommended.nextCursor);
        RecommendResult more = repository.fetchCursor(recommended.nextCursor);
        assertNull(more.nextCursor);
        // The day is given as yyyyMMdd; the first release's badge ends in 上线, and the page lists
        // four dates.
        NewReleasePage upcoming = repository.loadNewReleases("20991231", null);
        Series series = ((NewRelease) upcoming.items.get(0)).series;
        assertEquals("霸总的逆袭", series.title);
        assertTrue(series.badge.endsWith("上线"));
        assertEquals(4, upcoming.dates.size());
    }

    @Test
    public void detailThenCachedWithoutRequest() {
        SeriesDetail detail = repository.loadDetail("7000000000000000102", false, null);
        assertEquals(3, detail.episodes.size());
        assertEquals("7100000000000001021", detail.episodes.get(0));
        assertEquals(Collections.singletonList("7000000000000000101"), ids(detail.related));
        int before = server.requests.size();
        // The cached detail is the same object and the request count is unchanged, so the cache
        // makes no call.
        assertTrue(repository.getCachedDetail("7000000000000000102") == detail);
        assertEquals(before, server.requests.size());
        try {
            // Catching Exception and then testing its type makes any other exception fail the
            // assertion instead of escaping.
            repository.loadDetail("7000000000000000999", false, null);
            fail("unknown series");
        } catch (Exception e) {
            assertTrue(e instanceof ApiException);
        }
    }

    @Test
    public void streamResolvesToABoundedQualityServedWith206() throws Exception {
        // Asked at 480 the stream stays at 480; asked at 1080 it comes back at 720.
        StreamInfo low = Repository.resolveStream(repository, "7100000000000001011", 480, false, true, false, null, 48);
        assertEquals(480, low.qualityNumber);
        StreamInfo high = repository.resolveStream("7100000000000001011", 1080, false, true, false, null);
        assertEquals(720, high.qualityNumber);
        // Bytes 100 to 199 inclusive are 199 - 100 + 1 = 100 bytes, sent with status 206 and a
        // matching Content-Range.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(high.url).header("Range", "bytes=100-199").build()).execute()) {
            assertEquals(206, response.code());
            assertTrue(response.header("Content-Range").startsWith("bytes 100-199/"));
            assertEquals(100, response.body().bytes().length);
        }
    }

    @Test
    public void deviceRegistersOnceAndRequestsAreSigned() {
        // After the reset, two browses of different types must leave the stub with exactly one
        // registration.
        repository.currentRegistrar().reset();
        int before = server.requests.size();
        repository.browse(1, ItemType.COMIC, null);
        repository.browse(1, ItemType.AI, null);
        assertEquals(1, server.registrations);
        SignerProfile profile = repository.currentRegistrar().getOrRegisterDevice();
        assertTrue(profile.isComplete());
        // The app's own start may ask the stub meanwhile: the browse requests are among those since the reset.
        List<String> since = new ArrayList<>(server.requests);
        // The profile's device id must appear as a device_id parameter in a request made since the
        // marker.
        assertTrue(since.subList(before, since.size()).stream().anyMatch(r -> r.contains("device_id=" + profile.getDeviceId())));
    }
}
