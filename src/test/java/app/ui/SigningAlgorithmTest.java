package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.welvaza.nativeapp.MainActivity;

import app.playback.AlgorithmChange;
import app.playback.ItemType;
import app.playback.PlaybackController;
import app.playback.RuntimeMode;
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

    private static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        com.welvaza.nativeapp.Launcher.waitFor("the condition", cond);
    }

    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static List<TextView> texts(Dialog dialog) {
        List<TextView> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static TextView find(Dialog dialog, String prefix) {
        for (TextView view : texts(dialog)) if (view.getText().toString().startsWith(prefix)) return view;
        throw new AssertionError("no view starting with " + prefix);
    }

    /** The status line of each algorithm's row. */
    private static List<String> statuses(Dialog dialog) {
        List<String> out = new ArrayList<>();
        for (TextView view : texts(dialog)) if (view.getText().toString().startsWith("签名 ")) out.add(view.getText().toString());
        return out;
    }

    /** Opens the picker as the settings row "推荐模式" does (MainActionRunner 10). */
    private Dialog openPicker() {
        activity.showModeDialog(null);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Fills the picker's custom-algorithm form (AlgorithmDialog 0) and submits it; returns the form. */
    private Dialog addCustom(Dialog picker, String name, String url) {
        find(picker, "自定义算法").performClick();
        ShadowLooper.idleMainLooper();
        Dialog form = ShadowDialog.getLatestDialog();
        List<EditText> inputs = new ArrayList<>();
        for (TextView view : texts(form)) if (view instanceof EditText) inputs.add((EditText) view);
        inputs.get(0).setText(name);
        inputs.get(1).setText(url);
        find(form, "确定").performClick();
        ShadowLooper.idleMainLooper();
        return form;
    }

    /**
     * The picker lists the algorithms, tests each on the sample episode (latency, playable, best
     * quality), and confirming a row switches the controller to it.
     */
    @Test
    public void pickerTestsEachAlgorithmAndSwitchesToTheChosenOne() throws Exception {
        Dialog picker = openPicker();
        List<?> algorithms = AlgorithmRegistry.allAlgorithms();
        find(picker, "检测算法").performClick();
        waitFor(() -> {
            List<String> lines = statuses(picker);
            if (lines.size() != algorithms.size()) return false;
            for (String line : lines) if (line.contains("检测中")) return false;
            return true;
        });
        for (String line : statuses(picker)) assertTrue(line, line.matches("签名 \\d+ ms · 可用 · 样本最高 720p"));
        PlaybackController controller = activity.getPlayerModel();
        List<AlgorithmChange> changes = new ArrayList<>();
        Function1 listener = change -> { changes.add((AlgorithmChange) change); return Unit.INSTANCE; };
        controller.listeners.add(listener);
        try {
            Algorithm md5 = (Algorithm) algorithms.get(2);
            // The row's name is marked "✓  " once chosen (detection picks the fastest usable one).
            TextView name = null;
            for (TextView view : texts(picker)) {
                String text = view.getText().toString();
                if (text.equals(md5.label) || text.equals("✓  " + md5.label)) name = view;
            }
            ((View) name.getParent()).performClick();
            find(picker, "确认").performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(md5, AlgorithmRegistry.currentAlgorithm());
            assertSame(RuntimeMode.NATIVE_MD5, controller.state);
            assertEquals(RuntimeMode.NATIVE_MD5, changes.get(0).to);
        } finally {
            controller.listeners.remove(listener);
        }
    }

    /** A custom algorithm at the stub signer is added in the picker, chosen, and signs later content requests. */
    @Test
    public void customAlgorithmSignsLaterRequests() throws Exception {
        Dialog picker = openPicker();
        addCustom(picker, "本地签名", signer.baseUrl() + "/");
        find(picker, "✓  本地签名");
        find(picker, "确认").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(signer.baseUrl(), AlgorithmRegistry.currentAlgorithm().endpoint);
        assertSame(RuntimeMode.CUSTOM, activity.getPlayerModel().state);

        activity.getDownloadStore().search("修仙", 1, ItemType.REAL);
        boolean signedSearch = false;
        for (String url : signer.signedUrls) signedSearch |= url.startsWith(content.baseUrl() + "/search");
        assertTrue(signer.signedUrls.toString(), signedSearch);
    }

    /** A blank name or a non-http address is refused in the form with its message, and nothing is saved. */
    @Test
    public void refusesBlankNameAndNonHttpAddress() {
        Dialog picker = openPicker();
        find(addCustom(picker, " ", signer.baseUrl()), "请输入算法名称");
        find(addCustom(picker, "远程", "ftp://127.0.0.1:21"), "算法地址需以 http:// 或 https:// 开头");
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

    /** The self-check counts what the content API returns. */
    @Test
    public void selfCheckCountsResults() {
        String line = (String) new ResultCountTask(true, activity).invoke();
        assertTrue(line, line.matches("返回 [1-9]\\d* 条"));
    }
}
