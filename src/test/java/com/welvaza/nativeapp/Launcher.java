package com.welvaza.nativeapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowLooper;

import stubs.ContentServer;
import stubs.LoginServer;
import stubs.UpdateServer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the host's part under Robolectric. Starts the stub servers (content API, sign-in
 * stand-in, update server) on this machine and points the app's settings at them, launches App and
 * MainActivity (qualifiers from -Dqualifiers, e.g. "television" or "port"), lets the main looper run, saves the window to
 * target/screen.png and prints the texts on screen. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        String qualifiers = System.getProperty("qualifiers", "");
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        ContentServer content = ContentServer.start();
        LoginServer login = LoginServer.start();
        UpdateServer update = UpdateServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("native-ui-v1", 0).edit()
                .putString("apiBaseUrl", content.baseUrl())
                .putString("loginBaseUrl", login.baseUrl())
                .putString("updateBaseUrl", update.baseUrl())
                .commit();
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        runLooper(Long.getLong("runMs", 3000L));
        MainActivity activity = controller.get(); // the instance shown now (a first start recreates once)
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png " + root.getWidth() + "x" + root.getHeight());
        for (String text : visibleTexts(root)) System.out.println("text: " + text);
        content.stop();
        login.stop();
        update.stop();
    }

    /** Starts the stub content server and points the app's settings at it, as the tests start the app on it. */
    public static ContentServer startContentServer() throws java.io.IOException {
        ContentServer server = ContentServer.start();
        java.util.Map<String, Object> settings = new java.util.HashMap<>();
        settings.put("apiBaseUrl", server.baseUrl());
        app.ui.UiSettings.cache = settings;
        return server;
    }

    /**
     * The device's part: an H.264 "decoder" that hands each frame through (Robolectric's MediaCodec shadow),
     * listed in the codec list the player asks.
     */
    public static void registerStandInDecoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MimeTypes.VIDEO_H264);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel62;
        // The stub's episodes are baseline profile: the player reports the video track as playable only if listed.
        MediaCodecInfo.CodecProfileLevel baseline = new MediaCodecInfo.CodecProfileLevel();
        baseline.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        baseline.level = MediaCodecInfo.CodecProfileLevel.AVCLevel62;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("stand-in.h264.decoder").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level, baseline})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        ShadowMediaCodec.addDecoder("stand-in.h264.decoder",
                new ShadowMediaCodec.CodecConfig(ContentServer.VIDEO_FRAME_MAX, ContentServer.VIDEO_FRAME_MAX, (in, out) -> out.put(in)));
        MediaCodecUtil.clearDecoderInfoCache();
    }

    /** Runs the main looper until condition holds; fails after 30 s naming what it waited for. */
    public static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000L;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20L);
        }
    }

    /** Runs the main looper for about the given time, letting background work post back. */
    public static void runLooper(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The first TextView under view, depth first, whose text matches; null when there is none. */
    public static TextView findText(View view, java.util.function.Predicate<String> matches) {
        if (view instanceof TextView && matches.test(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), matches);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(visibleTexts(group.getChildAt(i)));
        }
        return texts;
    }
}
