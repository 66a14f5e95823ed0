/*
 * Defers a CatalogParser2.toJson call over the held items, flag and timestamp until invoke runs.
 * Mode 0 passes one pair of trailing integer arguments and every other mode passes another.
 */
package app.ui;

import app.playback.CatalogParser2;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

//region    DeferredResult：按 mode 选择参数调用 CatalogParser2.toJson 的 Supplier。
public final class DeferredResult implements Function0 {
    public final int mode;
    public final ArrayList items;
    public final boolean flag;
    public final long timestamp;

    public DeferredResult(ArrayList items, boolean flag, long timestamp, int mode) {
        this.mode = mode;
        this.items = items;
        this.flag = flag;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return CatalogParser2.toJson(items, flag, timestamp, null, 0, 24);
            // Any mode other than 0, negatives included, takes this branch.
            default:
                return CatalogParser2.toJson(items, flag, timestamp, null, 40, 8);
        }
    }
}
//endregion
