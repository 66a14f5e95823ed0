package app.ui;

import java.util.Objects;

/**
 * The phone new-releases page as the pager has bound it: the key of the page it currently shows.
 * Loads started for one page check matches before acting, so a page that was rebound to another
 * key (or recycled) ignores them.
 */
public final class ReleaseFeed {
    public String key;

    public ReleaseFeed(String key) {
        this.key = key;
    }

    public final boolean matches(String key) {
        return Objects.equals(this.key, key);
    }
}
