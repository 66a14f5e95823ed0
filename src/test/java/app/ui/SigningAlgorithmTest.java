package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.welvaza.nativeapp.MainActivity;

import app.playback.AlgorithmChange;
import app.playback.ItemType;
import app.playback.PlaybackController;
import app.playback.PlaybackSignatureProbe;
import app.playback.RuntimeMode;
import app.playback.StreamInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import stubs.ContentServer;
import stubs.SignerServer;

/** Signing algorithms from the app's start, on the stub content server and the stub signer. */
@RunWith(RobolectricTestRunner.class)
public class SigningAlgorithmTest {
    private static final String SAMPLE = "7675424396831378456";
    private ContentServer content;
    private SignerServer signer;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        content = ContentServer.start();
        signer = SignerServer.start();
        Map<String, Object> settings = new HashMap<>();
        settings.put("apiBaseUrl", content.baseUrl());
        UiSettings.cache = settings;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The controller is one per process: leave it on the default mode for the next test.
        new AlgorithmSwitchTask(activity, null).invoke(AlgorithmRegistry.builtInAlgorithms().get(0));
        UiSettings.cache = null;
        signer.stop();
        content.stop();
    }

    /** Job 1: every listed algorithm is tested on the sample episode (latency, playable, best quality); confirming one switches the controller. */
    @Test
    public void testsEachAlgorithmAndSwitchesToTheChosenOne() {
        AlgorithmRegistry.addCustomAlgorithm("本地签名", signer.baseUrl());
        ArrayList algorithms = AlgorithmRegistry.allAlgorithms();
        assertEquals(4, algorithms.size());
        for (Object item : algorithms) {
            Algorithm algorithm = (Algorithm) item;
            StreamInfo stream = (StreamInfo) new VideoModelTask(activity, 0).fetch(algorithm, SAMPLE);
            assertEquals("720p", stream.quality);
            PlaybackSignatureProbe probe = (PlaybackSignatureProbe) new VideoModelTask(activity, 1).fetch(algorithm, SAMPLE);
            assertNotNull(algorithm.label, probe.elapsedMs);
        }
        PlaybackController controller = activity.getPlayerModel();
        List<AlgorithmChange> changes = new ArrayList<>();
        Function1 listener = change -> { changes.add((AlgorithmChange) change); return Unit.INSTANCE; };
        controller.listeners.add(listener);
        try {
            Algorithm md5 = (Algorithm) algorithms.get(2);
            new AlgorithmSwitchTask(activity, null).invoke(md5);
            assertSame(RuntimeMode.NATIVE_MD5, controller.state);
            assertEquals(RuntimeMode.NATIVE_MD5, changes.get(0).to);
            assertEquals(md5, AlgorithmRegistry.currentAlgorithm());
        } finally {
            controller.listeners.remove(listener);
        }
    }

    /** Job 2: a custom algorithm at the stub signer is listed and chosen, and later content requests are signed by it. */
    @Test
    public void customAlgorithmSignsLaterRequests() {
        Algorithm custom = AlgorithmRegistry.addCustomAlgorithm("本地签名", signer.baseUrl() + "/");
        assertEquals(signer.baseUrl(), custom.endpoint);
        assertTrue(AlgorithmRegistry.allAlgorithms().contains(custom));
        new AlgorithmSwitchTask(activity, null).invoke(custom);
        assertEquals(custom, AlgorithmRegistry.currentAlgorithm());
        assertSame(RuntimeMode.CUSTOM, activity.getPlayerModel().state);

        activity.getDownloadStore().search("修仙", 1, ItemType.REAL);
        boolean signedSearch = false;
        for (String url : signer.signedUrls) signedSearch |= url.startsWith(content.baseUrl() + "/search");
        assertTrue(signer.signedUrls.toString(), signedSearch);
    }

    /** A blank name or a non-http address is refused with its message, and nothing is saved. */
    @Test
    public void refusesBlankNameAndNonHttpAddress() {
        assertRefused(" ", signer.baseUrl(), "请输入算法名称");
        assertRefused("远程", "ftp://127.0.0.1:21", "算法地址需以 http:// 或 https:// 开头");
        assertEquals(3, AlgorithmRegistry.allAlgorithms().size());
    }

    /** A custom algorithm whose signer does not answer is not usable: its signed request fails. */
    @Test
    public void unreachableSignerFailsTheProbe() throws Exception {
        SignerServer dead = SignerServer.start();
        String address = dead.baseUrl();
        dead.stop();
        Algorithm custom = AlgorithmRegistry.addCustomAlgorithm("离线签名", address);
        try {
            new VideoModelTask(activity, 1).fetch(custom, SAMPLE);
            fail("signed without a signer");
        } catch (Exception expected) {
            assertFalse(content.requests.toString().contains("/video/play_info"));
        }
    }

    /** Job 3: the self-check counts what the content API returns. */
    @Test
    public void selfCheckCountsResults() {
        String line = (String) new ResultCountTask(true, activity).invoke();
        assertTrue(line, line.matches("返回 [1-9]\\d* 条"));
    }

    private static void assertRefused(String name, String url, String message) {
        try {
            AlgorithmRegistry.addCustomAlgorithm(name, url);
            fail("accepted " + name + " " + url);
        } catch (IllegalArgumentException expected) {
            assertEquals(message, expected.getMessage());
        }
    }
}
