/*
 * Renderers factory that keeps the default audio sink and video renderers except on one device
 * family, where the video renderer list gets a single custom renderer instead. The device test
 * runs once for each factory instance. Decoder fallback is switched on in the constructor, so the
 * renderers built may fall back to other decoders.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.welvaza.nativeapp.MainActivity;

import androidx.media3.exoplayer.audio.AudioSink;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.media3.exoplayer.video.VideoRendererEventListener;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.DefaultRenderersFactory;

import java.util.ArrayList;

public final class JobsAwareRenderersFactory extends DefaultRenderersFactory {
    // Xiaomi "jobs" devices on Android 9 or older get a custom renderer.
    public final boolean xiaomiJobsDevice = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
            && Intrinsics.areEqual(Build.DEVICE, "jobs")
            && StringsKt.equals(Build.MANUFACTURER, "xiaomi", true);

    public JobsAwareRenderersFactory(MainActivity activity) {
        super(activity);
        setEnableDecoderFallback(true);
        // d = 50000L (late input drop threshold) needs media3 1.6; 1.5.1 has no setter for it.
    }

    @Override
    public final AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams) {
        // Delegates unchanged, so audio output matches the default factory.
        return super.buildAudioSink(context, enableFloatOutput, enableAudioTrackPlaybackParams);
    }

    @Override
    public final void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector, boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs, ArrayList out) {
        if (!xiaomiJobsDevice) {
            super.buildVideoRenderers(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out);
            return;
        }

        // On the matching device only this renderer is appended, so no default or extension video
        // renderer is added, and extensionRendererMode and allowedVideoJoiningTimeMs go unused.
        out.add(new AmlogicCodecFilter(context, getCodecAdapterFactory(), mediaCodecSelector, 5000L, enableDecoderFallback, eventHandler, eventListener, 50));
    }
}
