package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.playback.DelayedWriteQueue;
import app.playback.DiscoveryFilter;
import app.playback.DiscoverySelection;
import app.playback.FavoriteUpdate;
import app.playback.ItemType;
import app.playback.LibraryProgress;
import app.playback.LibrarySnapshot;
import app.playback.RecentSearch;
import app.playback.ReleaseInfo;
import app.playback.Series;
import app.playback.SkipMark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's local library, kept in SharedPreferences "native-library-v1": favorites (with their
 * groups and episode-count updates), watch later, watch history and progress, saved searches,
 * hidden recommendations and skip marks, plus the player and danmaku settings. The screens' disk
 * caches live in "native-home-cache-v1". Reads come from memory once ensureLoaded has run; every
 * change is written in the background through a DelayedWriteQueue, a list at a time.
 */
public final class LibraryRepository extends LibraryStore {
    public static final int HISTORY_LIMIT = 200;
    public static final int LATER_LIMIT = 100;
    public static final int SKIP_MARK_LIMIT = 200;
    public static final int SEARCH_LIMIT = 30;
    public static final int GROUP_LIMIT = 20;
    public static final int GROUP_NAME_LIMIT = 12;


    public final Context context;
    /** The library preferences again, under the name the batch writer reads. */
    public final PrefsLazy prefsProvider;
    public final PrefsLazy homePrefs;
    /** Background writer of the library preferences. */
    public final DelayedWriteQueue libraryQueue;
    /** Background writer of the home cache preferences (home-, rank- and hot-search pages). */
    public final DelayedWriteQueue writeQueue;
    /** The library writer as the cache code calls it (enqueue, dispatch, save or putAll). */
    public final Writes store;

    public final LinkedHashMap homeCache = new LinkedHashMap();
    public final LinkedHashMap homeCacheTimes = new LinkedHashMap();
    public final LinkedHashMap rankCache = new LinkedHashMap();
    public final LinkedHashMap rankCacheTimes = new LinkedHashMap();

    /** How long a cached home page is shown before ListUpdateCallback loads a fresh batch over it. */
    public static final long HOME_CACHE_FRESH_MS = 10 * 60 * 1000L;

    /** The newest cached home page is older than HOME_CACHE_FRESH_MS (or there is none). */
    public final boolean shouldRefresh() {
        long newest = 0L;
        for (Object time : homeCacheTimes.values()) newest = Math.max(newest, (Long) time);
        return System.currentTimeMillis() - newest > HOME_CACHE_FRESH_MS;
    }
    public final LinkedHashMap cache = new LinkedHashMap();
    public final LinkedHashMap ratingCache = new LinkedHashMap();
    public final LinkedHashMap seasonCache = new LinkedHashMap();
    /** The hot searches last loaded and when (ResultCallback 0 sets it with the "phone-hot-search-v1" write). */
    public volatile app.playback.Snapshot hotSearch;

    private final LibrarySnapshot snapshot = new LibrarySnapshot();
    private final HiddenRecommendations hidden = new HiddenRecommendations();
    private Set<String> hiddenSynced = Collections.emptySet();
    private volatile boolean loaded;
    private List<Series> favorites = Collections.emptyList();
    private Map<String, FavoriteUpdate> updates = Collections.emptyMap();
    private Map<String, String> groups = Collections.emptyMap();
    /** Episode counts seen this session, for every series opened (favorites also keep theirs in updates). */
    private final Map<String, Integer> episodeCounts = new ConcurrentHashMap<>();
    /** Settings written but maybe not yet on disk. */
    private final Map<String, Object> settings = new ConcurrentHashMap<>();

    public LibraryRepository(Context context) {
        super(new PrefsLazy(null));
        this.context = context;
        // The super constructor cannot pass this; both lazies open their file on first use.
        this.prefsProvider = this.prefs;
        this.prefsProvider.setOpener(new PreferencesSupplier(this, 0));
        this.homePrefs = new PrefsLazy(new PreferencesSupplier(this, 1));
        this.libraryQueue = new DelayedWriteQueue("library-writer", new PrefsBatchFunction(this, 0), null, 8);
        this.writeQueue = new DelayedWriteQueue("home-cache-writer", new PrefsBatchFunction(this, 1), null, 8);
        this.store = new Writes(this.libraryQueue);
        this.skipMarks = Collections.emptyMap();
    }

    private boolean ratingCacheLoaded;

    /** Reads the ratings saved by the detail page ("series-rating-v1-<id>", version 1) into ratingCache, once. */
    public final void loadRatingCache() {
        if (ratingCacheLoaded) return;
        ratingCacheLoaded = true;
        for (Map.Entry<String, ?> entry : this.prefs.getValue().getAll().entrySet()) {
            if (!entry.getKey().startsWith("series-rating-v1-") || !(entry.getValue() instanceof String)) continue;
            try {
                org.json.JSONObject json = new org.json.JSONObject((String) entry.getValue());
                if (json.optInt("version") != 1) continue;
                String id = json.optString("seriesId");
                if (!id.isEmpty() && !ratingCache.containsKey(id)) {
                    ratingCache.put(id, new app.playback.CachedRating(id, json.optDouble("rating", 0.0), json.optString("ratingCount"), json.optLong("savedAt")));
                }
            } catch (org.json.JSONException e) {
                // An unreadable entry is skipped; the next save of that series replaces it.
            }
        }
    }

