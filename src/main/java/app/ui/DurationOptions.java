/*
 * Fixed list of day-range choices, each a Pair of a key such as days_7 and its display label.
 */
package app.ui;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.Pair;

public abstract class DurationOptions {
    public static final List dayOptions = CollectionsKt.listOf(new Pair[]{new Pair("days_7", "近7天"), new Pair("days_14", "近14天"), new Pair("days_30", "近30天"), new Pair("days_90", "近90天")});
}
