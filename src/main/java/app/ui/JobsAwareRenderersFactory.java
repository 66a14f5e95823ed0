package app.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.welvaza.nativeapp.MainActivity;

import A.U_2;
import i1.f_2;
import q1.m_2;
import L.J_2;
import L.j_2;
import y.l_2;

import java.util.ArrayList;

/**
 * Renderer factory that adds a single wrapped renderer instead of the default set on matching
 * devices.
 */
public final class JobsAwareRenderersFactory extends l_2 {
    // Xiaomi "jobs" devices on Android 9 or older get a custom renderer.
    public final boolean xiaomiJobsDevice = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
            && f_2.a(Build.DEVICE, "jobs")
            && m_2.O(Build.MANUFACTURER, "xiaomi");

    public JobsAwareRenderersFactory(MainActivity activity) {
        super(activity);
        c = true;
        d = 50000L;
    }

    @Override
    public final U_2 a(Context context) {
        return super.a(context);
    }

    @Override
    public final void b(Context context, boolean enableDecoderFallback, Handler eventHandler, J_2 eventListener, ArrayList out) {
        // Every other device gets the superclass renderers unchanged.
        if (!xiaomiJobsDevice) {
            super.b(context, enableDecoderFallback, eventHandler, eventListener, out);
            return;
        }

        j_2 audioRenderer = new j_2(context);
        audioRenderer.c = b;
        audioRenderer.d = 5000L;
        audioRenderer.e = enableDecoderFallback;
        audioRenderer.f = eventHandler;
        audioRenderer.g = eventListener;
        audioRenderer.h = 50;
        audioRenderer.i = 50000L;
        // On matching devices this wrapped renderer is the only one added to out.
        out.add(new AmlogicCodecFilter(audioRenderer));
    }
}
