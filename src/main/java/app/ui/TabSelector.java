/*
 * Tab selection callback that takes an index and a move-focus flag. For an index within items it
 * records the selection, swaps the page container's content to that item's view when the selection
 * changed, restyles every tab, runs the current onSelected callback and, when asked, moves focus
 * into the new page. The selection, callback and views are shared with the activity's tab setup
 * through the Ref holders and lists.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Triple;
import kotlin.jvm.internal.Ref;

public final class TabSelector implements Function2 {

    /**
     * Triples whose third element is the page view shown for that tab.
     */
    public final List items;

    public final Ref.IntRef selection;

    public final LinearLayout container;

    public final MainActivity activity;

    public final ScrollView scrollView;

    public final ArrayList tabViews;

    /**
     * Must hold a Function0 by the first in-range invoke, or the cast and call fail.
     */
    public final Ref.ObjectRef onSelected;

    /**
     * Maps each page view to its focusable text views, which are searched in order.
     */
    public final LinkedHashMap viewMap;

    public TabSelector(List list, Ref.IntRef selection, LinearLayout linearLayout, MainActivity mainActivity, ScrollView scrollView, ArrayList arrayList, Ref.ObjectRef onSelected, LinkedHashMap linkedHashMap) {
        this.items = list;
        this.selection = selection;
        this.container = linearLayout;
        this.activity = mainActivity;
        this.scrollView = scrollView;
        this.tabViews = arrayList;
        this.onSelected = onSelected;
        this.viewMap = linkedHashMap;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Object m;
        int intValue = ((Number) obj).intValue();
        boolean booleanValue = ((Boolean) obj2).booleanValue();
        // An out-of-range index, such as -1 or items.size(), does nothing and returns Unit.
        if (intValue >= 0 && intValue < this.items.size()) {
            Ref.IntRef selection = this.selection;
            boolean z = intValue != selection.element;
            // Written before restyling, so styleTabView sees the new selection.
            selection.element = intValue;
            if (z) {
                LinearLayout linearLayout = this.container;
                linearLayout.removeAllViews();
                linearLayout.addView((View) ((Triple) this.items.get(intValue)).getThird(), new LinearLayout.LayoutParams(-1, -2));
                // Only a real change rebuilds the page; reselecting the current tab keeps its
                // scroll position.
                this.scrollView.scrollTo(0, 0);
            }
            int i2 = 0;
            for (Object obj3 : this.tabViews) {
                int i3 = i2 + 1;
                if (i2 < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                MainActivity.styleTabView(this.tabViews, this.selection, this.activity, i2, ((TextView) obj3).hasFocus());
                i2 = i3;
            }
            ((Function0) this.onSelected.element).invoke();
            if (booleanValue) {
                List list = (List) this.viewMap.get(((Triple) this.items.get(intValue)).getThird());
                if (list == null) {
                    list = CollectionsKt.emptyList();
                }
                Iterator it = list.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        m = null;
                        break;
                    }
                    m = it.next();
                    if (((TextView) m).getVisibility() == View.VISIBLE) {
                        break;
                    }
                }
                TextView textView = (TextView) m;
                (textView == null ? (TextView) this.tabViews.get(intValue) : textView).requestFocus();
            }
        }
        return Unit.INSTANCE;
    }
}
