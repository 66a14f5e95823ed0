/*
 * Rebuilds the search screen's panel from MainActivity fields each time invoke runs, and the
 * constructor used fixes both the mode and what each field holds. A mode 0 instance sets the title
 * and syncs the input box. With a query it then shows the error view, the empty message and the
 * result list; without one it shows up to 12 history rows. It ends by passing its partner binder a
 * Boolean that is true when the query is blank, which is the kind of value mode 1 unboxes. Mode 1
 * uses that flag to show or hide the hot-search area and to draw its items, board tabs, tab
 * selection and ranked topics.
 */
package app.ui;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ResultPostAction;
import app.playback.ActionTask;
import app.playback.HotSearchBoard;
import app.playback.HotSearchTopic;
import app.playback.RecentSearch;
import app.playback.SearchItem;
import app.playback.SearchResult;

import com.welvaza.nativeapp.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

// 搜索面板绘制：模式 0 为搜索结果、建议与搜索历史，模式 1 为热搜榜
public final class SearchPanelBinder implements Function1 {
    /**
     * Both modes share these fields but store different things in them. In mode 1, queryState
     * keeps the last error text, suggestionState the tab names, historyState the selected tab name
     * and visibleState the topic list.
     */
    public final LinearLayout historyHeader;
    public final LinearLayout suggestionContainer;
    public final SearchBarHelper uiFactory;
    public final TextView titleView;
    public final Ref.ObjectRef queryState;
    public final LinearLayout historyContainer;
    public final LinearLayout hotContainer;
    public final CatalogController listAdapter;
    public final View emptyView;
    public final Ref.ObjectRef suggestionState;
    public final View inputView;
    /**
     * Typed Serializable because it holds a Ref.BooleanRef suppress flag in mode 0 and the
     * LinkedHashMap of tab views in mode 1.
     */
    public final Serializable textWatcher;
    public final Ref.ObjectRef historyState;
    /**
     * A SearchPanelBinder in mode 0 and a HorizontalScrollView in mode 1; clickCallbacks and
     * handler also change type with the mode, so the casts in invoke hold only for the matching
     * constructor.
     */
    public final Object partner;
    public final Object clickCallbacks;
    public final Ref.ObjectRef visibleState;
    public final int padding;
    public final Object handler;
    public final int mode;

    /**
     * Sets mode 1, the hot-search binder; here emptyView is shown when boards exist and
     * hotContainer when hot items exist.
     */
    public SearchPanelBinder(LinearLayout historyHeader, LinearLayout suggestionContainer, SearchBarHelper uiFactory, TextView titleView, Ref.ObjectRef queryState, LinearLayout historyContainer, LinearLayout hotContainer, CatalogController listAdapter, LinearLayout emptyView, Ref.ObjectRef suggestionState, LinearLayout inputView, LinkedHashMap textWatcher, Ref.ObjectRef historyState, HorizontalScrollView partner, CatalogController clickCallbacks, Ref.ObjectRef visibleState, int padding, ItemClickHandler handler) {
        this.mode = 1;
        this.historyHeader = historyHeader;
        this.suggestionContainer = suggestionContainer;
        this.uiFactory = uiFactory;
        this.titleView = titleView;
        this.queryState = queryState;
        this.historyContainer = historyContainer;
        this.hotContainer = hotContainer;
        this.listAdapter = listAdapter;
        this.emptyView = emptyView;
        this.suggestionState = suggestionState;
        this.inputView = inputView;
        this.textWatcher = textWatcher;
        this.historyState = historyState;
        this.partner = partner;
        this.clickCallbacks = clickCallbacks;
        this.visibleState = visibleState;
        this.padding = padding;
        this.handler = handler;
    }

