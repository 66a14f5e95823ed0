package app.ui;

import android.widget.TextView;

import app.playback.Genre;
import app.playback.ItemType;

import com.welvaza.nativeapp.MainActivity;
import kotlin.Result;

// 执行查询，把结果（失败时为包装后的异常）投递到主线程 Handler 处理
public final class AsyncQueryTask implements Runnable {
    public final MainActivity activity;
    public final ItemType request;
    public final boolean manual;
    public final TextView statusView;
    public final Genre callback;

    public AsyncQueryTask(MainActivity activity, ItemType request, boolean manual, TextView statusView, Genre callback) {
        this.activity = activity;
        this.request = request;
        this.manual = manual;
        this.statusView = statusView;
        this.callback = callback;
    }

    /**
     * load runs on whatever thread runs this task. Any Throwable, Errors included, is wrapped in
     * Result.Failure instead of thrown. CatalogLoadTask is therefore always posted to mainHandler with
     * either the result or the wrapper.
     */
    @Override
    public final void run() {
        MainActivity activity = this.activity;
        ItemType itemType = this.request;
        boolean manual = this.manual;
        TextView textView = this.statusView;
        Genre genre = this.callback;
        Object result;
        try {
            result = activity.getDownloadStore().load(itemType);
        } catch (Throwable error) {
            result = new Result.Failure(error);
        }
        activity.mainHandler.post(new CatalogLoadTask(activity, manual, result, itemType, textView, genre));
    }
}
