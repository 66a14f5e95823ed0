/*
 * Bundles three unrelated tasks, one per constructor, selected by kind and sharing the generic
 * fields source, target, query, page and callback. Kind 0 runs a search page: it tries sources in
 * turn, skips those cooling down after a failure, filters out ids already seen and caches the page
 * in the ApiClient. Kind 1 starts playback of an episode at a resume position unless a dialog is
 * already held. Kind 2 validates a typed episode number and hands its zero-based index to a
 * consumer.
 */
package app.playback;

import android.app.AlertDialog;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;

public final class SearchTask implements Function0 {
    /**
     * Set to 0, 1 or 2 by whichever constructor ran; invoke() casts the generic fields according
     * to it.
     */
    public final int kind;
    public final Object source;
    public final Object target;
    public final Object query;
    public final int page;
    public final Object callback;

    public SearchTask(SearchPage searchPage, ApiClient apiClient, String str, int i, Triple cacheKey) {
        this.kind = 0;
        this.source = searchPage;
        this.target = apiClient;
        this.query = str;
        this.page = i;
        this.callback = cacheKey;
    }

    public SearchTask(Ref.ObjectRef dialogHolder, MainActivity mainActivity, int i, LibraryProgress episodeProgress, Ref.ObjectRef dialogHolder2) {
        this.kind = 1;
        this.source = dialogHolder;
        this.target = mainActivity;
        this.page = i;
        this.query = episodeProgress;
        this.callback = dialogHolder2;
    }

    public SearchTask(Ref.ObjectRef dialogHolder, int i, TextView textView, AlertDialog alertDialog, Function1 consumer) {
        this.kind = 2;
        this.source = dialogHolder;
        this.page = i;
        this.target = textView;
        this.query = alertDialog;
        this.callback = consumer;
    }