    /**
     * Sets mode 0, the query binder; textWatcher is the flag raised while the input text is set
     * from code.
     */
    public SearchPanelBinder(Ref.ObjectRef queryState, SearchBarHelper uiFactory, TextView titleView, EditText inputView, Ref.BooleanRef textWatcher, LinearLayout historyHeader, Ref.ObjectRef suggestionState, LinearLayout suggestionContainer, TextView emptyView, CatalogController listAdapter, SearchPanelBinder partner, LinearLayout historyContainer, Ref.ObjectRef historyState, int padding, MainActivityDispatcher clickCallbacks, Ref.ObjectRef visibleState, LinearLayout hotContainer, Handler handler) {
        this.mode = 0;
        this.queryState = queryState;
        this.uiFactory = uiFactory;
        this.titleView = titleView;
        this.inputView = inputView;
        this.textWatcher = textWatcher;
        this.historyHeader = historyHeader;
        this.suggestionState = suggestionState;
        this.suggestionContainer = suggestionContainer;
        this.emptyView = emptyView;
        this.listAdapter = listAdapter;
        this.partner = partner;
        this.historyContainer = historyContainer;
        this.historyState = historyState;
        this.padding = padding;
        this.clickCallbacks = clickCallbacks;
        this.visibleState = visibleState;
        this.hotContainer = hotContainer;
        this.handler = handler;
    }

