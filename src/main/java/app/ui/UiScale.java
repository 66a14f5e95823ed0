package app.ui;

import android.content.Context;

import java.util.List;
import java.util.Map;

public abstract class UiScale {
    /**
     * Label and scale-factor pairs, in ascending order. A stored index picks one entry.
     */
    public static final List scaleOptions = V0.m_2.M(new U0.b_2[]{new U0.b_2("标准", Float.valueOf(1.0f)), new U0.b_2("大", Float.valueOf(1.15f)), new U0.b_2("特大", Float.valueOf(1.3f)), new U0.b_2("极大", Float.valueOf(1.45f))});

    /**
     * A missing map, a missing "uiScale" key or a non-Integer value all fall back to index 0.
     * context is not read.
     */
    public static int getScaleIndex(Context context) {
        Map values = UiSettings.values;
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
        return s.c_2.l(stored != null ? stored.intValue() : 0, 0, scaleOptions.size() - 1);
    }

    public static String getScaleLabel(Context context) {
        return (String) ((U0.b_2) scaleOptions.get(getScaleIndex(context))).d;
    }

}
