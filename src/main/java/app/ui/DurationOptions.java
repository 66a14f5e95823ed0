package app.ui;

import java.util.List;

import collections.ListUtils;
import core.Header;

public abstract class DurationOptions {
    /**
     * Each entry pairs a key with its label. List order is kept as given.
     */
    public static final List dayOptions = ListUtils.listOf(new Header[]{new Header("days_7", "近7天"), new Header("days_14", "近14天"), new Header("days_30", "近30天"), new Header("days_90", "近90天")});
}
