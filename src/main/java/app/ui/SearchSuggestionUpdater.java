/*
 * Receives the word list from a suggestion lookup and rebuilds the suggestion rows, but only if
 * the search box still shows the query that was looked up. Looked-up words come first, then
 * matching past searches, with no duplicates and at most 8 rows. Each row is a clickable text view
 * that passes its text and the shared search state to an ActionClickListener2.
 */
package app.ui;

import android.os.Handler;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.playback.RecentSearch;
import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class SearchSuggestionUpdater implements Function1 {
    public final EditText editText;
    public final String query;
    public final LinearLayout suggestionsView;
    public final SearchBarHelper host;
    public final int padding;
    public final Ref.ObjectRef lastQueryRef;
    public final MainActivityDispatcher navHost;
    public final Handler handler;

    public SearchSuggestionUpdater(int padding, MainActivityDispatcher navHost, SearchBarHelper host, Handler handler, EditText editText, LinearLayout suggestionsView, Ref.ObjectRef lastQueryRef, String query) {
        this.editText = editText;
        this.query = query;
        this.suggestionsView = suggestionsView;
        this.host = host;
        this.padding = padding;
        this.lastQueryRef = lastQueryRef;
        this.navHost = navHost;
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object obj) {
        SearchBarHelper searchBarHelper = this.host;
        MainActivity mainActivity = searchBarHelper.activity;
        List list = (List) obj;
        Intrinsics.checkNotNullParameter(list, "words");
        EditText editText = this.editText;
        // Only show the results if the input still holds the query they were fetched for.
        if (editText.isAttachedToWindow() && Intrinsics.areEqual(StringsKt.trim(editText.getText().toString()).toString(), this.query)) {
            LinearLayout linearLayout = this.suggestionsView;
            linearLayout.removeAllViews();
            // Past searches come from the activity's search history, reduced to their query
            // strings.
            Iterable<RecentSearch> iterable = mainActivity.getSearchState().getHistory().entries;
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (RecentSearch recentSearch : iterable) {
                arrayList.add(recentSearch.query);
            }
            ArrayList arrayList2 = new ArrayList();
            for (Object obj2 : arrayList) {
                // Case-insensitive substring match against the trimmed query.
                if (StringsKt.contains((String) obj2, this.query, true)) {
                    arrayList2.add(obj2);
                }
            }
            // distinct keeps the first occurrence, so a looked-up word stays ahead of the same
            // past search. For example, words [a, b] and history matches [b, c] give a, b, c.
            for (String str : (List<String>) CollectionsKt.take(CollectionsKt.distinct(CollectionsKt.plus(list, arrayList2)), 8)) {
                TextView createTitleView = SearchBarHelper.createTitleView(searchBarHelper, str, 14.0f);
                // Rows use the shared horizontal padding and 13 dp vertically, and are added full
                // width with wrapped height (-1, -2).
                createTitleView.setPadding(this.padding, searchBarHelper.dpToPx(13), this.padding, searchBarHelper.dpToPx(13));
                createTitleView.setBackground(AppTheme.INSTANCE.createRippleDrawable(mainActivity, 0, 10));
                // Mode 1 of the click listener gets the same handler, input, container and
                // last-query ref as this updater, plus the row's text.
                createTitleView.setOnClickListener(new ActionClickListener2(1, this.navHost, searchBarHelper, this.handler, editText, this.suggestionsView, this.lastQueryRef, str));
                linearLayout.addView(createTitleView, SearchBarHelper.createLayoutParams(-1, -2));
            }
        }
        return Unit.INSTANCE;
    }
}
