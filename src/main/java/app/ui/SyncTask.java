/*
 * Runnable that finishes one of three background jobs, chosen by the constructor used and stored
 * in mode. All of its state sits in Object fields and is cast back in run. Mode 0 completes an
 * AccountManager cloud sync by merging uploaded progress into records, setting the status text and
 * reporting counts to onDone. Mode 1 hands its values to FavoriteMonitor.completeSync. Mode 2
 * caches a series' season items in the library, evicting related, expired and surplus entries and
 * persisting the changes, then refreshes the current detail.
 */
package app.ui;

import android.util.Log;

import com.welvaza.nativeapp.MainActivity;

import app.playback.CachedSeasons;
import app.playback.CloudProgress;
import app.playback.Deadline;
import app.playback.OfflineSliceParser;
import app.playback.Series;
import app.playback.SeriesDetail;
import app.playback.ValueProvider;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SyncTask implements Runnable {

	/**
	 * 0 is the account sync, 1 the favorite sync and 2 the season cache, fixed by which
	 * constructor ran.
	 */
	public final int mode;
	public final int generation;
	public final Object owner;
	/**
	 * Meaning depends on mode: list holds the results in modes 0 and 1 but the SeriesDetail in
	 * mode 2. first, second, third and callback are reused the same way.
	 */
	public final Object list;
	public final Object first;
	public final Object second;
	public final Object third;
	public final Object callback;

	public SyncTask(AccountManager owner, int generation, ArrayList uploadedResults, Ref.IntRef failedCount, Ref.IntRef uploadedCount, Ref.IntRef skippedCount, Function3 onDone) {
		this.mode = 0;
		this.owner = owner;
		this.generation = generation;
		this.list = uploadedResults;
		this.first = failedCount;
		this.second = uploadedCount;
		this.third = skippedCount;
		this.callback = onDone;
	}

	public SyncTask(int generation, FavoriteMonitor owner, Ref.IntRef firstCount, ArrayList results, Ref.IntRef secondCount, Ref.IntRef thirdCount, Deadline deadline) {
		this.mode = 1;
		this.generation = generation;
		this.owner = owner;
		this.first = firstCount;
		this.list = results;
		this.second = secondCount;
		this.third = thirdCount;
		this.callback = deadline;
	}

	public SyncTask(MainActivity owner, SeriesDetail detail, List items, Function1 onDetail, MainActivity requester, int generation, Deadline deadline) {
		this.mode = 2;
		this.owner = owner;
		this.list = detail;
		this.first = items;
		this.second = onDetail;
		this.third = requester;
		this.generation = generation;
		this.callback = deadline;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0: {
				AccountManager mgr = (AccountManager) owner;
				int gen = generation;

				ArrayList uploadedResults = (ArrayList) list;
				Ref.IntRef failedCount = (Ref.IntRef) first;

				Ref.IntRef uploadedCount = (Ref.IntRef) second;
				Ref.IntRef skippedCount = (Ref.IntRef) third;
				Function3 onDone = (Function3) callback;

				// A closed manager or a newer sync generation makes this run obsolete. It then
				// returns before busy, records or the status text are touched.
				if (mgr.closed || gen != mgr.generation) return;
				mgr.busy = false;
				if (!uploadedResults.isEmpty()) {
					Iterable it = mgr.records;
					// Presized for the records, never below 16.
					int mapCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(it, 10));
					if (mapCapacity < 16) mapCapacity = 16;
					Map localRecords = new LinkedHashMap(mapCapacity);
					// Keyed by series id, so a later record with the same id replaces an earlier
					// one.
					for (Object next : it) {
						localRecords.put(((CloudProgress) next).series.id, next);
					}
					Map merged = MapsKt.toMutableMap(localRecords);
					// Uploaded progress overrides local entries for the same series and adds new
					// ones. For example, local A, B with uploaded B', C gives A, B', C, which is
					// then sorted by SortComparator(1).
					for (Object item : uploadedResults) {
						CloudProgress progress = (CloudProgress) item;
						merged.put(progress.series.id, progress);
					}
					mgr.records = CollectionsKt.sortedWith(merged.values(), new SortComparator(1));
				}
				// The status line names failures when there were any, and otherwise the skipped
				// count.
				if (failedCount.element > 0) {
					mgr.statusText = "同步完成：上传 " + uploadedCount.element + " 部，失败 " + failedCount.element + " 部";
				} else {
					mgr.statusText = "同步完成：上传 " + uploadedCount.element + " 部，跳过 " + skippedCount.element + " 部";
				}
				Log.i("HongguoTV", new StringBuilder("syncLocalToCloud invoking onDone(").append(uploadedCount.element).append(",").append(skippedCount.element).append(",").append(failedCount.element).append(")").toString());
				// The argument order here is uploaded, skipped, failed.
				onDone.invoke(uploadedCount.element, skippedCount.element, failedCount.element);
				return;
			}
			case 1:
				FavoriteMonitor.completeSync(generation, (FavoriteMonitor) owner, (Ref.IntRef) first, (ArrayList) list, (Ref.IntRef) second, (Ref.IntRef) third, (Deadline) callback);
				return;
			default: {
				MainActivity activity = (MainActivity) owner;

				SeriesDetail detail = (SeriesDetail) list;
				List items = (List) first;
				Function1 onDetail = (Function1) second;
				// When isCurrentRequest rejects this run, nothing is cached and the current item
				// is left alone.
				if (!MainActivity.isCurrentRequest((MainActivity) third, generation, (Deadline) callback, detail)) {
					return;
				}
				LibraryRepository library = activity.library;
				SeriesDetail detail2;
				// library must already be set, or this throws
				// UninitializedPropertyAccessException.
				if (library == null) {
					Intrinsics.throwUninitializedPropertyAccessException("library");
					throw null;
				}
				String sourceId = detail.series.id;
				LinkedHashMap map = library.seasonCache;
				Intrinsics.checkNotNullParameter(sourceId, "sourceId");
				Intrinsics.checkNotNullParameter(items, "items");
				library.ensureLoaded();
				// Only a source id that passes isValidId is cached. Other ids skip straight to the
				// current-item update.
				if (OfflineSliceParser.isValidId(sourceId)) {
					// One timestamp serves both as the new entry's savedAt and as the current time
					// for the age checks.
					long save = System.currentTimeMillis();
					ArrayList normalized = OfflineSliceParser.normalizeItems(items);

					ArrayList ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(normalized, 10));
					for (Object item : normalized) {
						ids.add(((Series) item).id);
					}
					// Ids touched by this result: every normalized item plus the source itself.
					Set set = SetsKt.plus(CollectionsKt.toSet(ids), sourceId);
					// 与本次条目相关或已超过 30 天的缓存会被移除
					LinkedHashMap map2 = new LinkedHashMap();
					for (Iterator it3 = map.entrySet().iterator(); it3.hasNext(); ) {
						Map.Entry entry = (Map.Entry) it3.next();
						String str = (String) entry.getKey();
						CachedSeasons value = (CachedSeasons) entry.getValue();

						// An entry is related when its key or any of its cached items is in that
						// set. map2 gathers every entry to drop.
						boolean stale = set.contains(str);
						if (!stale) {
							for (Object cachedItem : value.items) {
								if (set.contains(((Series) cachedItem).id)) {
									stale = true;
									break;
								}
							}
						}
						if (!stale) {
							// An unrelated entry survives only with an age from 0 to 2,592,000,000
							// ms inclusive. A negative age, meaning savedAt is later than now,
							// also drops it.
							long age = save - value.savedAt;
							if (0L <= age && age < 2592000001L) {
								continue;
							}
						}
						map2.put(entry.getKey(), entry.getValue());
					}
					// Keys are snapshotted into a list before being removed from the cache.
					Iterable staleKeys = CollectionsKt.toList(map2.keySet());
					Map updates = new LinkedHashMap();

					for (Iterator it = staleKeys.iterator(); it.hasNext(); ) {
						String removeKey = (String) it.next();
						map.remove(removeKey);
						// Each removal is mirrored as a persisted update under the
						// series-seasons-v1- key, carrying a ValueProvider(5).
						updates.put("series-seasons-v1-" + removeKey, new ValueProvider(5));
					}
					CachedSeasons cached = new CachedSeasons(save, sourceId, normalized);
					// Since sourceId is in the set, any older entry for it was removed above, so
					// this put places it at the end of the insertion order.
					map.put(sourceId, cached);
					updates.put("series-seasons-v1-" + sourceId, new DispatchTask(4, cached));
					List sortedAll = CollectionsKt.sortedWith(map.values(), new SortComparator(7));
					// Everything after the first 40 in SortComparator(7) order is evicted. For
					// example, 43 entries lose 3.
					List trimmed = CollectionsKt.drop(sortedAll, 40);

					Iterator it6 = trimmed.iterator();
					while (it6.hasNext()) {
						CachedSeasons removed = (CachedSeasons) it6.next();
						map.remove(removed.sourceId);
						updates.put("series-seasons-v1-" + removed.sourceId, new ValueProvider(5));
					}
					// All removals and the new entry go to the store in a single dispatch.
					library.store.dispatch(updates);
				}
				detail2 = activity.currentItem;
				if (detail2 != null) {
					// The current item is passed with these items to removeCurrentFromList, and
					// the result is stored whatever the screen. onDetail runs only on the detail
					// screen and only when the result differs.
					SeriesDetail detail3 = MainActivity.removeCurrentFromList(detail2, items);
					activity.currentItem = detail3;
					if (Intrinsics.areEqual(activity.currentScreen, "detail") && !detail3.equals(detail2)) {
						onDetail.invoke(activity.currentItem);
						return;
					}
				}
			}
		}
	}
}
