package app.playback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * The pool of series "random picks" draw from (kept in prefs random_pool by SavePoolTask), filled
 * from the catalog and the recommendations of the content API.
 */
public final class PageSelector {
    static final int POOL_TARGET = 300;

    public final Repository repository;
    public final List items;
    /** Math.random() as a supplier: the draws of query. */
    public final Function0 random = MathRandomSupplier.RANDOM;

    public PageSelector(Repository repository, List items) {
        Intrinsics.checkNotNullParameter(repository, "repository");
        Intrinsics.checkNotNullParameter(items, "items");
        this.repository = repository;
        this.items = Collections.synchronizedList(new ArrayList(items));
    }

    /** count series drawn at random from the pool, each at most once. */
    public final List query(int count) {
        ArrayList copy;
        synchronized (items) {
            copy = new ArrayList(items);
        }
        for (int i = copy.size() - 1; i > 0; i--) {
            Collections.swap(copy, i, (int) (((Number) random.invoke()).doubleValue() * (i + 1)));
        }
        return new ArrayList(copy.subList(0, Math.min(count, copy.size())));
    }

    public final List recentItems(int count) {
        return query(count);
    }

    public final List recent(int count) {
        return query(count);
    }

    /**
     * Adds series the pool does not hold yet, from the first catalog page of each content type
     * and up to four pages of recommendations, until the pool has 300; returns how many were added.
     */
    public static int fillPool(PageSelector selector) {
        HashSet ids = new HashSet();
        synchronized (selector.items) {
            for (Object item : selector.items) {
                ids.add(((Series) item).id);
            }
        }
        int added = 0;
        Throwable failure = null;
        for (ItemType type : ItemType.values()) {
            if (ids.size() >= POOL_TARGET) {
                break;
            }
            try {
                added += addNew(selector, ids, selector.repository.browse(1, type, null).items);
            } catch (Throwable error) {
                failure = error;
            }
        }
        RecommendationCursor cursor = null;
        for (int page = 0; page < 4 && ids.size() < POOL_TARGET; page++) {
            try {
                RecommendResult result = selector.repository.fetchCursor(cursor);
                added += addNew(selector, ids, result.items);
                cursor = result.nextCursor;
            } catch (Throwable error) {
                failure = error;
                break;
            }
            if (cursor == null) {
                break;
            }
        }
        if (added == 0 && failure != null) {
            throw Repository.sneakyThrow(failure);
        }
        return added;
    }

    private static int addNew(PageSelector selector, HashSet ids, List series) {
        int added = 0;
        for (Object item : series) {
            if (ids.size() >= POOL_TARGET) {
                break;
            }
            if (ids.add(((Series) item).id)) {
                selector.items.add(item);
                added++;
            }
        }
        return added;
    }
}
