/*
 * Video renderer that passes all constructor arguments unchanged to Media3's
 * MediaCodecVideoRenderer and overrides only the check the base renderer uses to decide whether a
 * decoder needs the set-output-surface workaround, adding decoders by name prefix.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import android.content.Context;
import android.os.Handler;
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

public final class AmlogicCodecFilter extends MediaCodecVideoRenderer {
    public AmlogicCodecFilter(Context context, MediaCodecAdapter.Factory codecAdapterFactory, MediaCodecSelector selector, long joiningMs, boolean enableDecoderFallback, Handler handler, VideoRendererEventListener listener, int maxDroppedFrames) {
        super(context, codecAdapterFactory, selector, joiningMs, enableDecoderFallback, handler, listener, maxDroppedFrames);
    }

    // Amlogic codecs always match; other names defer to the base check.
    @Override
    public final boolean codecNeedsSetOutputSurfaceWorkaround(String codecName) {
        Intrinsics.checkNotNullParameter(codecName, "name");
        // The prefix test is case-sensitive, so "OMX.amlogic.avc.decoder" matches while
        // "omx.amlogic.avc.decoder" falls through to the base check.
        return StringsKt.startsWith(codecName, "OMX.amlogic.", false) || super.codecNeedsSetOutputSurfaceWorkaround(codecName);
    }
}