    public final SharedPreferences getHomePrefs() {
        return this.homePrefs.getValue();
    }

    // ----- storage -----

    /** Writes one batch: a Function0 value is evaluated first; null removes the key. */
    public static boolean applyBatch(SharedPreferences prefs, Map map) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Object item : map.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Function0) {
                value = ((Function0) value).invoke();
            }
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            } else {
                editor.putString(key, value.toString());
            }
        }
        return editor.commit();
    }

    private volatile boolean newReleaseCacheRead;

    /**
     * Reads the new-release pages saved per date ("phone-new-releases-v1-<date>", written by
     * CatalogResultHandler through SavedStateSerializer 0) into cache, once; an entry that no longer
     * parses is skipped.
     */
    public final synchronized void prepareCache() {
        if (this.newReleaseCacheRead) {
            return;
        }
        this.newReleaseCacheRead = true;
        for (Map.Entry<String, ?> entry : this.prefs.getValue().getAll().entrySet()) {
            String key = entry.getKey();
            if (!key.startsWith("phone-new-releases-v1-") || !(entry.getValue() instanceof String) || this.cache.containsKey(key.substring(22))) {
                continue;
            }
            try {
                JSONObject root = new JSONObject((String) entry.getValue());
                JSONArray datesJson = root.optJSONArray("dates");
                ArrayList<String> dates = new ArrayList<>();
                for (int i = 0; datesJson != null && i < datesJson.length(); i++) {
                    dates.add(datesJson.getString(i));
                }
                JSONArray itemsJson = root.optJSONArray("items");
                ArrayList<app.playback.NewRelease> releases = new ArrayList<>();
                for (int i = 0; itemsJson != null && i < itemsJson.length(); i++) {
                    JSONObject item = itemsJson.getJSONObject(i);
                    Series series = app.playback.MediaUtils.parseSeries(item.getJSONObject("series"));
                    if (series != null) {
                        releases.add(new app.playback.NewRelease(series, item.optBoolean("online"), item.optString("note"), item.optLong("publishAt")));
                    }
                }
                app.playback.NewReleasePage page = new app.playback.NewReleasePage(root.optString("date", key.substring(22)), dates, releases, null);
                this.cache.put(key.substring(22), new app.playback.CachedNewReleases(page, root.optLong("savedAt")));
            } catch (org.json.JSONException | RuntimeException e) {
                android.util.Log.w("NativeApp", "Cached new releases unreadable: " + key, e);
            }
        }
    }

    /** The saved new-release page of a date (yyyyMMdd), or null (FilterUpdateTask 1 on a day not loaded this session). */
    public final app.playback.NewReleasePage loadPage(String date) {
        prepareCache();
        app.playback.CachedNewReleases cached = (app.playback.CachedNewReleases) this.cache.get(date);
        return cached != null ? cached.page : null;
    }

    /** The phone ranking pages loaded this session, by OfflinePageParser.buildKey ("<content>|<board>"), and when each loaded (main thread). */
    public final LinkedHashMap phoneRanks = new LinkedHashMap();
    public final LinkedHashMap phoneRankStamps = new LinkedHashMap();
    /** The stamp of each phone ranking page as last written. */
    private final LinkedHashMap phoneRanksWritten = new LinkedHashMap();

    /** A phone ranking page from the network (applyRankResult), kept until the next snapshot writes it. */
    public final void keepRankPage(app.playback.MobileRankPage page, long loadedAt) {
        String key = app.playback.OfflinePageParser.buildKey(page.contentId, page.boardId);
        if (key != null) {
            this.phoneRanks.put(key, page);
            this.phoneRankStamps.put(key, loadedAt);
        }
    }

    /**
     * Writes the disk caches' snapshot (MainActivity.scheduleDiskCache): each phone ranking page not yet written as
     * loaded goes to "phone-ranks-v1-<content>|<board>" through SavedStateSerializer's rank kind. The snapshot's
     * other caches are written as they load (ListUpdateCallback, CatalogResultHandler, ResultCallback, SyncTask, UiUpdateTask).
     */
    public final void writeCaches(DiskCaches caches) {
        LinkedHashMap writes = new LinkedHashMap();
        for (Object item : caches.phoneRanks.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            Object stamp = caches.phoneRankStamps.get(entry.getKey());
            if (stamp != null && !stamp.equals(this.phoneRanksWritten.put(entry.getKey(), stamp))) {
                writes.put("phone-ranks-v1-" + entry.getKey(), new SavedStateSerializer(entry.getValue(), (Long) stamp, 3));
            }
        }
        if (!writes.isEmpty()) {
            this.writeQueue.enqueue(writes);
        }
    }

    /** The phone ranking page kept for a content and board, as OfflinePageParser.parsePage reads it; null when none is kept, or it is unreadable or over 7 days old. */
    public final app.playback.CachedPage loadRankPage(String contentId, String boardId) {
        String key = app.playback.OfflinePageParser.buildKey(contentId, boardId);
        String raw = key != null ? getHomePrefs().getString("phone-ranks-v1-" + key, null) : null;
        return raw != null ? app.playback.OfflinePageParser.parsePage(System.currentTimeMillis(), raw) : null;
    }

    /** Writes everything still queued. */
    public final void close() {
        this.libraryQueue.flush();
        this.writeQueue.flush();
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    @Override
    public final boolean isReady() {
        return this.loaded;
    }

    /** Reads the library from its preferences, once; later calls return at once. */
    public final void ensureLoaded() {
        if (this.loaded) {
            return;
        }
        synchronized (this) {
            if (this.loaded) {
                return;
            }
            SharedPreferences prefs = this.prefs.getValue();
            this.favorites = readSeriesList(prefs.getString("favorites", null));
            this.snapshot.episodes = readSeriesList(prefs.getString("later", null));
            this.snapshot.episodeIds = idsOf(this.snapshot.episodes);
            // The saved update records give episode totals that setHistory's completed check reads.
            this.updates = readUpdates(prefs.getString("favoriteUpdates", null));
            setHistory(readHistory(prefs.getString("history", null)));
            this.snapshot.searches = readSearches(prefs.getString("searches", null));
            this.groups = readStringMap(prefs.getString("favoriteGroups", null));
            Set<String> hiddenIds = readStringSet(prefs.getString("hidden", null));
            this.hidden.items = hiddenIds;
            this.hidden.hiddenIds = hiddenIds;
            this.hiddenSynced = hiddenIds;
            this.skipMarks = readSkipMarks(prefs.getString("skipMarks", null));
            this.loaded = true;
        }
    }

    public final LibrarySnapshot loadSnapshot() {
        ensureLoaded();
        return this.snapshot;
    }

    /** Queues the list saved under key; save, persist and saveList are one call. */
    public final void persist(String key) {
        Object value;
        switch (key) {
            case "favorites":
                value = new JsonRowsSupplier(0, this.favorites);
                break;
            case "later":
                value = new JsonRowsSupplier(1, this.snapshot.episodes);
                break;
            case "history":
                value = new JsonRowsSupplier(2, this.snapshot.history);
                break;
            case "searches":
                value = new JsonRowsSupplier(3, this.snapshot.searches);
                break;
            case "favoriteUpdates":
                value = new JsonMapSupplier(this.updates, 0);
                break;
            case "favoriteGroups":
                value = new JsonMapSupplier(this.groups, 1);
                break;
            case "hidden":
                value = new JSONArray(currentHidden()).toString();
                break;
            case "skipMarks":
                value = skipMarksJson(getSkipMarks());
                break;
            default:
                throw new IllegalArgumentException("unknown library key " + key);
        }
        this.libraryQueue.enqueue(Collections.singletonMap(key, value));
    }

    public final void save(String key) {
        persist(key);
    }

    @Override
    public final void saveList(String key) {
        // The later list is edited in place by its callers; its ids follow the list.
        if (key.equals("later")) {
            this.snapshot.episodeIds = idsOf(this.snapshot.episodes);
        }
        persist(key);
    }

    // ----- snapshot views -----

    @Override
    public final LibrarySnapshot getSnapshot() {
        return loadSnapshot();
    }

    public final LibrarySnapshot snapshot() {
        return loadSnapshot();
    }

    public final LibrarySnapshot store() {
        return loadSnapshot();
    }

    public final LibrarySnapshot getData() {
        return loadSnapshot();
    }

    /** The watch history, newest first. */
    public final List<LibraryProgress> getRecent() {
        return loadSnapshot().history;
    }

    // ----- favorites -----

    public final FavoriteList getFavorites() {
        ensureLoaded();
        return new FavoriteList(this.favorites);
    }

    /** isFavorite as the catalog grid asks it (the saved mark on a poster). */
    public final boolean isSaved(String seriesId) {
        return isFavorite(seriesId);
    }

    public final boolean isFavorite(String seriesId) {
        ensureLoaded();
        for (Series series : this.favorites) {
            if (series.id.equals(seriesId)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isKnown(String seriesId) {
        return isFavorite(seriesId);
    }

    /** Adds the series to the favorites (newest first) or removes it; returns the new state. */
    @Override
    public final boolean toggleFavorite(Series series) {
        boolean favorite = !isFavorite(series.id);
        if (favorite) {
            addFavorite(series);
        } else {
            setFavorite(series.id, false);
        }
        return favorite;
    }

    public final boolean toggleFollow(Series series) {
        return toggleFavorite(series);
    }

    /** Adds the series to the favorites unless it is there already. */
    public final void addSeries(Series series) {
        if (!isFavorite(series.id)) {
            addFavorite(series);
        }
    }

    public final void removeFavorite(Series series) {
        setFavorite(series.id, false);
    }

    /**
     * Removing drops the favorite with its group and update record; the watch history stays.
     * Adding needs the series, so it finds it in the history or the later list.
     */
    public final void setFavorite(String seriesId, boolean favorite) {
        ensureLoaded();
        if (favorite) {
            if (isFavorite(seriesId)) {
                return;
            }
            Series series = findSeries(seriesId);
            if (series != null) {
                addFavorite(series);
            }
            return;
        }
        if (!isFavorite(seriesId)) {
            return;
        }
        ArrayList<Series> kept = new ArrayList<>();
        for (Series series : this.favorites) {
            if (!series.id.equals(seriesId)) {
                kept.add(series);
            }
        }
        this.favorites = Collections.unmodifiableList(kept);
        persist("favorites");
        if (this.updates.containsKey(seriesId)) {
            LinkedHashMap<String, FavoriteUpdate> next = new LinkedHashMap<>(this.updates);
            next.remove(seriesId);
            this.updates = Collections.unmodifiableMap(next);
            persist("favoriteUpdates");
        }
        if (this.groups.containsKey(seriesId)) {
            setGroup(seriesId, null);
        }
    }

    private void addFavorite(Series series) {
        ArrayList<Series> next = new ArrayList<>();
        next.add(series);
        next.addAll(this.favorites);
        this.favorites = Collections.unmodifiableList(next);
        persist("favorites");
    }

    private Series findSeries(String seriesId) {
        LibraryProgress progress = this.snapshot.progressById.get(seriesId);
        if (progress != null) {
            return progress.series;
        }
        for (Series series : this.snapshot.episodes) {
            if (series.id.equals(seriesId)) {
                return series;
            }
        }
        return null;
    }

    // ----- favorite episode counts and updates -----

    /**
     * The episode-count record of a favorite, reached under several names. Mask 8 is the update
     * check: it stores the count found (total), the check time and a newer season, and keeps what
     * the user has seen. Any other mask is the user opening the series: everything is seen and the
     * newer season acknowledged. Series that are not favorites only have their count noted.
     */
    public static void record(LibraryRepository library, String seriesId, int count, long timeMs, Series newerSeason, int mask) {
        library.recordEpisodes(seriesId, count, timeMs, newerSeason, (mask & 8) != 0);
    }

    public static void recordProgress$default(LibraryRepository library, String seriesId, int count, long timeMs, Series newerSeason, int mask) {
        record(library, seriesId, count, timeMs, newerSeason, mask);
    }

    public static void saveProgress$default(LibraryRepository library, String seriesId, int count, long timeMs, Series newerSeason, int mask) {
        record(library, seriesId, count, timeMs, newerSeason, mask);
    }

    public static void updateEpisodeCount$default(LibraryRepository library, String seriesId, int count, long timeMs, Series newerSeason, int mask) {
        record(library, seriesId, count, timeMs, newerSeason, mask);
    }

    public static void updateFavorite(LibraryRepository library, String seriesId, int count, long timeMs, Series newerSeason, int mask) {
        record(library, seriesId, count, timeMs, newerSeason, mask);
    }

    public static void updateEpisodes(LibraryRepository library, String seriesId, int count, long timeMs, Series newerSeason, int mask) {
        record(library, seriesId, count, timeMs, newerSeason, mask);
    }

    private void recordEpisodes(String seriesId, int count, long timeMs, Series newerSeason, boolean fromCheck) {
        ensureLoaded();
        if (count > 0) {
            this.episodeCounts.put(seriesId, count);
        }
        if (!isFavorite(seriesId)) {
            return;
        }
        FavoriteUpdate old = this.updates.get(seriesId);
        FavoriteUpdate next;
        if (fromCheck) {
            // The first check of a favorite sets the baseline: nothing counts as new yet.
            int seen = old != null ? old.seen : count;
            String seasonId = newerSeason != null ? newerSeason.id : old != null ? old.newSeasonId : null;
            String seasonTitle = newerSeason != null ? newerSeason.title : old != null ? old.newSeasonTitle : null;
            next = new FavoriteUpdate(count, seen, timeMs, seasonId, seasonTitle, old != null ? old.ackedSeasonId : null);
        } else if (old == null) {
            next = new FavoriteUpdate(count, count, timeMs, null, null, null);
        } else {
            next = new FavoriteUpdate(count, count, old.checkedAt, old.newSeasonId, old.newSeasonTitle, old.newSeasonId != null ? old.newSeasonId : old.ackedSeasonId);
        }
        putUpdate(seriesId, next);
    }

    private void putUpdate(String seriesId, FavoriteUpdate update) {
        if (update.equals(this.updates.get(seriesId))) {
            return;
        }
        LinkedHashMap<String, FavoriteUpdate> next = new LinkedHashMap<>(this.updates);
        next.put(seriesId, update);
        this.updates = Collections.unmodifiableMap(next);
        persist("favoriteUpdates");
    }

    public final FavoriteUpdate getFavoriteUpdate(String seriesId) {
        ensureLoaded();
        return this.updates.get(seriesId);
    }

    /** false: the user has seen the new episodes and season. true: one episode counts as new again. */
    public final void setHasUpdate(String seriesId, boolean hasUpdate) {
        ensureLoaded();
        FavoriteUpdate old = this.updates.get(seriesId);
        if (old == null) {
            return;
        }
        if (hasUpdate) {
            putUpdate(seriesId, new FavoriteUpdate(old.total, Math.min(old.seen, Math.max(0, old.total - 1)), old.checkedAt, old.newSeasonId, old.newSeasonTitle, old.ackedSeasonId));
        } else {
            putUpdate(seriesId, new FavoriteUpdate(old.total, old.total, old.checkedAt, old.newSeasonId, old.newSeasonTitle, old.newSeasonId != null ? old.newSeasonId : old.ackedSeasonId));
        }
    }

    /** How many favorites have new episodes or an unacknowledged newer season. */
    public final Stats getStats() {
        ensureLoaded();
        int count = 0;
        for (Series series : this.favorites) {
            FavoriteUpdate update = this.updates.get(series.id);
            if (update != null && update.hasUpdate()) {
                count++;
            }
        }
        return new Stats(count);
    }

    /** The favorite's line on the favorites tab: its news, where the user is, and its group. */
    public final String getLabel(String seriesId) {
        ensureLoaded();
        ArrayList<String> parts = new ArrayList<>();
        FavoriteUpdate update = this.updates.get(seriesId);
        if (update != null && update.newSeasonId != null && !update.newSeasonId.equals(update.ackedSeasonId)) {
            parts.add("新一季《" + update.newSeasonTitle + "》");
        }
        if (update != null && update.total > update.seen) {
            parts.add("更新 " + (update.total - update.seen) + " 集");
        } else if (update != null && update.total > 0) {
            parts.add("共 " + update.total + " 集");
        }
        LibraryProgress progress = this.snapshot.progressById.get(seriesId);
        if (progress != null) {
            parts.add(isCompleted(seriesId) ? "整剧已看完" : "看到第 " + (progress.episodeIndex + 1) + " 集");
        } else {
            parts.add("未观看");
        }
        String group = this.groups.get(seriesId);
        if (group != null) {
            parts.add(group);
        }
        return String.join(" · ", parts);
    }

    public final String describe(String seriesId) {
        return getLabel(seriesId);
    }

    // ----- favorite groups -----

    /** The group names in use, in the order they were first given. */
    @Override
    public final List<String> toGroupNamesMapped() {
        ensureLoaded();
        return new ArrayList<>(new LinkedHashSet<>(this.groups.values()));
    }

    public final String getGroup(String seriesId) {
        ensureLoaded();
        return this.groups.get(seriesId);
    }

    /** Puts the series in the named group, or in none for null. */
    public final void setGroup(String seriesId, String name) {
        ensureLoaded();
        LinkedHashMap<String, String> next = new LinkedHashMap<>(this.groups);
        if (name == null) {
            if (next.remove(seriesId) == null) {
                return;
            }
        } else {
            next.put(seriesId, name);
        }
        this.groups = Collections.unmodifiableMap(next);
        persist("favoriteGroups");
    }

    /** Puts the series in a group by a new name: false when the name is blank, too long, or one group too many. */
    public final boolean createGroup(String seriesId, String name) {
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty() || trimmed.length() > GROUP_NAME_LIMIT) {
            return false;
        }
        List<String> names = toGroupNamesMapped();
        if (!names.contains(trimmed) && names.size() >= GROUP_LIMIT) {
            return false;
        }
        setGroup(seriesId, trimmed);
        return true;
    }

    /** The key of the catalog type chip that is selected. */
    public final String selectedCategory() {
        return currentType().key;
    }

    // ----- progress and history -----

    public final LibraryProgress getProgress(String seriesId) {
        return loadSnapshot().progressById.get(seriesId);
    }

    public final LibraryProgress findProgress(String seriesId) {
        return getProgress(seriesId);
    }

    public final LibraryProgress progressFor(String seriesId) {
        return getProgress(seriesId);
    }

    /**
     * Upserts the series' row at the head of the history and adds the episode to the ids watched.
     * Nothing is recorded while remembering progress is switched off.
     */
    @Override
    public final void applyProgress(LibraryProgress progress) {
        ensureLoaded();
        if (!isRememberProgress()) {
            return;
        }
        String seriesId = progress.series.id;
        LibraryProgress old = this.snapshot.progressById.get(seriesId);
        LinkedHashSet<String> watched = new LinkedHashSet<>();
        if (old != null) {
            watched.addAll(old.watchedEpisodeIds);
        }
        watched.addAll(progress.watchedEpisodeIds);
        watched.add(progress.episodeId);
        ArrayList<LibraryProgress> rows = new ArrayList<>();
        rows.add(progress.withWatched(Collections.unmodifiableSet(watched)));
        for (LibraryProgress row : this.snapshot.history) {
            if (!row.series.id.equals(seriesId) && rows.size() < HISTORY_LIMIT) {
                rows.add(row);
            }
        }
        setHistory(rows);
        persist("history");
    }

    public final void recordProgress(LibraryProgress progress) {
        applyProgress(progress);
    }

    /** Deletes the series' progress; a favorite stays a favorite. */
    public final void removeSeries(String seriesId) {
        ensureLoaded();
        if (!this.snapshot.progressById.containsKey(seriesId)) {
            return;
        }
        ArrayList<LibraryProgress> rows = new ArrayList<>();
        for (LibraryProgress row : this.snapshot.history) {
            if (!row.series.id.equals(seriesId)) {
                rows.add(row);
            }
        }
        setHistory(rows);
        persist("history");
    }

    public final void remove(String seriesId) {
        removeSeries(seriesId);
    }

    public final void clearHistory() {
        ensureLoaded();
        setHistory(Collections.<LibraryProgress>emptyList());
        persist("history");
    }

    /** Watched to the end: the last episode known for the series is marked completed. */
    public final boolean isCompleted(String seriesId) {
        return isCompleted(getProgress(seriesId));
    }

    private boolean isCompleted(LibraryProgress progress) {
        if (progress == null || !progress.completed) {
            return false;
        }
        Integer count = this.episodeCounts.get(progress.series.id);
        FavoriteUpdate update = this.updates.get(progress.series.id);
        int total = count != null ? count : update != null ? update.total : 0;
        return total > 0 && progress.episodeIndex >= total - 1;
    }

    public final boolean isSeriesCompleted(String seriesId) {
        return isCompleted(seriesId);
    }

    private void setHistory(List<LibraryProgress> rows) {
        List<LibraryProgress> list = Collections.unmodifiableList(new ArrayList<>(rows));
        LinkedHashMap<String, LibraryProgress> byId = new LinkedHashMap<>();
        for (LibraryProgress row : list) {
            byId.put(row.series.id, row);
        }
        // Progress is recorded before the count check below reads it.
        this.snapshot.setHistory(list, Collections.unmodifiableMap(byId), this.snapshot.continueItems);
        ArrayList<Series> continuing = new ArrayList<>();
        for (LibraryProgress row : list) {
            if (!isCompleted(row)) {
                continuing.add(row.series);
            }
        }
        this.snapshot.continueItems = Collections.unmodifiableList(continuing);
    }

    // ----- saved searches -----

    public final SearchHistory getHistory() {
        return new SearchHistory(loadSnapshot().searches);
    }

    public final SearchHistory getSearchHistory() {
        return getHistory();
    }

    /** Puts the search at the head of the saved searches. */
    public final void recordSearch(String query, ItemType type) {
        ensureLoaded();
        String trimmed = query.trim();
        if (trimmed.isEmpty()) {
            return;
        }
        RecentSearch search = new RecentSearch(trimmed, type);
        ArrayList<RecentSearch> rows = new ArrayList<>();
        rows.add(search);
        for (RecentSearch row : this.snapshot.searches) {
            if (!row.query.equals(trimmed) && rows.size() < SEARCH_LIMIT) {
                rows.add(row);
            }
        }
        this.snapshot.searches = Collections.unmodifiableList(rows);
        persist("searches");
    }

    // ----- hidden recommendations -----

    public final HiddenRecommendations getRecommendations() {
        ensureLoaded();
        return this.hidden;
    }

    public final HiddenRecommendations getState() {
        return getRecommendations();
    }

    /** The hidden recommendations again, as the home banner list reads them (ActionCallback). */
    public final HiddenRecommendations getSettings() {
        return getRecommendations();
    }

    public final void hideRecommendation(String seriesId) {
        ensureLoaded();
        LinkedHashSet<String> next = new LinkedHashSet<>(currentHidden());
        if (next.add(seriesId)) {
            Set<String> set = Collections.unmodifiableSet(next);
            this.hidden.items = set;
            this.hidden.hiddenIds = set;
            this.hiddenSynced = set;
            persist("hidden");
        }
    }

    public final boolean isHidden(String seriesId) {
        ensureLoaded();
        return currentHidden().contains(seriesId);
    }

    /** The hidden ids; callers replace them under either name, so the one changed last wins. */
    private Set<String> currentHidden() {
        Set<String> current = this.hidden.items != this.hiddenSynced ? this.hidden.items : this.hidden.hiddenIds;
        if (current == null) {
            current = Collections.emptySet();
        }
        this.hidden.items = current;
        this.hidden.hiddenIds = current;
        this.hiddenSynced = current;
        return current;
    }

    // ----- skip marks -----

    @Override
    public final SkipMark getSkipMark(String seriesId) {
        return getSkipMarks().get(seriesId);
    }

    @Override
    public final Map<String, SkipMark> getSkipMarks() {
        ensureLoaded();
        return this.skipMarks;
    }

    // ----- settings -----

    private Object setting(String key, Object fallback) {
        Object value = this.settings.get(key);
        if (value != null) {
            return value;
        }
        Object stored = this.prefs.getValue().getAll().get(key);
        return stored != null && stored.getClass() == fallback.getClass() ? stored : fallback;
    }

    private void putSetting(String key, Object value) {
        this.settings.put(key, value);
        this.libraryQueue.enqueue(Collections.singletonMap(key, value));
    }

    @Override
    public final boolean isAutoNextEnabled() {
        return (Boolean) setting("autoNext", Boolean.TRUE);
    }

    public final boolean isAutoNext() {
        return isAutoNextEnabled();
    }

    public final void setAutoNext(boolean value) {
        putSetting("autoNext", value);
    }

    public final boolean isAutoSeason() {
        return (Boolean) setting("autoSeason", Boolean.TRUE);
    }

    public final void setAutoSeason(boolean value) {
        putSetting("autoSeason", value);
    }

    public final boolean isCacheNextEpisodes() {
        return (Boolean) setting("cacheNextEpisodes", Boolean.TRUE);
    }

    public final void setCacheNextEpisodes(boolean value) {
        putSetting("cacheNextEpisodes", value);
    }

    public final boolean isRememberProgress() {
        return (Boolean) setting("rememberProgress", Boolean.TRUE);
    }

    public final void setRememberProgress(boolean value) {
        putSetting("rememberProgress", value);
    }

    public final boolean isFillScreen() {
        return (Boolean) setting("fillScreen", Boolean.FALSE);
    }

    public final void setFillScreen(boolean value) {
        putSetting("fillScreen", value);
    }

    /** The phone player's picture mode (画面模式), by name; FIT when unset or unknown. */
    public final app.playback.PictureMode getPictureMode() {
        Object name = setting("pictureMode", app.playback.PictureMode.FIT.name());
        for (app.playback.PictureMode mode : app.playback.PictureMode.values()) {
            if (mode.name().equals(name)) return mode;
        }
        return app.playback.PictureMode.FIT;
    }

    @Override
    public final void setPictureMode(app.playback.PictureMode mode) {
        putSetting("pictureMode", mode.name());
    }

    public final boolean isOptionEnabled() {
        return (Boolean) setting("libraryOption", Boolean.FALSE);
    }

    public final void setOptionEnabled(boolean value) {
        putSetting("libraryOption", value);
    }

    /** The default stream height in pixels (480, 720 or 1080). */
    public final int getQuality() {
        return (Integer) setting("quality", 1080);
    }

    public final int getMaxHeight() {
        return getQuality();
    }

    public final void setDefaultQuality(int height) {
        putSetting("quality", height);
    }

    public final void setHeight(int height) {
        setDefaultQuality(height);
    }

    public final float getPlaybackSpeed() {
        return (Float) setting("playbackSpeed", 1.0f);
    }

    public final void setPlaybackSpeed(float speed) {
        putSetting("playbackSpeed", speed);
    }

    public final void setSpeed(float speed) {
        setPlaybackSpeed(speed);
    }

    @Override
    public final boolean isDanmakuEnabled() {
        return (Boolean) setting("danmaku", Boolean.TRUE);
    }

    public final void setDanmakuEnabled(boolean value) {
        putSetting("danmaku", value);
    }

    /** Danmaku opacity in percent. */
    public final int getOpacity() {
        return (Integer) setting("danmakuOpacity", 100);
    }

    public final void setOpacity(int percent) {
        putSetting("danmakuOpacity", percent);
    }

    public final int getDanmakuOpacity() {
        return getOpacity();
    }

    public final void setDanmakuOpacity(int percent) {
        setOpacity(percent);
    }

    /** Danmaku font size as an index into SpeedSizeLabels.sizeLabels. */
    public final int getSizeIndex() {
        return (Integer) setting("danmakuSize", 2);
    }

    public final void setSizeIndex(int index) {
        putSetting("danmakuSize", index);
    }

    public final int getDanmakuFontSize() {
        return getSizeIndex();
    }

    public final void setDanmakuFontSize(int index) {
        setSizeIndex(index);
    }

    /** Danmaku speed as an index into SpeedSizeLabels.speedLabels. */
    public final int getSpeedIndex() {
        return (Integer) setting("danmakuSpeed", 2);
    }

    public final void setSpeedIndex(int index) {
        putSetting("danmakuSpeed", index);
    }

    public final int getDanmakuSpeed() {
        return getSpeedIndex();
    }

    public final void setDanmakuSpeed(int index) {
        setSpeedIndex(index);
    }

    /** How many danmaku lines show, from 1. */
    public final int getLineCount() {
        return (Integer) setting("danmakuLines", 3);
    }

    public final void setLineCount(int lines) {
        putSetting("danmakuLines", lines);
    }

    public final int getDanmakuLines() {
        return getLineCount();
    }

    public final void setDanmakuLines(int lines) {
        setLineCount(lines);
    }

    /** The discovery filter of the catalog type in use, with the default filter values. */
    @Override
    public final DiscoveryFilter getDiscoveryFilter() {
        return new DiscoveryFilter(getItemType(), new DiscoverySelection());
    }

    /** The catalog content type last chosen. */
    public final ItemType getItemType() {
        String key = (String) setting("itemType", ItemType.REAL.key);
        for (ItemType type : ItemType.values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return ItemType.REAL;
    }

    public final ItemType currentType() {
        return getItemType();
    }

    public final ItemType getType() {
        return getItemType();
    }

    /** The content type searches run in (SearchEditorActionListener2, the self-check). */
    public final ItemType getCurrentSource() {
        return getItemType();
    }

    public final ItemType getSearchSource() {
        return getItemType();
    }

    public final void setItemType(ItemType type) {
        putSetting("itemType", type.key);
    }

    /** The favorites sort order chosen on the favorites tab. */
    public static String defaultSort() {
        return UiSettings.getSetting("favoriteSort", "added");
    }

    /** The phone's start orientation, by OrientationMode name. */
    public static String getOrientationName() {
        return UiSettings.getSetting("orientationMode", "");
    }

    // ----- reading the stored lists -----

    static Series parseSeries(JSONObject json) {
        JSONObject release = json.optJSONObject("release");
        return new Series(json.optString("id"), json.optString("title"), json.optString("cover"), json.optString("description"), json.optString("badge"),
            json.optString("tags"), release == null ? null : new ReleaseInfo(release.optLong("publishAt"), release.optString("date"), release.optString("note")));
    }

    static List<Series> readSeriesList(String text) {
        ArrayList<Series> list = new ArrayList<>();
        if (text != null) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    Series series = parseSeries(array.getJSONObject(i));
                    if (!series.id.isEmpty()) {
                        list.add(series);
                    }
                }
            } catch (Exception e) {
                android.util.Log.w("NativeApp", "library list unreadable", e);
            }
        }
        return Collections.unmodifiableList(list);
    }

    static List<LibraryProgress> readHistory(String text) {
        ArrayList<LibraryProgress> list = new ArrayList<>();
        if (text != null) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    JSONObject series = row.optJSONObject("series");
                    if (series == null) {
                        continue;
                    }
                    LinkedHashSet<String> watched = new LinkedHashSet<>();
                    JSONArray ids = row.optJSONArray("watchedEpisodeIds");
                    for (int j = 0; ids != null && j < ids.length(); j++) {
                        watched.add(ids.getString(j));
                    }
                    list.add(new LibraryProgress(parseSeries(series), row.optString("episodeId"), row.optInt("episodeIndex"), row.optLong("position"),
                        row.optLong("duration"), row.optBoolean("completed"), row.optLong("updatedAt"), Collections.unmodifiableSet(watched)));
                }
            } catch (Exception e) {
                android.util.Log.w("NativeApp", "library history unreadable", e);
            }
        }
        return list;
    }

    static List<RecentSearch> readSearches(String text) {
        ArrayList<RecentSearch> list = new ArrayList<>();
        if (text != null) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    String typeKey = row.optString("type");
                    ItemType type = ItemType.REAL;
                    for (ItemType candidate : ItemType.values()) {
                        if (candidate.key.equals(typeKey)) {
                            type = candidate;
                        }
                    }
                    list.add(new RecentSearch(row.optString("query"), type));
                }
            } catch (Exception e) {
                android.util.Log.w("NativeApp", "library searches unreadable", e);
            }
        }
        return Collections.unmodifiableList(list);
    }

    static Map<String, FavoriteUpdate> readUpdates(String text) {
        LinkedHashMap<String, FavoriteUpdate> map = new LinkedHashMap<>();
        if (text != null) {
            try {
                JSONObject json = new JSONObject(text);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject row = json.getJSONObject(key);
                    map.put(key, new FavoriteUpdate(row.optInt("total"), row.optInt("seen"), row.optLong("checkedAt"), optNullableString(row, "newSeasonId"),
                        optNullableString(row, "newSeasonTitle"), optNullableString(row, "ackedSeasonId")));
                }
            } catch (Exception e) {
                android.util.Log.w("NativeApp", "library updates unreadable", e);
            }
        }
        return Collections.unmodifiableMap(map);
    }

    static Map<String, String> readStringMap(String text) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (text != null) {
            try {
                JSONObject json = new JSONObject(text);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.getString(key));
                }
            } catch (Exception e) {
                android.util.Log.w("NativeApp", "library map unreadable", e);
            }
        }
        return Collections.unmodifiableMap(map);
    }

    static Set<String> readStringSet(String text) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        if (text != null) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    set.add(array.getString(i));
                }
            } catch (Exception e) {
                android.util.Log.w("NativeApp", "library ids unreadable", e);
            }
        }
        return Collections.unmodifiableSet(set);
    }

    /** {"<id>":{"intro":s,"outro":s}}, at most 200 marks, oldest dropped first. */
    static Map<String, SkipMark> readSkipMarks(String text) {
        LinkedHashMap<String, SkipMark> map = new LinkedHashMap<>();
        if (text != null) {
            try {
                JSONObject json = new JSONObject(text);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject row = json.getJSONObject(key);
                    int intro = row.optInt("intro");
                    int outro = row.optInt("outro");
                    if (intro >= 0 && intro <= 600 && outro >= 0 && outro <= 600 && (intro > 0 || outro > 0)) {
                        map.put(key, new SkipMark(intro, outro));
                    }
                }
            } catch (Exception e) {
                android.util.Log.w("NativeApp", "skip marks unreadable", e);
            }
        }
        while (map.size() > SKIP_MARK_LIMIT) {
            map.remove(map.keySet().iterator().next());
        }
        return map;
    }

    static String skipMarksJson(Map<String, SkipMark> marks) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, SkipMark> entry : marks.entrySet()) {
                json.put(entry.getKey(), new JSONObject().put("intro", entry.getValue().introSeconds).put("outro", entry.getValue().outroSeconds));
            }
            return json.toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String optNullableString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    private static Set<String> idsOf(List<Series> list) {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        for (Series series : list) {
            ids.add(series.id);
        }
        return Collections.unmodifiableSet(ids);
    }

    // ----- views handed to callers -----

    /** The favorites, newest first. */
    public static final class FavoriteList {
        public final List<Series> items;

        FavoriteList(List<Series> items) {
            this.items = items;
        }
    }

    /** The saved searches, newest first. */
    public static final class SearchHistory {
        public final List<RecentSearch> entries;

        SearchHistory(List<RecentSearch> entries) {
            this.entries = entries;
        }
    }

    /** How many favorites have news. */
    public static final class Stats {
        public final int count;

        Stats(int count) {
            this.count = count;
        }
    }

    /** The hidden recommendation ids, replaced as a whole under either name, then saved under "hidden". */
    public static final class HiddenRecommendations {
        public Set<String> items = Collections.emptySet();
        public Set<String> hiddenIds = Collections.emptySet();
    }

    /** The library writer under the names the cache code uses. */
    public static final class Writes {
        public final DelayedWriteQueue queue;

        Writes(DelayedWriteQueue queue) {
            this.queue = queue;
        }

        public void enqueue(Map values) {
            this.queue.enqueue(values);
        }

        public void dispatch(Map values) {
            enqueue(values);
        }

        public void save(Map values) {
            enqueue(values);
        }

        public void putAll(Map values) {
            enqueue(values);
        }

        public void flush() {
            this.queue.flush();
        }
    }
}
