/*
 * Immutable map from filter type to chosen id. Each change made through with returns a new
 * selection and leaves this one unchanged.
 */
package app.playback;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.Regex;

public final class DiscoverySelection {
    /**
     * Ids must be 1 to 80 letters, digits, underscores or hyphens.
     */
    public static final Regex ID_PATTERN;
    /**
     * Lists every accepted filter type, in a fixed insertion order, each mapped to its display
     * label.
     */
    public static final LinkedHashMap LABELS;
    public final Map values;
    /** The same map, under the name the filter screens read it by. */
    public final Map choices;

    static {
        Regex pattern = new Regex("[a-zA-Z0-9_-]{1,80}");
        ID_PATTERN = pattern;
        LABELS = MapsKt.linkedMapOf(new Pair("genre", "类型"), new Pair("category_dim_theme", "主题"), new Pair("category_dim_role", "设定"), new Pair("category_dim_epoch", "背景"), new Pair("sort", "推荐"), new Pair("gender", "受众"), new Pair("online_time", "时间"), new Pair("creation_status", "状态"));
    }

    /**
     * Starts with no choices.
     */
    public DiscoverySelection() {
        this(MapsKt.emptyMap());
    }

    /**
     * Returns a new selection with type set to id, or with type removed when id is empty. An
     * unknown type or a malformed non-empty id throws IllegalArgumentException. For example, from
     * {genre=a, sort=b}, with("sort", "") gives {genre=a}, and with("genre", "x") gives {genre=x},
     * dropping sort.
     */
    public final DiscoverySelection with(String type, String id) {
        Map base;
        Map updated;
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(id, "id");
        if (!LABELS.containsKey(type)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (id.length() != 0 && !ID_PATTERN.matches(id)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Choosing a genre starts a fresh selection.
        if (type.equals("genre")) {
            base = MapsKt.emptyMap();
        } else {
            base = this.values;
        }
        if (id.length() == 0) {
            Intrinsics.checkNotNullParameter(base, "<this>");
            Map copy = MapsKt.toMutableMap(base);
            copy.remove(type);
            updated = MapsKt.optimizeReadOnlyMap(copy);
        } else {
            updated = MapsKt.plus(base, new Pair(type, id));
        }
        return new DiscoverySelection(updated);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DiscoverySelection)) {
            return false;
        }
        DiscoverySelection discoverySelection = (DiscoverySelection) obj;
        if (!Intrinsics.areEqual(this.values, discoverySelection.values)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.values.hashCode();
    }

    public final String toString() {
        return "DiscoverySelection(values=" + this.values + ")";
    }

    /**
     * values is stored as given, with no copy made here.
     */
    public DiscoverySelection(Map values) {
        this.values = values;
        this.choices = values;
    }
}
