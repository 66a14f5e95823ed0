/*
 * Keeps a disk library of offline series episodes in an offline-library folder, with library.json
 * as its index. seriesById holds one DownloadItem per series, progressByKey holds the
 * SelectionState of each series whose download round is open, and activeTasks holds one TaskSlot
 * per running episode. mergeSeries records requests and opens a round, scheduleDownloads closes
 * finished rounds and starts episodes on downloadPool up to maxConcurrent, and saveIndex persists
 * the items. publishSnapshot makes changes visible to readers; the constructor, enqueue and
 * saveConcurrencyLimit run their work on the single-thread downloadExecutor.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.EpisodeDownloadRunnable;
import app.playback.DownloadThreadFactory;
import app.playback.NamedThreadFactory2;
import app.playback.OfflineDownloader;
import app.playback.Series;
import app.playback.SeriesDetail;
import app.playback.ValueOrderComparator;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.io.FilesKt;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class OfflineLibrary {

    /**
     * Five threads, the same as the upper bound of maxConcurrent, so every slot scheduleDownloads
     * may fill gets a thread without waiting.
     */
    public final ExecutorService downloadPool;
    /**
     * Single thread, so the initial load, enqueue work and limit changes run one at a time in
     * submission order.
     */
    public final ExecutorService downloadExecutor;
    public final ExecutorService storageExecutor;
    public final Handler mainHandler;

    public final Lazy seriesState;
    public final Lazy episodeState;

    public final ServiceFactory progressRunner;

    /**
     * Per series id, the SelectionState of an open round: selected holds the episode ids already
     * started in it, and entries maps episode ids to messages that become the series message when
     * the round closes. Insertion order matters, because scheduleDownloads serves the first series
     * in this order.
     */
    public final LinkedHashMap progressByKey;

    /**
     * Copy-on-write, so adding or removing a listener from another thread does not disturb an
     * iteration already in progress.
     */
    public final CopyOnWriteArraySet listeners;

    public static final Object defaultFactory = new Object();
    // The same lock under the name ActivityAction reads.
    public static final Object companion = defaultFactory;

    // Only purely numeric episode ids are accepted
    public static final Regex numericIdPattern = new Regex("[0-9]{1,30}");

    public static volatile OfflineLibrary instance;
    public final Context appContext;
    public final File offlineRoot;
    public final File libraryFile;
    public final AtomicInteger activeCount;
    public final LinkedHashMap seriesById;
    /**
     * Running downloads keyed by series and episode; its size is what scheduleDownloads compares
     * with maxConcurrent.
     */
    public final LinkedHashMap activeTasks;
    /**
     * Series ids whose files are being deleted; while an id is here, mergeSeries stashes new
     * requests in pendingSeries and deleteSeriesFiles replays them after the delete.
     */
    public final LinkedHashSet pendingKeys;
    public final LinkedHashMap pendingSeries;
    /**
     * Guards reservedBytes in reserveSpace and in downloadEpisode's per-attempt cleanup.
     */
    public final Object resumeLock;
    public final LinkedHashMap reservedBytes;
    /**
     * readConcurrencyLimit and saveConcurrencyLimit both clamp to 1..5 before a value is stored
     * here.
     */
    public int maxConcurrent;
    /**
     * Replaced as a whole by publishSnapshot and volatile, so a reader on any thread sees either
     * the old list or the new one.
     */
    public volatile List snapshot;
    /**
     * Holds the message of the last failed saveIndex and is emptied by each successful save.
     */
    public volatile String lastError;
    /** lastError under the name the offline list panel reads (kept equal to it). */
    public volatile String hint = "";
    public volatile boolean closed;
    // The same "loaded" flag under the names DialogHelper (ready) and RecentListUpdater (active) read.
    public volatile boolean ready;
    public volatile boolean active;
    // The same maps under the names ReplaceEntryTask reads.
    public final LinkedHashMap items;
    public final LinkedHashMap tokens;
    // Not used by the library itself; callers run their detail loads on it.
    public final ExecutorService executor;

    public OfflineLibrary(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained by the
        // library.
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
        File externalFilesDir = applicationContext.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is used instead.
        this.offlineRoot = new File(externalFilesDir == null ? applicationContext.getFilesDir() : externalFilesDir, "offline-library");
        this.libraryFile = new File(offlineRoot, "library.json");
        this.downloadExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory2(4));
        this.activeCount = new AtomicInteger();
        this.downloadPool = Executors.newFixedThreadPool(5, new DownloadThreadFactory(1, this));
        this.storageExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory2(5));
        this.mainHandler = new Handler(Looper.getMainLooper());
        ServiceFactory serviceFactory = new ServiceFactory(this, 0);
        this.seriesState = LazyKt.lazy(serviceFactory);
        ServiceFactory serviceFactory2 = new ServiceFactory(this, 1);
        this.episodeState = LazyKt.lazy(serviceFactory2);
        this.progressRunner = new ServiceFactory(this, 2);
        this.seriesById = new LinkedHashMap();
        this.progressByKey = new LinkedHashMap();
        this.activeTasks = new LinkedHashMap();
        this.pendingKeys = new LinkedHashSet();
        this.pendingSeries = new LinkedHashMap();
        this.resumeLock = new Object();
        this.reservedBytes = new LinkedHashMap();
        this.items = this.seriesById;
        this.tokens = this.progressByKey;
        this.executor = this.storageExecutor;
        int readConcurrencyLimit = readConcurrencyLimit();
        this.maxConcurrent = readConcurrencyLimit;
        this.listeners = new CopyOnWriteArraySet();
        this.snapshot = EmptyList.INSTANCE;
        this.lastError = "";
        ExecutorService executorService = this.downloadExecutor;
        // Queued last, once every field is set, and on downloadExecutor, so work that enqueue or
        // saveConcurrencyLimit posts afterwards runs only after this initial load.
        Runnable loadTask = new OfflineLoadTask(this, 0);
        executorService.execute(loadTask);
    }

    /** Adds the chosen episodes of detail and starts them, on downloadExecutor (ResultPostAction 4). */
    public final void enqueue(SeriesDetail detail, Collection episodeIds) {
        this.downloadExecutor.execute(new app.core.ResultPostAction(this, detail, episodeIds, 4));
    }

    /** The published snapshot, as the Kotlin dialog reads it. */
    public final List<DownloadItem> getCollections() {
        return this.snapshot;
    }

    /** The published snapshot under the name the TV offline list reads (snapshot().items). */
    public final Snapshot snapshot() {
        return new Snapshot(this.snapshot);
    }

    /** One published snapshot: the series with offline episodes, most recently changed first. */
    public static final class Snapshot {
        public final List<DownloadItem> items;

        public Snapshot(List<DownloadItem> items) {
            this.items = items;
        }
    }

    /** The saved watch progress of a series (the library's history row), or null. */
    public final app.playback.LibraryProgress progressFor(String seriesId) {
        // Builds a fresh LibraryRepository on each call instead of keeping one.
        return new LibraryRepository(this.appContext).progressFor(seriesId);
    }

    /**
     * Saves the parallel download count (kept within 1–5), then applies it on downloadExecutor: the
     * next scheduling pass already uses it (as TaskDispatcher 15 and UiActionTask 3 do).
     */
    public final void saveConcurrencyLimit(int count) {
        // Counts out of range are clamped, e.g. 0 becomes 1 and 9 becomes 5. The setting is saved
        // at once on the caller's thread, but the field changes only when the posted task runs.
        // Lowering the limit stops no running download, since scheduleDownloads only starts new
        // ones while activeTasks is smaller than the limit.
        int clamped = RangesKt.coerceIn(count, 1, 5);
        UiSettings.setSetting(clamped, "offlineDownloadConcurrency");
        this.downloadExecutor.execute(() -> {
            this.maxConcurrent = clamped;
            scheduleDownloads();
            publishSnapshot();
        });
    }

    /** Same as publishSnapshot. */
    public final void notifyChanged() {
        publishSnapshot();
    }

    /**
     * A missing cache, a missing key or a non-Integer value gives 3, and any stored value is
     * clamped, so 8 reads as 5.
     */
    public static int readConcurrencyLimit() {
        Object obj;
        Map map = UiSettings.cache;
        Integer num = null;
        if (map != null) {
            obj = map.get("offlineDownloadConcurrency");
        } else {
            obj = null;
        }
        if (obj instanceof Integer) {
            num = (Integer) obj;
        }
        return RangesKt.coerceIn(num != null ? num.intValue() : 3, 1, 5);
    }

    /**
     * Reads the array at key str, keeps only strings that fully match numericIdPattern, then drops
     * repeats in first-seen order, e.g. [12, x, 12, 07] gives [12, 07]. A missing key or a
     * non-array value throws JSONException.
     */
    public static final List readStringList(String str, JSONObject jSONObject) throws JSONException {
        JSONArray jSONArray = jSONObject.getJSONArray(str);
        IntRange range = RangesKt.until(0, jSONArray.length());
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator it = range.iterator();
        while (((IntProgressionIterator) it).hasNext()) {
            arrayList.add(jSONArray.getString(((IntProgressionIterator) it).nextInt()));
        }
        ArrayList arrayList2 = new ArrayList();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            String value = (String) next;
            Intrinsics.checkNotNull(value);
            if (numericIdPattern.matches(value)) {
                arrayList2.add(next);
            }
        }
        return CollectionsKt.distinct(arrayList2);
    }

    /**
     * Deletes a series folder only when its id is pending and no running slot belongs to that
     * series; otherwise it returns with nothing changed and the id still pending.
     */
    public final void deleteSeriesFiles(String seriesId) {
        LinkedHashSet linkedHashSet = this.pendingKeys;
        if (linkedHashSet.contains(seriesId)) {
            boolean z = false;
            Set keySet = this.activeTasks.keySet();
            if (keySet == null || !keySet.isEmpty()) {
                Iterator it = keySet.iterator();
                while (it.hasNext()) {
                    if (Intrinsics.areEqual(((SeriesEpisodeKey) it.next()).seriesId, seriesId)) {
                        z = true;
                        break;
                    }
                }
            }
            if (!z) {
                FilesKt.deleteRecursively(new File(this.offlineRoot, seriesId));
                linkedHashSet.remove(seriesId);
                // With the id no longer pending, the replayed mergeSeries applies the stashed
                // episodes and selection to seriesById instead of stashing them again.
                Pair pending = (Pair) this.pendingSeries.remove(seriesId);
                if (pending != null) {
                    mergeSeries((SeriesDetail) pending.getFirst(), (Set) pending.getSecond());
                }
            }
        }
    }

    /**
     * Tries the episode up to three times, each attempt an OfflineDownloadTask run through
     * slot.queue.runWithDeadline, and returns the first Episode an attempt yields; after three
     * failures it rethrows the last exception.
     */
    public final Episode downloadEpisode(String seriesId, String episodeId, int index, TaskSlot slot) {
        try {
            File file = episodeFile(seriesId, episodeId);
            File parentFile = file.getParentFile();
            Intrinsics.checkNotNull(parentFile);
            // mkdirs also returns false when another thread created the folder at the same moment,
            // so isDirectory is checked again before giving up.
            if (!parentFile.isDirectory() && !parentFile.mkdirs() && !parentFile.isDirectory()) {
                throw new IllegalStateException("\u65e0\u6cd5\u521b\u5efa\u79bb\u7ebf\u76ee\u5f55");
            }
            // Attempts use sibling files next to the target, e.g. 34.mp4.part and 34.mp4.resume
            // beside 34.mp4.
            File file2 = new File(file.getPath() + ".part");
            File file3 = new File(file.getPath() + ".resume");
            Exception exc = null;
            for (int i2 = 0; i2 < 3; i2++) {
                slot.queue.checkActive();
                Episode episode = null;
                boolean failed = false;
                try {
                    try {
                        episode = (Episode) slot.queue.runWithDeadline(new OfflineDownloadTask(this, episodeId, i2, slot, file3, file2, file, index, seriesId));
                    } catch (Exception e2) {
                        exc = e2;
                        failed = true;
                        slot.queue.checkActive();
                    }
                } catch (Throwable th) {
                    // Reached when checkActive throws inside the catch above or a non-Exception
                    // Throwable escapes; the slot's downloader and its reserved bytes are still
                    // released before the throwable propagates.
                    slot.pending = null;
                    synchronized (this.resumeLock) {
                        Long l3 = (Long) this.reservedBytes.remove(slot);
                    }
                    throw th;
                }
                // Each attempt, failed or not, clears the slot's downloader and frees its
                // reservation, so the next attempt reserves space afresh.
                slot.pending = null;
                synchronized (this.resumeLock) {
                    Long l = (Long) this.reservedBytes.remove(slot);
                }
                if (!failed) {
                    return episode;
                }
            }
            throw exc == null ? new IOException("\u4e0b\u8f7d\u5931\u8d25") : exc;
        } catch (Throwable th) {
            // Rethrows the caught Throwable unchanged, so callers get the original IOException or
            // other exception rather than a wrapper.
            throw sneakyThrow(th);
        }
    }

    /**
     * Layout is root/seriesId/episodeId.mp4, e.g. series 12 and episode 34 give
     * offline-library/12/34.mp4.
     */
    public final File episodeFile(String str, String str2) {
        return new File(new File(this.offlineRoot, str), str2 + ".mp4");
    }

    /**
     * Opens a new round for a series with pending selected episodes: ids that have an entry are
     * removed from selected so they can start again, the messages are cleared, and the item is
     * copied with an empty message before scheduling.
     */
    public final void resetSeriesProgress(String seriesId) {
        LinkedHashMap linkedHashMap = this.seriesById;
        DownloadItem series = (DownloadItem) linkedHashMap.get(seriesId);
        if (series == null) {
            return;
        }
        // Nothing left to download: only republish, and no SelectionState is created.
        if (series.pendingSelectedIds().isEmpty()) {
            publishSnapshot();
            return;
        }
        LinkedHashMap linkedHashMap2 = this.progressByKey;
        Object obj = linkedHashMap2.get(seriesId);
        if (obj == null) {
            obj = new SelectionState();
            linkedHashMap2.put(seriesId, obj);
        }
        SelectionState selectionState = (SelectionState) obj;
        LinkedHashMap linkedHashMap3 = selectionState.entries;
        Set selected = selectionState.selected;
        Set keySet = linkedHashMap3.keySet();
        Intrinsics.checkNotNullExpressionValue(keySet, "<get-keys>(...)");
        selected.removeAll(keySet);
        linkedHashMap3.clear();
        linkedHashMap.put(seriesId, DownloadItem.copy(series, null, null, null, null, true, null, "", 0L, 175));
        scheduleDownloads();
        publishSnapshot();
    }

    /**
     * Searches the published snapshot, not seriesById, so an episode is found only after a
     * publishSnapshot. It returns the path for the first series whose downloaded list has the id,
     * without checking that the file exists, or null when no series has it.
     */
    public final File findEpisodeFile(String episodeId) {
        DownloadItem downloadItem;
        Intrinsics.checkNotNullParameter(episodeId, "episodeId");
        Iterator it = this.snapshot.iterator();
        outer:
        while (true) {
            if (!it.hasNext()) {
                downloadItem = null;
                break;
            }
            downloadItem = (DownloadItem) it.next();
            List list = downloadItem.downloaded;
            if (list != null && list.isEmpty()) {
                continue;
            }
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                if (Intrinsics.areEqual(((Episode) it2.next()).id, episodeId)) {
                    break outer;
                }
            }
        }
        DownloadItem downloadItem2 = downloadItem;
        if (downloadItem2 != null) {
            return episodeFile(downloadItem2.series.id, episodeId);
        }
        return null;
    }

    /**
     * Writes every item (series JSON, episode ids, selected ids, downloaded episodes with id,
     * number, size and quality, and updatedAt) to library.tmp, then renames that over
     * library.json, so the index is replaced only by a fully written file. Failures are caught:
     * the message, or a fixed fallback, goes to lastError and hint and false is returned; both
     * outcomes publish a snapshot.
     */
    public final boolean saveIndex() {
        boolean z = false;
        String string;
        try {
            // A missing root that cannot be created becomes an exception, so the catch below
            // reports it like any other save failure.
            if (!this.offlineRoot.isDirectory() && !this.offlineRoot.mkdirs()) {
                z = true;
            }
            if (z) {
                throw new IllegalStateException("\u65e0\u6cd5\u521b\u5efa\u79bb\u7ebf\u76ee\u5f55");
            }
            JSONArray jSONArray = new JSONArray();
            Iterable values = this.seriesById.values();
            Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
            for (DownloadItem downloadItem : (Iterable<DownloadItem>) values) {
                JSONArray jSONArray2 = new JSONArray();
                for (Episode episode : (List<Episode>) downloadItem.downloaded) {
                    jSONArray2.put(new JSONObject().put("id", episode.id).put("number", episode.number).put("size", episode.size).put("quality", episode.quality));
                }
                jSONArray.put(new JSONObject().put("series", downloadItem.series.toJson()).put("episodes", new JSONArray(downloadItem.episodeIds)).put("selected", new JSONArray(CollectionsKt.toList(downloadItem.selected))).put("downloaded", jSONArray2).put("updatedAt", downloadItem.updatedAt));
            }
            File file = new File(this.offlineRoot, "library.tmp");
            String string2 = jSONArray.toString();
            Intrinsics.checkNotNullExpressionValue(string2, "toString(...)");
            FilesKt.writeText(file, string2, Charsets.UTF_8);
            if (!file.renameTo(this.libraryFile)) {
                throw new IllegalStateException("\u79bb\u7ebf\u7d22\u5f15\u4fdd\u5b58\u5931\u8d25");
            }
            this.lastError = "";
            this.hint = "";
            publishSnapshot();
            return true;
        } catch (Exception e2) {
            String message = e2.getMessage();
            if (message != null) {
                string = message;
            } else {
                string = "\u79bb\u7ebf\u7d22\u5f15\u4fdd\u5b58\u5931\u8d25";
            }
            this.lastError = string;
            this.hint = string;
            publishSnapshot();
            return false;
        }
    }

    public final void publishSnapshot() {
        Collection values = this.seriesById.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        // A new sorted list is built on each call, so readers of snapshot iterate their own list
        // rather than seriesById.
        this.snapshot = CollectionsKt.sortedWith(values, new ValueOrderComparator(1, new SortComparator(17)));
        // Each call posts one OfflineLoadTask in mode 1 to the main looper.
        this.mainHandler.post(new OfflineLoadTask(this, 1));
    }

    /**
     * The slot's own earlier reservation is left out of the sum, so a retry replaces it instead of
     * counting it twice. With 200 MiB reserved by other slots and 100 MiB required, at least 350
     * MiB must be usable; otherwise IOException is thrown and nothing is recorded.
     */
    public final void reserveSpace(TaskSlot slot, long requiredBytes) throws IOException {
        synchronized (this.resumeLock) {
            LinkedHashMap linkedHashMap = this.reservedBytes;
            LinkedHashMap linkedHashMap2 = new LinkedHashMap();
            for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                if (entry.getKey() != slot) {
                    linkedHashMap2.put(entry.getKey(), entry.getValue());
                }
            }
            Iterable values = linkedHashMap2.values();
            Intrinsics.checkNotNullParameter(values, "<this>");
            long j = 0;
            Iterator it = values.iterator();
            while (it.hasNext()) {
                j += ((Number) it.next()).longValue();
            }
            // Space reserved by other downloads plus this one, with 50 MiB headroom
            if (this.offlineRoot.getUsableSpace() < j + requiredBytes + 52428800L) {
                throw new IOException("\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3\uff0c\u8bf7\u6e05\u7406\u540e\u7ee7\u7eed\u4e0b\u8f7d");
            }
            this.reservedBytes.put(slot, Long.valueOf(requiredBytes));
        }
    }

    /**
     * Works in two passes. The first closes each open round whose series has no running slot
     * sharing its SelectionState and whose pending selected ids have all been started. The second
     * starts episodes while fewer than maxConcurrent slots run.
     */
    public final void scheduleDownloads() {
        boolean changed = false;
        Set progressEntries = this.progressByKey.entrySet();
        Intrinsics.checkNotNullExpressionValue(progressEntries, "<get-entries>(...)");
        // Iterates a copy, because closed rounds are removed from progressByKey inside the loop.
        Iterator it = CollectionsKt.toList(progressEntries).iterator();
        outer:
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Intrinsics.checkNotNull(entry);
            Object key = entry.getKey();
            Intrinsics.checkNotNullExpressionValue(key, "component1(...)");
            String str = (String) key;
            Object value = entry.getValue();
            Intrinsics.checkNotNullExpressionValue(value, "component2(...)");
            SelectionState selectionState = (SelectionState) value;
            DownloadItem series2 = (DownloadItem) this.seriesById.get(str);
            Collection values = this.activeTasks.values();
            if (values == null || !values.isEmpty()) {
                for (TaskSlot taskSlot : (Collection<TaskSlot>) values) {
                    if (Intrinsics.areEqual(taskSlot.owner.seriesId, str) && taskSlot.task == selectionState) {
                        continue outer;
                    }
                }
            }
            if (series2 != null) {
                Set pendingIds = series2.pendingSelectedIds();
                if (!pendingIds.isEmpty()) {
                    for (String pendingId : (Set<String>) pendingIds) {
                        if (!selectionState.selected.contains(pendingId)) {
                            continue outer;
                        }
                    }
                }
            }
            this.progressByKey.remove(str);
            if (series2 != null) {
                Collection values2 = selectionState.entries.values();
                Intrinsics.checkNotNullExpressionValue(values2, "<get-values>(...)");
                // Every entry message is joined (limit -1 keeps them all) with a fixed separator,
                // then cut to 240 characters, and the item is copied with no transfers and this
                // message.
                String message = StringsKt.take(CollectionsKt.joinToString(values2, "\uff1b", "", "", -1, "...", null), 240);
                this.seriesById.put(str, DownloadItem.copy(series2, null, null, null, null, false, EmptyList.INSTANCE, message, 0L, 143));
            }
            changed = true;
        }
        if (changed) {
            // The index is saved once for all rounds closed in this pass.
            saveIndex();
        }
        while (this.activeTasks.size() < this.maxConcurrent) {
            Iterable entrySet = this.progressByKey.entrySet();
            Intrinsics.checkNotNullExpressionValue(entrySet, "<get-entries>(...)");
            Iterator it3 = entrySet.iterator();
            Triple episodeEntry;
            // Picks the first series, in progressByKey order, that has an episode, in episodeIds
            // order, which is pending, not yet started this round and not already running; if none
            // is found, the method returns.
            do {
                if (!it3.hasNext()) {
                    episodeEntry = null;
                    break;
                }
                Map.Entry entry2 = (Map.Entry) it3.next();
                Intrinsics.checkNotNull(entry2);
                Object key2 = entry2.getKey();
                Intrinsics.checkNotNullExpressionValue(key2, "component1(...)");
                String str2 = (String) key2;
                Object value2 = entry2.getValue();
                Intrinsics.checkNotNullExpressionValue(value2, "component2(...)");
                SelectionState selectionState2 = (SelectionState) value2;
                DownloadItem series3 = (DownloadItem) this.seriesById.get(str2);
                if (series3 != null) {
                    Set pendingSelectedIds = series3.pendingSelectedIds();
                    Iterator it4 = series3.episodeIds.iterator();
                    Object next;
                    String candidate;
                    do {
                        if (!it4.hasNext()) {
                            next = null;
                            break;
                        }
                        next = it4.next();
                        candidate = (String) next;
                    } while (!pendingSelectedIds.contains(candidate) || selectionState2.selected.contains(candidate) || this.activeTasks.containsKey(new SeriesEpisodeKey(str2, candidate)));
                    String episodeId = (String) next;
                    if (episodeId != null) {
                        episodeEntry = new Triple(str2, selectionState2, episodeId);
                    } else {
                        episodeEntry = null;
                    }
                } else {
                    episodeEntry = null;
                }
            } while (episodeEntry == null);
            if (episodeEntry == null) {
                return;
            }
            String seriesId = (String) episodeEntry.getFirst();
            SelectionState selectionState3 = (SelectionState) episodeEntry.getSecond();
            String episodeId2 = (String) episodeEntry.getThird();
            DownloadItem series4 = (DownloadItem) MapsKt.getValue(this.seriesById, seriesId);
            SeriesEpisodeKey seriesEpisodeKey = new SeriesEpisodeKey(seriesId, episodeId2);
            // 1-based position in episodeIds, e.g. the third id gives 3.
            int position = series4.episodeIds.indexOf(episodeId2) + 1;
            TaskSlot taskSlot2 = new TaskSlot(seriesEpisodeKey, selectionState3, position);
            selectionState3.selected.add(episodeId2);
            // Re-inserting moves the series to the end of progressByKey, so with series A and B
            // both waiting and two free slots, A starts one episode and B the next rather than A
            // taking both.
            this.progressByKey.remove(seriesId);
            this.progressByKey.put(seriesId, selectionState3);
            this.activeTasks.put(seriesEpisodeKey, taskSlot2);
            // Adds a zero-progress Transfer for the new episode and keeps transfers sorted by
            // SortComparator 18.
            this.seriesById.put(seriesId, DownloadItem.copy(series4, null, null, null, null, false, CollectionsKt.sortedWith(CollectionsKt.plus(series4.transfers, new Transfer(episodeId2, position, 0L, 0L)), new SortComparator(18)), null, 0L, 223));
            this.downloadPool.execute(new EpisodeDownloadRunnable(this, seriesId, episodeId2, taskSlot2, 1));
        }
    }

    /**
     * Adds requested episodes and selections for a series. While a delete is pending they only
     * join the pendingSeries stash, with episode lists merged without repeats and selections
     * unioned. Otherwise episode ids are merged in order without repeats, e.g. [1, 2] plus [2, 3]
     * gives [1, 2, 3], and only selected ids found in that list are added, so {3, 9} adds just 3.
     */
    public final void mergeSeries(SeriesDetail detail, Set selectedEpisodeIds) {
        Series detailSeries = detail.series;
        List list = detail.episodes;
        String seriesId = detailSeries.id;
        boolean contains = this.pendingKeys.contains(seriesId);
        Set set = EmptySet.INSTANCE;
        List list2 = EmptyList.INSTANCE;
        Set set1 = null;
        if (contains) {
            LinkedHashMap linkedHashMap = this.pendingSeries;
            Pair pending = (Pair) linkedHashMap.get(seriesId);
            SeriesDetail seriesDetail;
            List list3;
            if (pending != null && (seriesDetail = (SeriesDetail) pending.getFirst()) != null) {
                list3 = seriesDetail.episodes;
            } else {
                list3 = null;
            }
            SeriesDetail merged = SeriesDetail.copy(detail, null, CollectionsKt.distinct(CollectionsKt.plus(list3 != null ? list3 : list2, list)), null, null, null, false, 61);
            if (pending != null) {
                set1 = (Set) pending.getSecond();
            }
            Set mergedSelection = SetsKt.plus(set1 != null ? set1 : set, selectedEpisodeIds);
            linkedHashMap.put(seriesId, new Pair(merged, mergedSelection));
            return;
        }
        DownloadItem series = (DownloadItem) this.seriesById.get(seriesId);
        List list4 = series != null ? series.episodeIds : null;
        List list5 = CollectionsKt.distinct(CollectionsKt.plus(list4 != null ? list4 : list2, list));
        if (series != null) {
            set1 = series.selected;
        }
        if (set1 != null) {
            set = set1;
        }
        ArrayList arrayList = new ArrayList();
        for (Object obj : selectedEpisodeIds) {
            if (list5.contains((String) obj)) {
                arrayList.add(obj);
            }
        }
        LinkedHashSet selection = (LinkedHashSet) SetsKt.plus(set, arrayList);
        // A known series keeps its other state and gets the new series data and the current time;
        // an unknown one gets a new DownloadItem.
        this.seriesById.put(seriesId, series != null
                ? DownloadItem.copy(series, detail.series, list5, selection, null, false, null, null, System.currentTimeMillis(), 120)
                : new DownloadItem(detail.series, list5, selection, null, 0L, 248));
        // A failed save closes the series with a fixed message instead of opening a round; after a
        // successful save, resetSeriesProgress opens the round.
        if (!saveIndex()) {
            markSeriesFailed(seriesId, "\u79bb\u7ebf\u8bb0\u5f55\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            scheduleDownloads();
            publishSnapshot();
            return;
        }
        resetSeriesProgress(seriesId);
    }

    /**
     * Closes a series' round with a message: its SelectionState is dropped, each running slot of
     * the series is cancelled and its open downloader closed, and the item is left with no
     * transfers. It neither saves nor publishes; mergeSeries follows it with scheduleDownloads and
     * publishSnapshot.
     */
    public final void markSeriesFailed(String seriesId, String message) {
        LinkedHashMap linkedHashMap = this.seriesById;
        this.progressByKey.remove(seriesId);
        Iterable values = this.activeTasks.values();
        ArrayList matching = new ArrayList();
        for (Object obj : values) {
            if (Intrinsics.areEqual(((TaskSlot) obj).owner.seriesId, seriesId)) {
                matching.add(obj);
            }
        }
        int size = matching.size();
        for (int i = 0; i < size; i++) {
            TaskSlot taskSlot = (TaskSlot) matching.get(i);
            taskSlot.queue.cancel();
            OfflineDownloader handle = taskSlot.pending;
            if (handle != null) {
                handle.close();
            }
        }
        DownloadItem downloadItem = (DownloadItem) linkedHashMap.get(seriesId);
        if (downloadItem != null) {
            linkedHashMap.put(seriesId, DownloadItem.copy(downloadItem, null, null, null, null, false, EmptyList.INSTANCE, message, 0L, 143));
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it cannot fail; the RuntimeException return
        // type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