    /**
     * Redraws the panel from MainActivity state and can be called repeatedly. Each section is
     * rebuilt only when the Intrinsics.areEqual check against the value kept in its Ref.ObjectRef holder fails, so
     * unchanged state leaves the views alone. Mode 0 ignores value. Mode 1 unboxes it as a
     * Boolean, so null or any other type throws.
     */
    @Override
    public final Object invoke(Object value) {
        // mode is final and set by the constructor, so each instance always takes the same branch.
        switch (mode) {
            case 0: {
                EditText editText = (EditText) this.inputView;
                Ref.BooleanRef suppressFlag = (Ref.BooleanRef) this.textWatcher;
                TextView emptyText = (TextView) this.emptyView;
                SearchPanelBinder partner = (SearchPanelBinder) this.partner;
                MainActivityDispatcher dispatcher = (MainActivityDispatcher) this.clickCallbacks;
                // These casts match the mode 0 constructor's parameter types; a mode 1 instance
                // never reaches them.
                Handler handler = (Handler) this.handler;
                SearchBarHelper catalogHolder = this.uiFactory;
                MainActivity mainActivity = catalogHolder.activity;
                String searchText = mainActivity.searchText;
                // The query is copied into queryState first, and the title, hasQuery and the empty
                // message below read the holder rather than the activity field.
                this.queryState.element = searchText;
                TextView textView = this.titleView;
                String title;
                // When StringsKt.isBlank(searchText) holds, the title is 热搜. Otherwise the query is shown
                // in Chinese quotes, e.g. “abc”.
                if (StringsKt.isBlank(searchText)) {
                    title = "热搜";
                } else {
                    title = "“" + this.queryState.element + "”";
                }
                textView.setText(title);
                String filterText = mainActivity.filterValue;
                // The input is written only when Intrinsics.areEqual reports a difference, so the user's text
                // and cursor stay untouched when nothing changed.
                if (!Intrinsics.areEqual(editText.getText().toString(), filterText)) {
                    // 程序化设置文本时置位，避免触发输入监听
                    suppressFlag.element = true;
                    try {
                        editText.setText(filterText);
                        // Moves the cursor to the end, e.g. after setting abc the selection is at
                        // 3; the finally block clears the flag even if setText or setSelection
                        // throws.
                        editText.setSelection(editText.getText().length());
                    } finally {
                        suppressFlag.element = false;
                    }
                }
                // hasQuery reads the holder, so whitespace-only text counts as no query.
                boolean hasQuery = !StringsKt.isBlank((CharSequence) this.queryState.element);
                LinearLayout linearLayout = this.historyHeader;
                // 0 is View.VISIBLE and 8 is View.GONE, so the header shows only while a query
                // exists.
                linearLayout.setVisibility(hasQuery ? 0 : 8);
                // Without a query the result list is emptyList() and the error text is "", so no
                // error view is built here.
                List results = hasQuery ? mainActivity.results : CollectionsKt.emptyList();
                String errorText = hasQuery ? mainActivity.lastSearchText : "";
                Ref.ObjectRef suggestionHolder = this.suggestionState;
                // suggestionState holds the error text last drawn. With no query errorText is "",
                // so a leftover error view is removed once and later calls skip this section.
                if (!Intrinsics.areEqual(suggestionHolder.element, errorText)) {
                    suggestionHolder.element = errorText;
                    LinearLayout suggestionLayout = this.suggestionContainer;
                    suggestionLayout.removeAllViews();
                    if (!StringsKt.isBlank(errorText)) {
                        // The retry action receives the queryState holder itself rather than its
                        // current value.
                        View createErrorView = NavLayouts.createErrorView(mainActivity, errorText, new ActionTask(dispatcher, this.queryState, 25));
                        int horizontalPadding = this.padding;
                        // Only the side padding is replaced by padding; the view's own top and
                        // bottom padding stay.
                        createErrorView.setPadding(horizontalPadding, createErrorView.getPaddingTop(), horizontalPadding, createErrorView.getPaddingBottom());
                        suggestionLayout.addView(createErrorView, CatalogHolder.createLayoutParams(-1, -2));
                    }
                }
                String emptyMessage;
                // While exhausted is set, the in-progress text is shown. Otherwise the text names
                // the query and the current source label, e.g. query abc with label X gives
                // 没有找到“abc”相关的X，换个词试试.
                if (mainActivity.exhausted) {
                    emptyMessage = "正在搜索…";
                } else {
                    Object query = this.queryState.element;
                    // The label is read from the repository's current source only when exhausted
                    // is clear.
                    String sourceLabel = mainActivity.getRepository().getCurrentSource().label;
                    emptyMessage = "没有找到“" + query + "”相关的" + sourceLabel + "，换个词试试";
                }
                emptyText.setText(emptyMessage);
                // The empty message shows only when there are no results and StringsKt.isBlank(errorText)
                // holds. The error view is built only when that check fails, so the two never show
                // together.
                emptyText.setVisibility((results.isEmpty() && StringsKt.isBlank(errorText)) ? 0 : 8);
                // The second argument is true only with a query, hasMore set, exhausted clear and
                // no error text; e.g. hasMore true with a non-blank error gives false.
                this.listAdapter.submitList(results, hasQuery && mainActivity.hasMore && !mainActivity.exhausted && StringsKt.isBlank(errorText));
                // Passes true when the query is blank; mode 1 treats that Boolean as whether to
                // show its section.
                partner.invoke(Boolean.valueOf(!hasQuery));
                LinearLayout historyLayout = this.historyContainer;
                // History is the inverse of historyHeader: it is visible only without a query.
                historyLayout.setVisibility(hasQuery ? 8 : 0);
                SearchBarHelper catalogHolder2 = this.uiFactory;
                Collection history;
                if (hasQuery) {
                    history = CollectionsKt.emptyList();
                } else {
                    // History rows come from the repository only when there is no query; with a
                    // query, history is emptyList().
                    Iterable recent = CollectionsKt.take(mainActivity.getRepository().getSearchHistory().entries, 12);
                    // Only the entries kept by take are mapped, each to its query string, and the
                    // ArrayList is sized with collectionSizeOrDefault.
                    ArrayList queries = new ArrayList(CollectionsKt.collectionSizeOrDefault(recent, 10));
                    Iterator it = recent.iterator();
                    while (it.hasNext()) {
                        queries.add(((RecentSearch) it.next()).query);
                    }
                    // history is a List in both branches, so the holder comparison below is always
                    // list against list.
                    history = queries;
                }
                Ref.ObjectRef historyHolder = this.historyState;
                // history is a new list on every call. Rows are rebuilt only when
                // Intrinsics.areEqual(historyState.e, history) is false.
                if (!Intrinsics.areEqual(historyHolder.element, history)) {
                    historyHolder.element = history;
                    historyLayout.removeAllViews();
                    // An empty history leaves the layout cleared, with no section title.
                    if (!history.isEmpty()) {
                        catalogHolder2.addSectionTitle(historyLayout, "搜索历史", this.padding);
                        Iterator it2 = history.iterator();
                        while (it2.hasNext()) {
                            String historyQuery = (String) it2.next();
                            TextView createTitleView = CatalogHolder.createTitleView(catalogHolder2, historyQuery, 14.0f);
                            int horizontalPadding = this.padding;
                            // Rows use padding at the sides and 13dp at top and bottom.
                            createTitleView.setPadding(horizontalPadding, catalogHolder2.dpToPx(13), horizontalPadding, catalogHolder2.dpToPx(13));
                            AppTheme appTheme = AppTheme.INSTANCE;
                            createTitleView.setBackground(appTheme.createRippleDrawable(mainActivity, 0, 10));
                            // Each row's listener gets its own historyQuery plus the dispatcher,
                            // handler, input box, hotContainer and visibleState holder.
                            createTitleView.setOnClickListener(new ActionClickListener2(0, dispatcher, catalogHolder, handler, editText, this.hotContainer, this.visibleState, historyQuery));
                            historyLayout.addView(createTitleView, CatalogHolder.createLayoutParams(-1, -2));
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                boolean active = ((Boolean) value).booleanValue();
                SearchBarHelper catalogHolder3 = this.uiFactory;
                MainActivity mainActivity2 = catalogHolder3.activity;
                ViewGroup tabGroup = (ViewGroup) this.inputView;
                LinkedHashMap<String, TextView> tabViews = (LinkedHashMap<String, TextView>) this.textWatcher;
                HorizontalScrollView tabScroller = (HorizontalScrollView) this.partner;
                CatalogController boardAdapter = (CatalogController) this.clickCallbacks;
                ItemClickHandler itemClickHandler = (ItemClickHandler) this.handler;
                // When inactive, the header and suggestionContainer are hidden, searchResult is
                // null and the error text is "". Every list below then falls back to emptyList().
                this.historyHeader.setVisibility(active ? 0 : 8);
                this.suggestionContainer.setVisibility(active ? 0 : 8);
                // cachedCatalog2 is read only when active; when inactive, searchResult is always
                // null.
                SearchResult searchResult = active ? mainActivity2.cachedCatalog2 : null;
                // The title view shows only when active, catalogFlag is set and no cached result
                // exists; e.g. active with catalogFlag true and cachedCatalog2 null shows it.
                this.titleView.setVisibility((active && mainActivity2.catalogFlag && searchResult == null) ? 0 : 8);
                String errorText = active ? mainActivity2.lastFilter : "";
                Ref.ObjectRef errorHolder = this.queryState;
                // In this mode queryState keeps the last drawn error text, and historyContainer
                // hosts the error view.
                if (!Intrinsics.areEqual(errorHolder.element, errorText)) {
                    errorHolder.element = errorText;
                    LinearLayout errorLayout = this.historyContainer;
                    errorLayout.removeAllViews();
                    if (!StringsKt.isBlank(errorText)) {
                        // The retry action is built from the activity and the method name
                        // retryHotSearchPhone with signature ()V.
                        ActionTask3 actionTask3 = new ActionTask3(0, mainActivity2, MainActivity.class, "retryHotSearchPhone", "retryHotSearchPhone()V", 7);
                        View createErrorView2 = NavLayouts.createErrorView(mainActivity2, errorText, actionTask3);
                        int horizontalPadding = this.padding;
                        createErrorView2.setPadding(horizontalPadding, createErrorView2.getPaddingTop(), horizontalPadding, createErrorView2.getPaddingBottom());
                        errorLayout.addView(createErrorView2, CatalogHolder.createLayoutParams(-1, -2));
                    }
                }
                Iterable searchItems = searchResult != null ? searchResult.items : null;
                // A null result or null items list falls back to emptyList(), so the mapping below
                // never sees null.
                if (searchItems == null) {
                    searchItems = CollectionsKt.emptyList();
                }
                ArrayList hotItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(searchItems, 10));
                Iterator it3 = searchItems.iterator();
                while (it3.hasNext()) {
                    hotItems.add(((SearchItem) it3.next()).item);
                }
                // hotContainer is hidden when there are no hot items, and the adapter below gets
                // false as its second argument instead of mode 0's computed flag.
                this.hotContainer.setVisibility(hotItems.isEmpty() ? 8 : 0);
                this.listAdapter.submitList(hotItems, false);
                List boards = searchResult != null ? searchResult.boards : null;
                if (boards == null) {
                    boards = CollectionsKt.emptyList();
                }
                // emptyView is shown when any board exists and hidden otherwise.
                this.emptyView.setVisibility(boards.isEmpty() ? 8 : 0);
                HotSearchBoard hotSearchBoard = null;
                Iterator it4 = boards.iterator();
                // The selected board is the first whose name equals mainActivity.coverUrl;
                // name.equals needs a non-null board name.
                while (it4.hasNext()) {
                    HotSearchBoard candidate = (HotSearchBoard) it4.next();
                    if (candidate.name.equals(mainActivity2.coverUrl)) {
                        hotSearchBoard = candidate;
                        break;
                    }
                }
                if (hotSearchBoard == null) {
                    // Otherwise firstOrNull(boards) is used. Its result may be null, which is
                    // handled below.
                    hotSearchBoard = (HotSearchBoard) CollectionsKt.firstOrNull(boards);
                }
                ArrayList<String> boardNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(boards, 10));
                Iterator it5 = boards.iterator();
                while (it5.hasNext()) {
                    boardNames.add(((HotSearchBoard) it5.next()).name);
                }
                // suggestionState keeps the last tab names. ArrayList.equals compares in order, so
                // a null holder or any reordering counts as a change.
                boolean sameTabs = boardNames.equals(this.suggestionState.element);
                Ref.ObjectRef tabsHolder = this.suggestionState;
                if (!sameTabs) {
                    tabsHolder.element = boardNames;
                    tabGroup.removeAllViews();
                    // tabViews is cleared together with tabGroup, so the map holds only the views
                    // now in the group, keyed by board name in insertion order.
                    tabViews.clear();
                    for (String boardName : boardNames) {
                        TextView createTitleView2 = CatalogHolder.createTitleView(catalogHolder3, boardName, 13.0f);
                        createTitleView2.setGravity(Gravity.CENTER);
                        createTitleView2.setPadding(catalogHolder3.dpToPx(14), catalogHolder3.dpToPx(9), catalogHolder3.dpToPx(14), catalogHolder3.dpToPx(9));
                        // Each tab's listener is built with catalogHolder3 and that tab's
                        // boardName.
                        createTitleView2.setOnClickListener(new ClickActionListener(catalogHolder3, boardName, 5));
                        tabViews.put(boardName, createTitleView2);
                        LinearLayout.LayoutParams createLayoutParams = CatalogHolder.createLayoutParams(-2, -2);
                        // Tabs wrap their content and have a 6dp gap after each one.
                        createLayoutParams.rightMargin = catalogHolder3.dpToPx(6);
                        tabGroup.addView(createTitleView2, createLayoutParams);
                    }
                }
                String selectedName = hotSearchBoard != null ? hotSearchBoard.name : null;
                // With no board the selected name becomes "", so the holder never stores null.
                if (selectedName == null) {
                    selectedName = "";
                }
                Ref.ObjectRef selectedHolder = this.historyState;
                // Rebuilt tabs start unstyled, so styling runs whenever the tabs changed, or else
                // when the selected name differs from historyState.
                if (!sameTabs || !Intrinsics.areEqual(selectedHolder.element, selectedName)) {
                    selectedHolder.element = selectedName;
                    for (Map.Entry<String, TextView> entry : tabViews.entrySet()) {
                        String tabName = entry.getKey();
                        TextView tabView = entry.getValue();
                        boolean selected = Intrinsics.areEqual(tabName, selectedName);
                        AppTheme appTheme2 = AppTheme.INSTANCE;
                        // The selected tab gets surface-coloured text on a text-colour ripple; the
                        // others get on-surface text on the toolbar colour.
                        tabView.setTextColor(selected ? AppTheme.getSurfaceColor() : AppTheme.getOnSurfaceColor());
                        tabView.setBackground(appTheme2.createRippleDrawable(mainActivity2, selected ? AppTheme.getTextColor() : AppTheme.getToolbarColor(), 20));
                        tabView.setSelected(selected);
                    }
                    // post defers the ResultPostAction to the scroller's message queue, so it runs
                    // after the current invoke returns.
                    tabScroller.post(new ResultPostAction(tabViews, selectedHolder, tabScroller, 7));
                }
                // Items and topics both come from the chosen board; with no board both become
                // emptyList().
                Iterable boardItems = hotSearchBoard != null ? hotSearchBoard.items : null;
                if (boardItems == null) {
                    boardItems = CollectionsKt.emptyList();
                }
                ArrayList boardItemList = new ArrayList(CollectionsKt.collectionSizeOrDefault(boardItems, 10));
                Iterator it6 = boardItems.iterator();
                while (it6.hasNext()) {
                    boardItemList.add(((SearchItem) it6.next()).item);
                }
                // The board's items go to the adapter taken from clickCallbacks, again with false.
                boardAdapter.submitList(boardItemList, false);
                Iterable topics = hotSearchBoard != null ? hotSearchBoard.topics : null;
                if (topics == null) {
                    topics = CollectionsKt.emptyList();
                }
                Ref.ObjectRef topicsHolder = this.visibleState;
                // Topic rows are rebuilt only when Intrinsics.areEqual(visibleState.e, topics) is false.
                if (!Intrinsics.areEqual(topicsHolder.element, topics)) {
                    topicsHolder.element = topics;
                    LinearLayout topicLayout = this.suggestionContainer;
                    topicLayout.removeAllViews();
                    // index starts at 0 and rank is index + 1, so the third topic shows 3;
                    // throwIndexOverflow guards against an index that went negative after int
                    // overflow.
                    int index = 0;
                    for (Object topic : topics) {
                        int rank = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        HotSearchTopic hotSearchTopic = (HotSearchTopic) topic;
                        LinearLayout createRootLayout = catalogHolder3.createRootLayout();
                        createRootLayout.setPadding(this.padding, catalogHolder3.dpToPx(14), this.padding, catalogHolder3.dpToPx(14));
                        AppTheme appTheme4 = AppTheme.INSTANCE;
                        createRootLayout.setBackground(appTheme4.createRippleDrawable(mainActivity2, 0, 10));
                        // Each topic row's listener gets the ItemClickHandler and that row's
                        // HotSearchTopic.
                        createRootLayout.setOnClickListener(new ClickActionListener(itemClickHandler, hotSearchTopic, 6));
                        String topicTitle = hotSearchTopic.title;
                        String topicHeat = hotSearchTopic.heat;
                        // For the first topic the content description reads 第 1 名，title，heat.
                        createRootLayout.setContentDescription("第 " + rank + " 名，" + topicTitle + "，" + topicHeat);
                        TextView createTextView = catalogHolder3.createTextView(String.valueOf(rank), 15.0f, AppTheme.getAccentColor());
                        // The rank column is a fixed 28dp wide, and the title takes the remaining
                        // width through a width of 0 with weight 1.
                        createRootLayout.addView(createTextView, CatalogHolder.createLayoutParams(catalogHolder3.dpToPx(28), -2));
                        TextView createTitleView3 = CatalogHolder.createTitleView(catalogHolder3, hotSearchTopic.title, 14.0f);
                        LinearLayout.LayoutParams createLayoutParams2 = CatalogHolder.createLayoutParams(0, -2);
                        createLayoutParams2.weight = 1.0f;
                        createRootLayout.addView(createTitleView3, createLayoutParams2);
                        // The heat view is added only when StringsKt.isBlank(topicHeat) is false. The
                        // content description includes topicHeat either way.
                        if (!StringsKt.isBlank(topicHeat)) {
                            TextView createTextView2 = catalogHolder3.createTextView(topicHeat, 12.0f, AppTheme.getIconColor());
                            createRootLayout.addView(createTextView2, CatalogHolder.createLayoutParams(-2, -2));
                        }
                        // Rows fill the container's width and wrap their height.
                        topicLayout.addView(createRootLayout, CatalogHolder.createLayoutParams(-1, -2));
                        index = rank;
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
