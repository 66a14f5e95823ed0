package app.playback;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Filter selection keyed by type. with always returns a new instance, and equality depends only on
 * values.
 */
public final class DiscoverySelection {
    public static final i1.m_2 ID_PATTERN;
    public static final LinkedHashMap LABELS;
    public final Map values;

    static {
        i1.m_2 pattern = new i1.m_2("[a-zA-Z0-9_-]{1,80}");
        ID_PATTERN = pattern;
        // These keys are the only types that with accepts.
        LABELS = V0.w_2.B(new U0.b_2("genre", "类型"), new U0.b_2("category_dim_theme", "主题"), new U0.b_2("category_dim_role", "设定"), new U0.b_2("category_dim_epoch", "背景"), new U0.b_2("sort", "推荐"), new U0.b_2("gender", "受众"), new U0.b_2("online_time", "时间"), new U0.b_2("creation_status", "状态"));
    }

    public DiscoverySelection() {
        this(V0.u_2.d);
    }

    public final DiscoverySelection with(String type, String id) {
        Map base;
        Map updated;
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(id, "id");
        if (!LABELS.containsKey(type)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // An empty id is allowed and clears that type. A non-empty id must pass ID_PATTERN, or the
        // call throws.
        if (id.length() != 0 && !ID_PATTERN.c(id)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Choosing a genre starts a fresh selection.
        if (type.equals("genre")) {
            base = V0.u_2.d;
        } else {
            base = this.values;
        }
        if (id.length() == 0) {
            Intrinsics.checkNotNullParameter(base, "<this>");
            // The removal works on a copy, so base is left untouched.
            LinkedHashMap copy = V0.w_2.M(base);
            copy.remove(type);
            updated = V0.w_2.F(copy);
        } else {
            updated = V0.w_2.H(base, new U0.b_2(type, id));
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

    public DiscoverySelection(Map values) {
        this.values = values;
    }
}
