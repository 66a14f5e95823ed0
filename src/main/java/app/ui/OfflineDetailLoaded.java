package app.ui;

import android.app.Dialog;
import android.widget.Toast;

import com.welvaza.nativeapp.MainActivity;

import app.playback.SeriesDetail;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Called on the main thread with the result of ResultPostAction 3 (a SeriesDetail, or the Throwable
 * that stopped the load): closes the "正在加载分集…" sheet, then opens the episode picker, or shows
 * why loading failed. A sheet the user already closed cancels the picker.
 */
public final class OfflineDetailLoaded implements Function1 {
    public final Dialog dialog;
    public final MainActivity activity;

    public OfflineDetailLoaded(Dialog dialog, MainActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object result) {
        if (!this.dialog.isShowing() || this.activity.isFinishing() || this.activity.isDestroyed()) {
            return Unit.INSTANCE;
        }
        this.dialog.dismiss();
        if (result instanceof SeriesDetail) {
            DialogHelper.startDownload(this.activity, (SeriesDetail) result);
        } else {
            String message = result instanceof Throwable ? ((Throwable) result).getMessage() : null;
            Toast.makeText(this.activity, message == null || message.trim().isEmpty() ? "分集加载失败" : message, Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
    }
}
