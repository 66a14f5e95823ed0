/*
 * Builds a horizontal top bar: a brand block with logo and title, followed by one equal-width tab
 * for each TABS entry. Sizes follow the screen width in dp, where under 800 dp counts as compact
 * and under 600 dp as narrow. Each tab gets a click listener carrying its tab id and a focus
 * listener built with it and the context. The tabs are kept in navigation in TABS order and then
 * linked for left and right focus moves.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.List;

import android.util.TypedValue;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationBar extends LinearLayout {
   // Tab id and label of each navigation entry.
   public static final List TABS = CollectionsKt.listOf(new Pair[]{new Pair(0, "首页"), new Pair(3, "收藏"), new Pair(1, "找剧"), new Pair(2, "排行榜"), new Pair(4, "观看历史"), new Pair(6, "设置")});
   public final Function1 listener;
   public final ArrayList navigation;

   public NavigationBar(MainActivity context, int selectedTab, Function1 listener) {
      super(context);
      Intrinsics.checkNotNullParameter(context, "context");
      this.listener = listener;
      this.navigation = new ArrayList();
      this.setGravity(Gravity.CENTER_VERTICAL);
      // Width in dp is pixels divided by density; for example, 1920 px at density 2.0 gives 960
      // dp, which is neither compact nor narrow.
      float widthDp = (float)this.getResources().getDisplayMetrics().widthPixels / this.getResources().getDisplayMetrics().density;
      boolean compact = widthDp < 800.0F;
      boolean narrow = widthDp < 600.0F;
      LinearLayout brand = new LinearLayout(context);
      brand.setGravity(Gravity.CENTER_VERTICAL);
      ImageView logo = new ImageView(context);
      logo.setImageResource(2131165184);
      int size;
      if (compact) {
         size = 24;
      } else {
         size = 28;
      }

      LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(this.dpToPx(size), this.dpToPx(size));
      logoParams.rightMargin = this.dpToPx(8);
      brand.addView(logo, logoParams);
      TextView title = new TextView(context);
      title.setText("红果 TV");
      float textSize;
      if (compact) {
         textSize = 17.0F;
      } else {
         textSize = 22.0F;
      }

      title.setTextSize(textSize);
      int visibility;
      if (narrow) {
         // Narrow screens hide the title. The brand area then shrinks to 38 dp, enough for the
         // 24 dp logo plus its 8 dp margin.
         visibility = View.GONE;
      } else {
         visibility = 0;
      }

      title.setVisibility(visibility);
      title.setIncludeFontPadding(false);
      title.setTextColor(ThemePalette.getPrimaryTextColor());
      title.setTypeface(Typeface.create("sans-serif-medium", 0));
      brand.addView(title);
      int brandWidth;
      // Brand width uses the same thresholds: 38 dp when narrow, 108 dp when compact, 140 dp
      // otherwise, and its height is 44 dp like the tabs.
      if (narrow) {
         brandWidth = 38;
      } else if (compact) {
         brandWidth = 108;
      } else {
         brandWidth = 140;
      }

      this.addView(brand, new LinearLayout.LayoutParams(this.dpToPx(brandWidth), this.dpToPx(44)));

      int index = 0;
      for (Object entry : TABS) {
         if (index < 0) {
            CollectionsKt.throwIndexOverflow();
            throw null;
         }

         Pair tab = (Pair) entry;
         int tabId = ((Number) tab.getFirst()).intValue();
         String label = (String) tab.getSecond();
         TextView tabView = new TextView(context);
         tabView.setId(View.generateViewId());
         tabView.setText(label);
         if (narrow) {
            textSize = 11.0F;
         } else if (compact) {
            textSize = 12.0F;
         } else {
            textSize = 14.0F;
         }

         tabView.setTextSize(textSize);
         // Autosize exists from API 26; there the text may shrink from a maximum of 12 or 14 sp
         // down to 9 sp, in 1 sp steps, so the single line fits.
         if (Build.VERSION.SDK_INT >= 26) {
            if (compact) {
               size = 12;
            } else {
               size = 14;
            }

            tabView.setAutoSizeTextTypeUniformWithConfiguration(9, size, 1, TypedValue.COMPLEX_UNIT_SP);
         }

         tabView.setGravity(Gravity.CENTER);
         tabView.setIncludeFontPadding(false);
         tabView.setMaxLines(1);
         tabView.setEllipsize(TextUtils.TruncateAt.END);
         tabView.setFocusable(true);
         tabView.setFocusableInTouchMode(true);
         tabView.setClickable(true);
         // Only the tab whose id equals selectedTab starts selected; if no id in TABS matches, no
         // tab is selected.
         tabView.setSelected(tabId == selectedTab);
         int horizontalPadding;
         if (compact) {
            horizontalPadding = 3;
         } else {
            horizontalPadding = 8;
         }

         tabView.setPadding(this.dpToPx(horizontalPadding), this.dpToPx(10), this.dpToPx(horizontalPadding), this.dpToPx(10));
         tabView.setOnClickListener(new TabClickListener(tabId, 4, this));
         tabView.setOnFocusChangeListener(new FocusRouter(tabView, context, 5));
         // Styles the tab as unfocused at creation, and the colour and weight depend on the
         // selected flag, so setSelected must run before this call.
         applyTabStyle(tabView, context, false);
         this.navigation.add(tabView);
         // Width 0 with weight 1 splits the space left after the brand block evenly among the six
         // tabs.
         this.addView(tabView, new LinearLayout.LayoutParams(0, this.dpToPx(44), 1.0F));
         ++index;
      }

      // Link left/right focus between neighbouring tabs; edges point to themselves.
      int position = 0;
      for (Object item : this.navigation) {
         if (position < 0) {
            CollectionsKt.throwIndexOverflow();
            throw null;
         }

         TextView tabView = (TextView) item;
         TextView left = (TextView) CollectionsKt.getOrNull(this.navigation, position - 1);
         tabView.setNextFocusLeftId(left != null ? left.getId() : tabView.getId());
         TextView right = (TextView) CollectionsKt.getOrNull(this.navigation, position + 1);
         tabView.setNextFocusRightId(right != null ? right.getId() : tabView.getId());
         tabView.setNextFocusUpId(tabView.getId());
         ++position;
      }

   }

   /** FocusRouter's name for applyTabStyle. */
   public static final void applyTabFocus(TextView view, Context context, boolean focused) { applyTabStyle(view, context, focused); }

   /**
    * Picks the colour by priority: selected beats focused, which beats the muted default; text is
    * bold when the tab is focused or selected. An unselected tab that gains focus turns
    * primary-coloured and bold, then goes muted and normal again when focus leaves.
    */
   public static final void applyTabStyle(TextView view, Context context, boolean focused) {
      boolean selected = view.isSelected();
      Intrinsics.checkNotNullParameter(context, "context");
      view.setBackground(new PosterBadge(context, focused, selected));
      int color;
      if (view.isSelected()) {
         color = ThemePalette.getBorderColor();
      } else if (focused) {
         color = ThemePalette.getPrimaryTextColor();
      } else {
         color = ThemePalette.getMutedTextColor();
      }

      view.setTextColor(color);
      boolean bold = focused;
      if (!focused) {
         bold = view.isSelected();
      }

      int style;
      if (bold) {
         style = 1;
      } else {
         style = 0;
      }

      view.setTypeface(null, style);
   }

   public final int dpToPx(int value) {
      // Truncates toward zero; for example, 3 dp at density 2.625 is 7.875 and becomes 7 px.
      return (int)((float)value * this.getResources().getDisplayMetrics().density);
   }

   /**
    * Returns the same list the bar fills, in TABS order, not a copy.
    */
   public final List<TextView> getNavigation() {
      return (List<TextView>)this.navigation;
   }
}
