/*
 * Builds shared view pieces in code: vertical and horizontal LinearLayouts, themed text views,
 * empty, error and title views, and a bottom navigation bar with one item per TABS entry.
 * createBottomNav tags each nav item, icon and label with its tab key, then calls
 * updateNavSelection. updateNavSelection finds those views again by tag to recolour them and moves
 * the BlurView's sliding indicator to the active tab's index. Sizes are given in dp and converted
 * through the activity's display density. Colours come from AppTheme, which createBottomNav
 * refreshes from preferences before reading any of them.
 */
package app.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.Callbacks;

import com.welvaza.nativeapp.R;

import download.ui.RefreshQrAction;

import androidx.core.view.ViewCompat;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NavLayouts {

    /**
     * Order matters: a tab's position here is the child index of its item in the nav bar, because
     * createBottomNav adds items in this order and updateNavSelection uses the same index to
     * choose the indicator's child.
     */
    public static final List<TabKey> TABS;

    static {
        // Each entry pairs an icon resource, the key used in tags and in selection, and the
        // visible label.
        List<TabKey> listAsList = CollectionsKt.listOf(new TabKey[]{new TabKey(R.drawable.nav_home_source, "rank", "首页"), new TabKey(R.drawable.nav_search_source, "search", "搜索"), new TabKey(R.drawable.nav_profile_source, "mine", "我的")});
        TABS = listAsList;
    }

    public static LinearLayout createVerticalLayout(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        LinearLayout linearLayout = new LinearLayout(activity);
        // Orientation 1 is LinearLayout.VERTICAL.
        linearLayout.setOrientation(1);
        return linearLayout;
    }

    public static int dpToPx(Activity activity, int dp) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Truncates toward zero instead of rounding: at density 2.75, 4 dp gives exactly 11 px,
        // while 3 dp gives 8.25, cut to 8 px.
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    /** dp in pixels, unrounded (for elevations and strokes). */
    public static float dp(Activity activity, int dp) {
        return dp * activity.getResources().getDisplayMetrics().density;
    }

    public static TextView createCenteredText(Activity activity, String str) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Uses the icon colour rather than the text colour, with 40 dp above and below the text
        // and none at the sides.
        TextView textViewCreateTextView = createTextView(activity, str, 14.0f, AppTheme.getIconColor());
        textViewCreateTextView.setGravity(Gravity.CENTER);
        textViewCreateTextView.setPadding(0, dpToPx(activity, 40), 0, dpToPx(activity, 40));
        return textViewCreateTextView;
    }

    /** A centred message for an empty list (the detail page's episode section uses it). */
    public static TextView createEmptyView(Activity activity, String str) {
        return createCenteredText(activity, str);
    }

    public static LinearLayout createEmptyState(Activity activity, int iconRes, String title, String message) {
        LinearLayout linearLayoutCreateVerticalLayout = createVerticalLayout(activity);
        linearLayoutCreateVerticalLayout.setGravity(Gravity.CENTER);
        linearLayoutCreateVerticalLayout.setPadding(dpToPx(activity, 24), dpToPx(activity, 64), dpToPx(activity, 24), dpToPx(activity, 56));
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(iconRes);
        imageView.setColorFilter(AppTheme.getIconColor());
        // Value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip the icon and announce
        // the title and message instead.
        imageView.setImportantForAccessibility(2);
        linearLayoutCreateVerticalLayout.addView(imageView, new LinearLayout.LayoutParams(dpToPx(activity, 42), dpToPx(activity, 42)));
        TextView textViewCreateLabelView = createLabelView(activity, title, 18.0f);
        // Style 1 is Typeface.BOLD; a null typeface makes Android use the default family in that
        // style.
        textViewCreateLabelView.setTypeface(null, 1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.topMargin = dpToPx(activity, 16);
        linearLayoutCreateVerticalLayout.addView(textViewCreateLabelView, layoutParams);
        // A blank message, empty or whitespace only, adds no message view at all, leaving just the
        // icon and title.
        if (!StringsKt.isBlank(message)) {
            TextView textViewCreateTextView = createTextView(activity, message, 13.0f, AppTheme.getIconColor());
            textViewCreateTextView.setGravity(Gravity.CENTER);
            // Adds 4 dp between lines with a multiplier of 1, so wrapped messages gain fixed extra
            // spacing without scaling the font's own line height.
            textViewCreateTextView.setLineSpacing(dpToPx(activity, 4), 1.0f);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams2.topMargin = dpToPx(activity, 9);
            linearLayoutCreateVerticalLayout.addView(textViewCreateTextView, layoutParams2);
        }
        return linearLayoutCreateVerticalLayout;
    }

    public static LinearLayout createErrorView(Activity activity, String str, Function0 supplier) {
        // Only the label is checked here; the activity is checked first inside
        // createVerticalLayout.
        Intrinsics.checkNotNullParameter(str, "label");
        LinearLayout linearLayoutCreateVerticalLayout = createVerticalLayout(activity);
        linearLayoutCreateVerticalLayout.setPadding(dpToPx(activity, 14), dpToPx(activity, 28), dpToPx(activity, 14), dpToPx(activity, 18));
        AppTheme appTheme = AppTheme.INSTANCE;
        linearLayoutCreateVerticalLayout.addView(createTextView(activity, str, 15.0f, AppTheme.getIconColor()));
        // With a null supplier there is no retry button and the view is a plain message; otherwise
        // the button's clicks go through IndexedClickListener with that supplier.
        if (supplier != null) {
            // The button text is drawn in the card colour on top of an accent-coloured rounded
            // background.
            TextView textViewCreateTextView = createTextView(activity, "重试", 15.0f, AppTheme.getCardColor());
            textViewCreateTextView.setGravity(Gravity.CENTER);
            textViewCreateTextView.setPadding(dpToPx(activity, 20), dpToPx(activity, 9), dpToPx(activity, 20), dpToPx(activity, 9));
            textViewCreateTextView.setBackground(AppTheme.createRoundedDrawable(appTheme, activity, AppTheme.getAccentColor(), 0, 12));
            textViewCreateTextView.setOnClickListener(new IndexedClickListener(supplier, 10));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.topMargin = dpToPx(activity, 14);
            linearLayoutCreateVerticalLayout.addView(textViewCreateTextView, layoutParams);
        }
        return linearLayoutCreateVerticalLayout;
    }

    /** A section title (the search screen's labels): createTitleView. */
    public static TextView createLabel(Activity activity, String str) {
        return createTitleView(activity, str);
    }

    public static TextView createTitleView(Activity activity, String str) {
        // 30 sp and bold, padded 16 dp at the start, top and end and 10 dp below.
        TextView textViewCreateLabelView = createLabelView(activity, str, 30.0f);
        textViewCreateLabelView.setTypeface(null, 1);
        textViewCreateLabelView.setPadding(dpToPx(activity, 16), dpToPx(activity, 16), dpToPx(activity, 16), dpToPx(activity, 10));
        // Marks the view as a heading so screen-reader users can jump between sections.
        ViewCompat.setAccessibilityHeading(textViewCreateLabelView, true);
        // 8 and 0 are View.GONE and View.VISIBLE: a blank title is still returned, but takes no
        // space in the layout.
        textViewCreateLabelView.setVisibility(StringsKt.isBlank(str) ? 8 : 0);
        return textViewCreateLabelView;
    }

    /**
     * Works on any LinearLayout. The sliding indicator is updated only for a BlurView,
     * while colours and selection state are applied through tags in every case.
     */
    public static void updateNavSelection(LinearLayout linearLayout, String active, String previous) {
        TextView textView;
        Intrinsics.checkNotNullParameter(linearLayout, "nav");
        Intrinsics.checkNotNullParameter(active, "active");
        // The favorites tab is shown under "mine".
        if (Intrinsics.areEqual(active, "fav")) {
            active = "mine";
        }
        if (Intrinsics.areEqual(previous, "fav")) {
            previous = "mine";
        }
        BlurView tabIndicatorLayout = linearLayout instanceof BlurView ? (BlurView) linearLayout : null;
        if (tabIndicatorLayout != null) {
            // Linear search for the active key's position in TABS, ending at -1 when nothing
            // matches; for example "fav" was mapped to "mine" above and stops at index 2.
            Iterator<TabKey> it = TABS.iterator();
            int activeIndex = 0;
            while (true) {
                if (!it.hasNext()) {
                    activeIndex = -1;
                    break;
                } else if (it.next().key.equals(active)) {
                    break;
                } else {
                    activeIndex++;
                }
            }
            // Same search for the previous key; a null previous never equals a key, so it yields
            // -1.
            Iterator<TabKey> it2 = TABS.iterator();
            int previousIndex = 0;
            while (true) {
                if (!it2.hasNext()) {
                    previousIndex = -1;
                    break;
                } else if (it2.next().key.equals(previous)) {
                    break;
                } else {
                    previousIndex++;
                }
            }
            // The indicator is touched only for an index that has a matching child, and only when
            // that index differs from the current selection or a pending indicator fraction is
            // set; reselecting the current tab with nothing pending changes no index.
            if (activeIndex >= 0 && activeIndex < tabIndicatorLayout.getChildCount() && (tabIndicatorLayout.selectedIndex != activeIndex || tabIndicatorLayout.pendingIndicatorFraction != null)) {
                // An unknown or out-of-range previous key falls back to the current selection, so
                // previousIndex always names a real child: with selectedIndex 1 and previous null,
                // previousIndex becomes 1.
                tabIndicatorLayout.previousIndex = (previousIndex < 0 || previousIndex >= tabIndicatorLayout.getChildCount()) ? tabIndicatorLayout.selectedIndex : previousIndex;
                tabIndicatorLayout.selectedIndex = activeIndex;
                // A width of 0 means the item has not been laid out yet, so updateIndicator is not
                // called, though both indices have already been recorded.
                if (tabIndicatorLayout.getChildAt(activeIndex).getWidth() > 0) {
                    tabIndicatorLayout.updateIndicator();
                }
            }
        }
        // Runs for every tab, so the old selection is cleared as well as the new one set; views
        // are found by the tags createBottomNav assigned, and a tag that is not found is simply
        // skipped.
        for (TabKey tabKey : TABS) {
            String key = tabKey.key;
            boolean zEquals = key.equals(active);
            // The active tab takes the bottom-nav foreground colour and every other tab the normal
            // text colour; the label is also bold only for the active tab.
            int bottomNavForeground = zEquals ? AppTheme.getBottomNavForeground() : AppTheme.getTextColor();
            View viewFindViewWithTag = linearLayout.findViewWithTag("nav-item:" + key);
            if (viewFindViewWithTag != null) {
                viewFindViewWithTag.setSelected(zEquals);
            }
            View viewFindViewWithTag2 = linearLayout.findViewWithTag("nav-icon:" + key);
            ImageView imageView = viewFindViewWithTag2 instanceof ImageView ? (ImageView) viewFindViewWithTag2 : null;
            if (imageView != null) {
                imageView.setColorFilter(bottomNavForeground);
            }
            View viewFindViewWithTag3 = linearLayout.findViewWithTag("nav-label:" + key);
            if (viewFindViewWithTag3 instanceof TextView) {
                textView = (TextView) viewFindViewWithTag3;
            } else {
                textView = null;
            }
            TextView textView2 = textView;
            if (textView2 != null) {
                textView2.setTextColor(bottomNavForeground);
                textView2.setTypeface(null, zEquals ? 1 : 0);
            }
        }
    }

    public static LinearLayout createHorizontalLayout(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(0);
        // Orientation 0 is LinearLayout.HORIZONTAL, with children centred vertically.
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        return linearLayout;
    }

    public static Triple<FrameLayout, LinearLayout, BlurView> createBottomNav(Activity activity, String activeTab, Function1 consumer, String previous) {
        Intrinsics.checkNotNullParameter(activeTab, "activeTab");
        // Runs first because the background, ripple, icon and label colours used below and in
        // updateNavSelection are all read from AppTheme.
        AppTheme.refreshFromPrefs(activity);
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setBackgroundColor(AppTheme.getBackgroundColor());
        LinearLayout linearLayoutCreateVerticalLayout = createVerticalLayout(activity);
        // The vertical layout fills the frame and is the content area returned to the caller; the
        // BlurView receives it in its constructor and is stacked over it afterwards.
        frameLayout.addView(linearLayoutCreateVerticalLayout, new FrameLayout.LayoutParams(-1, -1));
        BlurView tabIndicatorLayout = new BlurView(activity, linearLayoutCreateVerticalLayout);
        tabIndicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
        tabIndicatorLayout.setPadding(dpToPx(activity, 4), dpToPx(activity, 3), dpToPx(activity, 4), dpToPx(activity, 3));
        for (TabKey tabKey : TABS) {
            LinearLayout linearLayoutCreateVerticalLayout2 = createVerticalLayout(activity);
            linearLayoutCreateVerticalLayout2.setGravity(Gravity.CENTER);
            final String label = tabKey.label;
            final String key = tabKey.key;
            // The label doubles as the content description, which is why the icon and label views
            // are hidden from accessibility below, leaving the item as the one focusable,
            // announced element.
            linearLayoutCreateVerticalLayout2.setContentDescription(label);
            linearLayoutCreateVerticalLayout2.setFocusable(true);
            linearLayoutCreateVerticalLayout2.setTag("nav-item:" + key);
            AppTheme appTheme2 = AppTheme.INSTANCE;
            // The ripple is white at alpha 35 in night mode and black at alpha 28 otherwise; the
            // rounded drawable is the ripple's mask, keeping the ripple inside the rounded shape.
            linearLayoutCreateVerticalLayout2.setBackground(new RippleDrawable(ColorStateList.valueOf(AppTheme.nightMode ? Color.argb(35, 255, 255, 255) : Color.argb(28, 0, 0, 0)), null, AppTheme.createRoundedDrawable(appTheme2, activity, -1, 28, 8)));
            // Click handling goes to NavItemClickListener with the consumer and this tab.
            linearLayoutCreateVerticalLayout2.setOnClickListener(new NavItemClickListener(consumer, tabKey));
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(tabKey.icon);
            imageView.setTag("nav-icon:" + key);
            imageView.setImportantForAccessibility(2);
            linearLayoutCreateVerticalLayout2.addView(imageView, new LinearLayout.LayoutParams(dpToPx(activity, 25), dpToPx(activity, 25)));
            TextView textViewCreateLabelView = createLabelView(activity, tabKey.label, 9.0f);
            textViewCreateLabelView.setGravity(Gravity.CENTER);
            textViewCreateLabelView.setTag("nav-label:" + key);
            textViewCreateLabelView.setImportantForAccessibility(2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.topMargin = dpToPx(activity, 2);
            linearLayoutCreateVerticalLayout2.addView(textViewCreateLabelView, layoutParams);
            // Each item has weight 1 over a 72 dp base width, so leftover bar width is split
            // equally and all items end up the same width.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(dpToPx(activity, 72), -1);
            layoutParams2.weight = 1.0f;
            tabIndicatorLayout.addView(linearLayoutCreateVerticalLayout2, layoutParams2);
        }
        // The bar matches the frame's width and is 58 dp tall; gravity 80 is Gravity.BOTTOM, which
        // pins it to the bottom edge over the content.
        frameLayout.addView(tabIndicatorLayout, new FrameLayout.LayoutParams(-1, dpToPx(activity, 58), 80));
        // Called before the bar is laid out, so item widths are 0 here and updateIndicator is not
        // reached from this call; the tag-based colours and bold label take effect at once.
        updateNavSelection(tabIndicatorLayout, activeTab, previous);
        RefreshQrAction progressBinder = new RefreshQrAction(linearLayoutCreateVerticalLayout, tabIndicatorLayout, activity, 5);
        Callbacks callbacks = new Callbacks(6, progressBinder);
        Field field = null;
        // Window insets for the frame go to the Callbacks listener built around the content
        // layout, the bar and the activity.
        ViewCompat.setOnApplyWindowInsetsListener(frameLayout, callbacks);
        // Insets are requested immediately only when the frame is already attached; otherwise an
        // attach-state listener is added instead.
        if (frameLayout.isAttachedToWindow()) {
            ViewCompat.requestApplyInsets(frameLayout);
        } else {
            frameLayout.addOnAttachStateChangeListener(new AttachStateListener2());
        }
        // Returns the frame to place on screen, the content layout to fill, and the BlurView bar,
        // which is the layout updateNavSelection needs for the indicator to move.
        return new Triple(frameLayout, linearLayoutCreateVerticalLayout, tabIndicatorLayout);
    }

    public static TextView createTextView(Activity activity, String str, float textSize, int color) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(str, "value");
        TextView textView = new TextView(activity);
        textView.setText(str);
        textView.setTextSize(textSize);
        textView.setTextColor(color);
        // Drops the font's extra top and bottom padding, so the padding callers set is the visible
        // spacing around the text.
        textView.setIncludeFontPadding(false);
        return textView;
    }

    public static TextView createLabelView(Activity activity, String str, float textSize) {
        // Same as createTextView, but in the theme's text colour as read at creation time.
        return createTextView(activity, str, textSize, AppTheme.getTextColor());
    }
}