    @Override
    public final Object invoke() {
        try {
            int i = this.page;
            Object obj = this.callback;
            Integer numParseIntOrNull = null;
            Object obj2 = this.query;
            Object obj3 = this.target;
            Object obj4 = this.source;
            switch (this.kind) {
                case 0:
                    SearchPage searchPage = (SearchPage) obj4;
                    ApiClient apiClient = (ApiClient) obj3;
                    String str = (String) obj2;
                    Triple cacheKey = (Triple) obj;
                    SearchCursor searchCursor = searchPage != null ? searchPage.cursor : null;
                    // A continuing page sticks to the source its cursor came from; a first page
                    // tries COMMON, then SERIES, then WEBSITE, stopping at the first success.
                    Iterator it = (searchCursor != null ? CollectionsKt.listOf(searchCursor.route) : CollectionsKt.listOf(new ContentScope[]{ContentScope.COMMON, ContentScope.SERIES, ContentScope.WEBSITE})).iterator();
                    Exception error = null;
                    while (it.hasNext()) {
                        ContentScope model = (ContentScope) it.next();
                        ApiClient.trace();
                        // Sources that failed recently are skipped until their cooldown ends
                        if (searchCursor == null && model != ContentScope.WEBSITE) {
                            boolean coolingDown;
                            synchronized (apiClient.cooldowns) {
                                long now = ((Number) apiClient.clock.invoke()).longValue();
                                Long until = (Long) apiClient.cooldowns.get(model);
                                // A source is cooling down while now is before its stored end
                                // time; a source with no stored time counts as 0 and is usable.
                                coolingDown = now < (until != null ? until.longValue() : 0L);
                            }
                            if (coolingDown) {
                                continue;
                            }
                        }
                        try {
                            SearchResponse response;
                            if (model == ContentScope.WEBSITE) {
                                // Website results are wrapped in a SearchResponse built from only
                                // their items and hasMore flag.
                                CatalogPage websitePage = apiClient.searchWebsite(str, i, (OkHttpClient) apiClient.clientSupplier.getValue());
                                response = new SearchResponse(websitePage.items, websitePage.hasMore, null, "", "");
                            } else {
                                response = apiClient.searchSource(str, model, searchCursor);
                            }
                            // Ids shown on earlier pages are dropped from this page. With no
                            // cursor, the set comes from emptySet().
                            Set set = searchCursor != null ? searchCursor.seen : null;
                            if (set == null) {
                                set = SetsKt.emptySet();
                            }
                            Iterable items = response.items;
                            ArrayList arrayList = new ArrayList();
                            for (Object obj5 : items) {
                                if (!set.contains(((Series) obj5).id)) {
                                    arrayList.add(obj5);
                                }
                            }
                            Integer num = response.offset;
                            // The next offset is the source's own, or else the old offset plus 20;
                            // an old offset of 40 with no response offset gives 60.
                            int iIntValue = num != null ? num.intValue() : (searchCursor != null ? searchCursor.offset : 0) + 20;
                            int offset = searchCursor != null ? searchCursor.offset : 0;
                            // More pages are offered only if the source says so, this page kept at
                            // least one new item, the page number is under 100, fewer than 2000
                            // ids have been seen in total, and, except for the website, the offset
                            // moved forward; an offset stuck at 40 ends paging.
                            CatalogPage catalogPage = new CatalogPage(MediaUtils.dedupeBySeries(arrayList), response.hasMore && (!arrayList.isEmpty()) && i < 100 && set.size() + arrayList.size() < 2000 && (model == ContentScope.WEBSITE || iIntValue > offset), null);
                            // Ids are taken from the filtered list before dedupeBySeries, so all
                            // of them join the seen set.
                            ArrayList ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                            int size = arrayList.size();
                            int index = 0;
                            while (index < size) {
                                Object item = arrayList.get(index);
                                index++;
                                ids.add(((Series) item).id);
                            }
                            // The cursor carries the union of old and new ids forward for the next
                            // page's filtering.
                            LinkedHashSet setUnion = (LinkedHashSet) SetsKt.plus(set, ids);
                            SearchCursor sourceCursor = new SearchCursor(model, response.searchId, response.passback, iIntValue, setUnion);
                            ApiClient.trace();
                            synchronized (apiClient.cache) {
                                apiClient.cache.put(cacheKey, new SearchPage(((Number) apiClient.clock.invoke()).longValue(), catalogPage, sourceCursor));
                                // Beyond 100 entries, keys are removed from the front of the map's
                                // iteration order until 100 remain.
                                while (apiClient.cache.size() > 100) {
                                    LinkedHashMap linkedHashMap = apiClient.cache;
                                    Set setKeySet = linkedHashMap.keySet();
                                    Intrinsics.checkNotNullExpressionValue(setKeySet, "<get-keys>(...)");
                                    linkedHashMap.remove(CollectionsKt.first(setKeySet));
                                }
                            }
                            return catalogPage;
                        } catch (Exception e) {
                            // Only the last error is kept, and it becomes the cause of the final
                            // IOException.
                            error = e;
                            ApiClient.trace();
                            if (searchCursor == null && model != ContentScope.WEBSITE) {
                                synchronized (apiClient.cooldowns) {
                                    // A first-page, non-website source that fails is skipped for
                                    // the next 30,000 ms.
                                    apiClient.cooldowns.put(model, ((Number) apiClient.clock.invoke()).longValue() + 30000);
                                }
                            }
                        }
                    }
                    // Reached when every source failed or was cooling down; if none was attempted,
                    // the cause is null.
                    throw new IOException("搜索暂不可用，请稍后重试", error);
                case 1:
                    Ref.ObjectRef dialogHolder = (Ref.ObjectRef) obj4;
                    MainActivity mainActivity = (MainActivity) obj3;
                    LibraryProgress progress = (LibraryProgress) obj2;
                    // Playback starts only while the holder is empty.
                    if (dialogHolder.element == null) {
                        // Resumes from progress.position when progress names episode i and is not
                        // completed; otherwise cachedSizeOf(i) supplies the start value.
                        MainActivity.playWithDelay(mainActivity, i, (Intrinsics.areEqual(progress != null ? progress.episodeId : null, ((SeriesDetail) ((Ref.ObjectRef) obj).element).episodes.get(i)) && !progress.completed) ? progress.position : mainActivity.cachedSizeOf(i), false, 12);
                    }
                    return Unit.INSTANCE;
                default:
                    Ref.ObjectRef holder = (Ref.ObjectRef) obj4;
                    TextView textView = (TextView) obj3;
                    AlertDialog dialog = (AlertDialog) obj2;
                    Function1 consumer = (Function1) obj;
                    String input = (String) holder.element;
                    Intrinsics.checkNotNullParameter(input, "input");
                    // Input is trimmed, must be one to six digits, and must lie in 1..page; with
                    // page 10, " 3 " becomes index 2, while "0" or "1234567" is rejected.
                    String whitespace = StringsKt.trim(input).toString();
                    Pattern patternCompile = Pattern.compile("[0-9]{1,6}");
                    Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
                    Intrinsics.checkNotNullParameter(whitespace, "input");
                    if (patternCompile.matcher(whitespace).matches() && (numParseIntOrNull = StringsKt.toIntOrNull(whitespace)) != null) {
                        int iIntValue2 = numParseIntOrNull.intValue();
                        // Out-of-range values become null here, so the error text is shown below.
                        if (1 > iIntValue2 || iIntValue2 > i) {
                            numParseIntOrNull = null;
                        }
                        if (numParseIntOrNull != null) {
                            numParseIntOrNull = Integer.valueOf(numParseIntOrNull.intValue() - 1);
                        }
                    }
                    if (numParseIntOrNull == null) {
                        // On invalid input the dialog stays open with a hint showing the valid
                        // range.
                        textView.setText("请输入 1—" + i + " 之间的集数");
                    } else {
                        // A valid entry closes the dialog before the consumer receives the
                        // zero-based index.
                        dialog.dismiss();
                        consumer.invoke(numParseIntOrNull);
                    }
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as the IOException above reach the caller unchanged,
            // although invoke() declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
