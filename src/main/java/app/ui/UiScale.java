/*
 * Maps the stored "uiScale" setting to one of four scale factors and their labels, defaulting to
 * the first and clamping out-of-range values.
 */
package app.ui;

import android.content.Context;

import java.util.List;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public abstract class UiScale {
    /**
     * Index-ordered pairs of label and scale factor; stored settings refer to them by position.
     */
    public static final List scaleOptions = CollectionsKt.listOf(new Pair[]{new Pair("标准", Float.valueOf(1.0f)), new Pair("大", Float.valueOf(1.15f)), new Pair("特大", Float.valueOf(1.3f)), new Pair("极大", Float.valueOf(1.45f))});

    public static int getScaleIndex(Context context) {
        Map values = UiSettings.cache;
        Integer stored = null;
        Object value;
        if (values != null) {
            value = values.get("uiScale");
        } else {
            value = null;
        }
        if (value instanceof Integer) {
            stored = (Integer) value;
        }
        // A missing cache, missing key or non-Integer value gives 0; the result is clamped to
        // 0..3, e.g. a stored 7 becomes 3 and -2 becomes 0.
        return RangesKt.coerceIn(stored != null ? stored.intValue() : 0, 0, scaleOptions.size() - 1);
    }

    public static String getScaleLabel(Context context) {
        // Shares getScaleIndex's clamping, so a stored 7 gives "极大" and a missing value "标准".
        return (String) ((Pair) scaleOptions.get(getScaleIndex(context))).getFirst();
    }

}
