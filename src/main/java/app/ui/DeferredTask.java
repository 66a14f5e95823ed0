/*
 * Runnable that carries a target, a payload and a long, so one class can run three deferred
 * actions chosen by kind. Kinds 0 and 1 refresh a cache-size TextView held in a Kotlin reference
 * for the activity; any other kind forwards a first-frame event to a video renderer listener.
 */
package app.ui;

import android.widget.TextView;
import android.widget.Toast;

import com.welvaza.nativeapp.MainActivity;

import androidx.media3.exoplayer.video.VideoRendererEventListener;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final long value;

    public DeferredTask(Object arg1, Object arg2, long j1, int i) {
        this.kind = i;
        this.target = arg1;
        this.payload = arg2;
        this.value = j1;
    }

    @Override
    public final void run() {
        int i = this.kind;
        long j1 = this.value;
        Object obj = this.payload;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                // The activity check skips the UI update when the task runs after the activity is
                // destroyed; an unset reference throws the uninitialized-property error for
                // clearCache rather than a null pointer.
                if (!((MainActivity) obj2).isDestroyed()) {
                    Object textView = ((Ref.ObjectRef) obj).element;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("clearCache");
                        throw null;
                    }

                    ((TextView) textView).setText(MainActivity.cacheSizeLabel(Long.valueOf(j1)));
                }
                return;
            case 1:
                if (!((MainActivity) obj2).isDestroyed()) {
                    Object textView = ((Ref.ObjectRef) obj).element;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("clearCache");
                        throw null;
                    }

                    ((TextView) textView).setText(MainActivity.cacheSizeLabel(Long.valueOf(j1)));
                    // Kind 1 is the same label refresh, followed by a short toast on the activity.
                    Toast.makeText((MainActivity) obj2, "\u7f13\u5b58\u5df2\u6e05\u7406", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                // Here target is the listener, payload is the output object and value is the time
                // passed to onRenderedFirstFrame.
                VideoRendererEventListener listener = (VideoRendererEventListener) obj2;
                listener.onRenderedFirstFrame(obj, j1);
                return;
        }
    }
}
