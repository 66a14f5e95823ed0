/*
 * Runs in two steps. Step 0 fills the history store's pool through PageSelector.fillPool, and when
 * that reports more than zero it saves up to 300 items as a JSON snapshot with a savedAt time in
 * the random_pool preferences. It then posts step 1 to the activity's main handler. Step 1, or any
 * step other than 0, clears isPaused and runs the callback unless the activity is destroyed. A
 * throw inside fillPool counts as zero, so nothing is saved but step 1 is still posted.
 */
package app.ui;

import app.playback.PageSelector;
import app.playback.Series;

import com.welvaza.nativeapp.MainActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SavePoolTask implements Runnable {
    public final int step;
    public final MainActivity activity;
    public final Function0 callback;

    public SavePoolTask(final MainActivity activity, final Function0 callback, final int step) {
        this.step = step;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.step) {
            case 0: {
                Object result;
                try {
                    result = PageSelector.fillPool(this.activity.getHistoryStore());
                }
                catch (final Throwable e) {
                    result = 0;
                }
                if (((Number)result).intValue() > 0) {
                    // toList makes a separate list, so the snapshot is built from a fixed copy of
                    // the history items.
                    final List copyOf = CollectionsKt.toList(this.activity.getHistoryStore().items);
                    final long savedAt = System.currentTimeMillis();
                    final String pool;
                    try {
                        final JSONObject put = new JSONObject().put("savedAt", savedAt);
                        final List take = CollectionsKt.take(copyOf, 300);
                        final ArrayList collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(take, 10));
                        for (final Object next : take) {
                            final Series series = (Series)next;
                            // 简介截到 1500 字，避免快照过大
                            collection.add(Series.copy$default(series, null, null, StringsKt.take(series.description, 1500), null, null, null, 119).toJson());
                        }
                        pool = put.put("items", (Object)new JSONArray(collection)).toString();
                    }
                    catch (final JSONException e) {
                        // The checked JSONException is rethrown through sneakyThrow, so run needs
                        // no throws clause.
                        throw SavePoolTask.<RuntimeException>sneakyThrow(e);
                    }
                    this.activity.getSharedPreferences("random_pool", 0).edit().putString("pool", pool).apply();
                }
                // Posted whether or not anything was saved, so the callback always follows step 0
                // on the main handler's thread.
                this.activity.mainHandler.post((Runnable)new SavePoolTask(this.activity, this.callback, 1));
                return;
            }
            default: {
                this.activity.isPaused = false;
                // A destroyed activity still has isPaused cleared but skips the callback.
                if (!this.activity.isDestroyed()) {
                    this.callback.invoke();
                }
            }
        }
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged through the
        // declared RuntimeException return.
        throw (T) thrown;
    }
}
