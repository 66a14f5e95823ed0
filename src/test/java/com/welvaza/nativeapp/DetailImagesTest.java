/*
 * Checks image loading for covers and the detail page under Robolectric with native graphics.
 * Before each test a JPEG of a solid 40×60 bitmap is encoded and served by a JDK HttpServer on a
 * free loopback port under /c/, recording each request path; after each test the server stops.
 * Tests load through MainActivity.loadImage and poll the main looper until a drawable or
 * disk-cache files appear, check CrashReports.cacheKey and CacheKeyUrl on signed and plain URLs,
 * and, against the stub content server, check the bottom bar indicator and the detail backdrop.
 */
package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ui.CrashReports;

/** Covers through Glide: loading from a local server, cache keys, the Glide module's disk cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailImagesTest {
    private HttpServer server;
    /**
     * A CopyOnWriteArrayList because the server's handler threads add to it while the test thread
     * reads it.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private byte[] jpeg;

    @Before
    public void startServer() throws Exception {
        // Native graphics mode makes this a real bitmap, so the compressed bytes form a JPEG the
        // loader can decode.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        jpeg = out.toByteArray();
        // Port 0 lets the system pick a free port, read back through getAddress when a URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/c/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            exchange.getResponseHeaders().add("Content-Type", "image/jpeg");
            // A positive length sends the body with a fixed length rather than chunked.
            exchange.sendResponseHeaders(200, jpeg.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(jpeg);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void coverLoadsThroughGlideIntoItsDiskCache() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView cover = new ImageView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(cover, new FrameLayout.LayoutParams(120, 160));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/c/101.jpg";
        activity.loadImage(cover, url);
        // Polls for up to 15 s, running the main looper every 20 ms so a finished load can be
        // delivered to the view.
        long end = System.currentTimeMillis() + 15000;
        while (cover.getDrawable() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull("cover shown", cover.getDrawable());
        assertEquals(List.of("/c/101.jpg"), requests);
        // ArtworkGlideModule's disk cache ("glide-artwork") is the one in use, not Glide's default.
        File dir = new File(activity.getCacheDir(), "glide-artwork");
        end = System.currentTimeMillis() + 5000;
        while (!(dir.isDirectory() && dir.list().length > 1) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue("disk cache written", dir.isDirectory() && dir.list().length > 1);
        // The same url on the same view again is not requested a second time.
        activity.loadImage(cover, url);
        // Still one request afterwards: the second load of the same url is served without the
        // server.
        Launcher.runLooper(300);
        assertEquals(1, requests.size());
    }

    @Test
    public void signedCdnUrlsShareOneCacheKey() {
        String a = "https://p3-sign.byteimg.com/obj/cover~tplv.jpeg?x-expires=1700000000&x-signature=abc%2Bd&from=feed";
        String b = "https://p3-sign.byteimg.com/obj/cover~tplv.jpeg?x-expires=1800000000&x-signature=zzz&from=feed";
        // The expiry and signature parameters are dropped and from=feed kept, so differing
        // expiries and signatures of one object give one key.
        assertEquals("https://p3-sign.byteimg.com/obj/cover~tplv.jpeg?from=feed", CrashReports.cacheKey(a));
        assertEquals(CrashReports.cacheKey(a), CrashReports.cacheKey(b));
        // Other hosts keep every parameter: there the signature may select a different image.
        String other = "http://127.0.0.1:8080/c/101.jpg?x-signature=abc";
        assertEquals(other, CrashReports.cacheKey(other));
        // CacheKeyUrl equality follows the full url here, so differing signatures on another host
        // stay distinct keys.
        assertNotEquals(new app.ui.CacheKeyUrl(other), new app.ui.CacheKeyUrl("http://127.0.0.1:8080/c/101.jpg?x-signature=zzz"));
    }

    /** The phone's bottom bar (BlurView) rests its indicator on the tab shown; the detail page draws its backdrop (GlowDrawable). */
    @Test
    public void detailBackdropAndBottomBarIndicatorAreDrawn() throws Exception {
        stubs.ContentServer content = Launcher.startContentServer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Launcher.runLooper(300);
            app.ui.BlurView bar = (app.ui.BlurView) activity.bottomNav;
            // The indicator's rect is the rect of the selected tab's child.
            assertEquals(bar.getChildRect(bar.selectedIndex), bar.indicatorRect);
            MainActivity.showDetailFromGrid(activity, new app.playback.Series("7000000000000000101", "修仙归来当奶爸", "", "", "", "", null), false, null, 2);
            Launcher.runLooper(500);
            assertTrue(activity.root.getChildAt(0).getBackground() instanceof app.ui.GlowDrawable);
        } finally {
            content.stop();
            app.ui.UiSettings.cache = null;
        }
    }
}
