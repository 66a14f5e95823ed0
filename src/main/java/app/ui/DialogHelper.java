/*
 * Builds the app's themed views, bottom sheets and choice lists, and also holds the
 * device-identity cache and the update check. Most view builders read colors from ThemePalette or
 * AppTheme at call time, and the sheet builders call AppTheme.refreshFromPrefs first, so a sheet
 * built after a theme change picks up the new colors. createBottomSheet is the shared frame: the
 * choice, message and offline-download flows put their own body into it and keep the returned
 * dialog in a Ref, so row and button click handlers can reach it after it is built. Several
 * helpers repeat the same uiMode and system-feature tests to tell touch devices from TVs, and the
 * orientation helpers all read one stored setting. checkForUpdate does blocking network I/O and
 * must run off the main thread, while getDeviceId is synchronized and caches its result in static
 * volatile fields.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaza.nativeapp.MainActivity;

import app.playback.AppUpdateInfo;
import app.playback.ChoiceExtraAction;
import app.playback.Series;
import app.playback.SeriesDetail;
import app.playback.TaskDispatcher;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DialogHelper {
   /**
    * INSTANCE and dialogFactory are two separate instances, and the static helpers build their
    * sheets through dialogFactory. getDeviceId locks on whichever instance it is called on, so
    * concurrent calls wait for each other only when they go through the same instance.
    */
   public static final DialogHelper INSTANCE = new DialogHelper();
   public static final DialogHelper dialogFactory = new DialogHelper();
   /**
    * Holds the id once getDeviceId has produced it. It is volatile, so a value written under one
    * instance's lock is visible to threads that read it through the other instance.
    */
   public static volatile String deviceId;
   /**
    * Set after the first getDeviceId lookup; once it is true, the legacy install_id is no longer
    * read.
    */
   public static volatile boolean deviceIdChecked;

   /**
    * Multiplies by the display density and truncates toward zero, e.g. 9 dp at density 2.75 is
    * 24.75, which becomes 24 px.
    */
   public static int dp(Activity activity, int value) {
      return (int)((float)value * activity.getResources().getDisplayMetrics().density);
   }

   /**
    * Same density multiplication and truncation as dp; the sheet and button builders use this
    * name.
    */
   public static int dpToPx(Activity activity, int value) {
      return (int)((float)value * activity.getResources().getDisplayMetrics().density);
   }

   /**
    * Same conversion as dp.
    */
   public static int scaleDp(Activity activity, int value) {
      return (int)((float)value * activity.getResources().getDisplayMetrics().density);
   }

   /**
    * Picks a two-stop gradient, running top-left to bottom-right, by list position and by night
    * mode. isFirst is checked before isLast, so a card that is both gets the first-card look. Bits
    * of defaults act as options: bit 4 cancels isLast and bit 8 shrinks the corner radius from 16
    * to 10 dp, so defaults 12 does both.
    */
   public static GradientDrawable createCardBackground(Context context, boolean isFirst, boolean isLast, int defaults) {
      if ((defaults & 4) != 0) {
         isLast = false;
      }

      int radius = (defaults & 8) != 0 ? 10 : 16;
      int[] colors;
      if (isNightMode()) {
         colors = isFirst ? new int[]{Color.argb(155, 184, 119, 82), Color.argb(235, 30, 42, 60)} : (isLast ? new int[]{Color.argb(90, 100, 54, 35), Color.argb(210, 26, 35, 50)} : new int[]{Color.argb(205, 28, 38, 55), Color.argb(215, 18, 27, 41)});
      } else {
         colors = isFirst ? new int[]{Color.rgb(246, 222, 194), Color.rgb(255, 250, 241)} : (isLast ? new int[]{Color.rgb(239, 224, 202), Color.rgb(250, 245, 233)} : new int[]{Color.argb(235, 255, 253, 248), Color.argb(225, 242, 234, 220)});
      }

      GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
      bg.setCornerRadius((float)radius * context.getResources().getDisplayMetrics().density);
      // The stroke width is the density truncated to whole pixels with a floor of 1, e.g. density
      // 0.75 gives 0, which is raised to 1, and density 2.75 gives 2.
      int density = (int)context.getResources().getDisplayMetrics().density;
      int strokeWidth = density < 1 ? 1 : density;
      int strokeColor;
      // The stroke color also follows position: first and last cards get a solid border color, and
      // middle cards get a faint translucent line.
      if (isFirst) {
         strokeColor = isNightMode() ? Color.rgb(255, 172, 123) : ThemePalette.getBorderColor();
      } else {
         strokeColor = isLast ? ThemePalette.getBorderColor() : (isNightMode() ? Color.argb(20, 255, 255, 255) : Color.argb(25, 100, 76, 49));
      }

      bg.setStroke(strokeWidth, strokeColor);
      return bg;
   }

   /**
    * Chooses the episode source in order: a detail passed in by the caller, else a download record
    * for the same series id in the library snapshot, else a loading sheet while the library's
    * executor fetches the episodes. While the library is not ready, only a toast is shown.
    */
   public static void showSeriesCacheDialog(MainActivity activity, Series series, SeriesDetail detail) {
      OfflineLibrary lib = activity.getOfflineLibrary();
      if (!lib.ready) {
         // A non-blank lastError is shown so the user sees why loading failed; otherwise a fixed
         // waiting message is used.
         String message = StringsKt.isBlank(lib.lastError) ? "\u79bb\u7ebf\u8bb0\u5f55\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5" : lib.lastError;
         Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
         return;
      }

      if (detail != null) {
         startDownload(activity, detail);
         return;
      }

      DownloadItem item = null;
      // This is a linear scan in which the first record with an equal series id wins.
      // Objects.equals also matches two null ids.
      Iterator iterator = lib.snapshot.iterator();
      while (iterator.hasNext()) {
         DownloadItem candidate = (DownloadItem)iterator.next();
         if (Objects.equals(candidate.series.id, series.id)) {
            item = candidate;
            break;
         }
      }

      if (item != null) {
         // A detail is rebuilt from the stored record's series and episode ids, so a series
         // already in the library skips the loading sheet.
         startDownload(activity, new SeriesDetail(item.series, item.episodeIds, null, 60));
         return;
      }

      // The loading body is a 24 dp tinted spinner plus a text that takes the remaining width
      // through weight 1 and a zero base width.
      LinearLayout wrap = NavLayouts.createHorizontalLayout(activity);
      wrap.setPadding(0, 0, 0, NavLayouts.dpToPx(activity, 16));
      ProgressBar bar = new ProgressBar(activity);
      Drawable indeterminate = bar.getIndeterminateDrawable();
      DrawableCompat.setTint(indeterminate, AppTheme.getAccentColor());
      LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(NavLayouts.dpToPx(activity, 24), NavLayouts.dpToPx(activity, 24));
      barParams.rightMargin = NavLayouts.dpToPx(activity, 12);
      wrap.addView(bar, barParams);
      TextView loading = NavLayouts.createTextView(activity, "\u6b63\u5728\u52a0\u8f7d\u5206\u96c6\u2026", 15.0F, AppTheme.getIconColor());
      LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(0, -2);
      loadingParams.weight = 1.0F;
      wrap.addView(loading, loadingParams);
      // Defaults 16 drops the footer, which is null here anyway. The sheet is shown before the
      // load is queued, and OfflineDetailLoaded receives both the sheet and the activity.
      Dialog dialog = createBottomSheetWithDefaults(dialogFactory, activity, "\u9009\u62e9\u7f13\u5b58\u5206\u96c6", series.title, wrap, null, 16);
      dialog.show();
      OfflineDetailLoaded onLoaded = new OfflineDetailLoaded(dialog, activity);
      // Episodes are loaded off the main thread, then handed to the open sheet
      lib.executor.execute(new app.core.ResultPostAction(lib, series, onLoaded, 3));
   }

   /**
    * The chip is a 22 dp square holding chipLabel in white (-1 is opaque white). The value text is
    * limited to two lines and fills the rest of the width through weight 1.
    */
   public static LinearLayout createChipRow(Activity activity, String chipLabel, String value) {
      LinearLayout row = new LinearLayout(activity);
      row.setOrientation(0);
      row.setGravity(Gravity.CENTER_VERTICAL);
      TextView chip = createLabel(activity, chipLabel, 11.0F, -1);
      chip.setGravity(Gravity.CENTER);
      chip.setTypeface(getMediumTypeface());
      chip.setBackground(ThemePalette.createDrawable(activity, ThemePalette.getBorderColor(), 0, 18, 4));
      LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(dp(activity, 22), dp(activity, 22));
      chipParams.rightMargin = dp(activity, 9);
      row.addView(chip, chipParams);
      TextView valueLabel = createLabel(activity, value, 12.0F, ThemePalette.getPrimaryTextColor());
      valueLabel.setMaxLines(2);
      valueLabel.setLineSpacing(0.0F, 1.18F);
      LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, -2);
      valueParams.weight = 1.0F;
      row.addView(valueLabel, valueParams);
      return row;
   }

   /**
    * Turning off font padding drops the extra space above and below the glyphs, so the label's
    * height follows the text size closely.
    */
   public static TextView createLabel(Activity activity, String text, float sizeSp, int colorValue) {
      TextView label = new TextView(activity);
      label.setText(text);
      label.setTextSize(sizeSp);
      label.setTextColor(colorValue);
      label.setIncludeFontPadding(false);
      return label;
   }

   /**
    * Same construction as createLabel; the sheet builders use this name.
    */
   public static TextView createTitleLabel(Activity activity, String text, float sizeSp, int colorValue) {
      TextView label = new TextView(activity);
      label.setText(text);
      label.setTextSize(sizeSp);
      label.setTextColor(colorValue);
      label.setIncludeFontPadding(false);
      return label;
   }

   /**
    * When strong is set, both gradient stops get alpha 250. Otherwise night panels use alpha 160
    * and day panels use 210, which lets more of what is behind show through.
    */
   public static GradientDrawable createPanelBackground(Context context, boolean strong) {
      int[] colors;
      if (isNightMode()) {
         colors = new int[]{Color.argb(strong ? 250 : 160, 20, 26, 38), Color.argb(strong ? 250 : 160, 24, 32, 47)};
      } else {
         colors = new int[]{Color.argb(strong ? 250 : 210, 255, 252, 245), Color.argb(strong ? 250 : 210, 244, 236, 223)};
      }

      GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
      bg.setCornerRadius(16.0F * context.getResources().getDisplayMetrics().density);
      // The stroke width follows the same floor-of-1 rule as createCardBackground.
      int density = (int)context.getResources().getDisplayMetrics().density;
      int strokeWidth = density < 1 ? 1 : density;
      int strokeColor;
      if (isNightMode()) {
         strokeColor = Color.argb(20, 255, 255, 255);
      } else {
         strokeColor = Color.argb(38, 100, 76, 49);
      }

      bg.setStroke(strokeWidth, strokeColor);
      return bg;
   }

   /** The settings row's name for the offline-download concurrency dialog (MainActionRunner 17). */
   public static void showConcurrencyDialog(MainActivity activity, Function0 onChanged) {
      showParallelDownloadDialog(activity, onChanged);
   }

   /**
    * Offers concurrency limits 1 to 5 as a choice list. The preselected row is
    * readConcurrencyLimit() minus one, so a stored limit of 3 checks index 2, the third row.
    */
   public static void showParallelDownloadDialog(MainActivity activity, Function0 onChanged) {
      OfflineLibrary lib = activity.getOfflineLibrary();
      // The number list and the label list share their order, with position i holding count i+1,
      // so an index from the list matches both.
      Iterable options = CollectionsKt.toList(new IntRange(1, 5));
      ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(options, 10));
      for (Number number : (Iterable<Number>)options) {
         int count = number.intValue();
         // Counts 1 and 3 get extra suffix text; the other counts show only the number and a unit.
         labels.add(count != 1 ? count + (count != 3 ? " \u96c6" : " \u96c6 \u00b7 \u63a8\u8350") : "1 \u96c6 \u00b7 \u9010\u96c6\u4e0b\u8f7d");
      }

      TaskDispatcher onSelected = new TaskDispatcher(lib, options, onChanged, 15);
      // A stored limit outside 1 to 5 gives an index that matches no row, so buildChoiceDialog
      // shows no check mark.
      showChoiceDialog(activity, "\u540c\u65f6\u4e0b\u8f7d\u96c6\u6570", labels, onSelected, OfflineLibrary.readConcurrencyLimit() - 1).show();
   }

   /**
    * Returns silently once the activity is finishing or destroyed, so no dialog is attached to a
    * closing window. An empty episode list gets a toast instead of a dialog.
    */
   public static final void startDownload(MainActivity activity, SeriesDetail detail) {
      if (!activity.isFinishing() && !activity.isDestroyed()) {
         if (!detail.episodes.isEmpty()) {
            OfflineDownloadDialog.showDialog(new OfflineDownloadDialog(activity, detail, true));
         } else {
            Toast.makeText(activity, "\u6682\u65f6\u6ca1\u6709\u53ef\u4e0b\u8f7d\u7684\u5206\u96c6", Toast.LENGTH_SHORT).show();
         }
      }
   }

   /**
    * The card is rounded at 22 dp, with a left-to-right gradient whose colors depend on night mode
    * and two faint white rings placed with negative margins so that they hang over the card's
    * edges.
    */
   public static FrameLayout createDecorativeCard(Activity activity) {
      FrameLayout card = new FrameLayout(activity);
      GradientDrawable bg = new GradientDrawable();
      bg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
      int startColor = ThemePalette.mode == ThemeMode.NIGHT ? Color.rgb(255, 126, 92) : Color.rgb(211, 91, 62);
      int red;
      int green;
      int blue;
      if (ThemePalette.mode == ThemeMode.NIGHT) {
         green = 58;
         blue = 43;
         red = 201;
      } else {
         green = 52;
         blue = 39;
         red = 157;
      }

      bg.setColors(new int[]{startColor, Color.rgb(red, green, blue)});
      bg.setCornerRadius((float)dp(activity, 22));
      bg.setStroke(dp(activity, 1), Color.argb(44, 255, 255, 255));
      card.setBackground(bg);
      // Clipping to the outline and clipping children keep the gradient and the overhanging rings
      // inside the rounded shape; otherwise the rings would draw past the card.
      card.setClipToOutline(true);
      card.setClipChildren(true);
      card.setElevation((float)dp(activity, 2));
      // The larger ring is 154 dp with stroke alpha 34 and the smaller is 92 dp with alpha 26.
      // Each is pulled 32 to 54 dp off the card by its negative margins.
      View ringBig = createCircleView(activity, 154, 34);
      FrameLayout.LayoutParams bigParams = new FrameLayout.LayoutParams(dp(activity, 154), dp(activity, 154), 8388661);
      bigParams.topMargin = -dp(activity, 54);
      bigParams.rightMargin = -dp(activity, 42);
      card.addView(ringBig, bigParams);
      View ringSmall = createCircleView(activity, 92, 26);
      FrameLayout.LayoutParams smallParams = new FrameLayout.LayoutParams(dp(activity, 92), dp(activity, 92), 8388691);
      smallParams.bottomMargin = -dp(activity, 42);
      smallParams.leftMargin = -dp(activity, 32);
      card.addView(ringSmall, smallParams);
      return card;
   }

   /**
    * Shape 1 is GradientDrawable.OVAL and the fill is transparent (color 0), so only the 1 dp
    * white stroke shows. strokeAlpha, out of 255, sets its opacity.
    */
   public static View createCircleView(Activity activity, int sizeDp, int strokeAlpha) {
      View circle = new View(activity);
      GradientDrawable gd = new GradientDrawable();
      gd.setShape(1);
      gd.setColor(0);
      gd.setStroke(dp(activity, 1), Color.argb(strokeAlpha, 255, 255, 255));
      circle.setBackground(gd);
      circle.setLayoutParams(new FrameLayout.LayoutParams(dp(activity, sizeDp), dp(activity, sizeDp)));
      return circle;
   }

   /**
    * Reads ThemePalette's mode, while getSurfaceColor and the sheet builders read
    * AppTheme.nightMode; these are two separate flags.
    */
   public static boolean isNightMode() {
      return ThemePalette.mode == ThemeMode.NIGHT;
   }

   /**
    * -1 is opaque white, used in light mode; night mode gets a dark gray.
    */
   public static int getSurfaceColor() {
      if (AppTheme.nightMode) {
         return Color.rgb(44, 44, 46);
      }
      return -1;
   }

   /**
    * Assembles the sheet from top to bottom: a drag-handle strip, a header with a bold title and a
    * 44 dp close button, a scrolling body holding the optional subtitle and the content, and an
    * optional footer outside the scroll. The container carries the background rather than the
    * dialog window.
    */
   public ImmersiveDialog createBottomSheet(Activity activity, String title, String subtitle, View content, View footer) {
      AppTheme theme = AppTheme.INSTANCE;
      // Refreshing first makes every color read below match the current preference.
      AppTheme.refreshFromPrefs(activity);
      ImmersiveDialog dialog = new ImmersiveDialog(activity);
      // The same IntRef goes to SizedLinearLayout and to the insets handler below, so both work on
      // one shared value.
      Ref.IntRef insetsRef = new Ref.IntRef();
      SizedLinearLayout container = new SizedLinearLayout(activity, insetsRef);
      container.setOrientation(1);
      GradientDrawable background = new GradientDrawable();
      background.setColor(AppTheme.nightMode ? Color.rgb(28, 28, 30) : Color.rgb(242, 242, 247));
      float radius = (float)dpToPx(activity, 28);
      // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only the two
      // top corners are rounded, at 28 dp.
      background.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0F, 0.0F, 0.0F, 0.0F});
      container.setBackground(background);
      // Clipping to the outline keeps child views from painting over the rounded top corners.
      container.setClipToOutline(true);
      // There is no top padding because the 24 dp handle strip provides the top spacing.
      container.setPadding(dpToPx(activity, 20), 0, dpToPx(activity, 20), dpToPx(activity, 20));
      FrameLayout dragHandle = new FrameLayout(activity);
      View handle = new View(activity);
      handle.setBackground(AppTheme.createRoundedDrawable(theme, activity, AppTheme.getIconColor(), 2, 8));
      handle.setAlpha(0.4F);
      // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip the decorative handle.
      handle.setImportantForAccessibility(2);
      dragHandle.addView(handle, new FrameLayout.LayoutParams(dpToPx(activity, 36), dpToPx(activity, 4), 17));
      container.addView(dragHandle, new LinearLayout.LayoutParams(-1, dpToPx(activity, 24)));
      // dismissDrag is a float the drag listener keeps between touch events; the listener also
      // receives the container, the activity and the dialog.
      Ref.FloatRef dismissDrag = new Ref.FloatRef();
      dragHandle.setOnTouchListener(new DismissDragListener(container, dismissDrag, activity, dialog));
      LinearLayout header = createHorizontalLayout(activity);
      header.setPadding(0, dpToPx(activity, 2), 0, dpToPx(activity, 16));
      TextView titleTv = createTitleLabel(activity, title, 20.0F, AppTheme.getOnSurfaceColor());
      titleTv.setTypeface(null, 1);
      ViewCompat.setAccessibilityHeading(titleTv, true);
      LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, -2);
      // A zero width with weight 1 lets the title take whatever width the 44 dp close button
      // leaves.
      titleParams.weight = 1.0F;
      titleParams.rightMargin = dpToPx(activity, 8);
      header.addView(titleTv, titleParams);
      TextView close = createTitleLabel(activity, "\u2715", 16.0F, AppTheme.getIconColor());
      close.setGravity(Gravity.CENTER);
      close.setContentDescription("\u5173\u95ed");
      close.setBackground(theme.createRippleDrawable(activity, getSurfaceColor(), 22));
      // The close button is focusable, so it can be reached by focus navigation as well as by
      // touch.
      close.setFocusable(true);
      close.setOnClickListener(new CloseClickListener(3, dialog));
      header.addView(close, new LinearLayout.LayoutParams(dpToPx(activity, 44), dpToPx(activity, 44)));
      container.addView(header, new LinearLayout.LayoutParams(-1, -2));
      LinearLayout contentWrap = createVerticalLayout(activity);
      // A null or blank subtitle adds nothing, so no empty 16 dp gap appears above the content.
      if (subtitle != null && !StringsKt.isBlank(subtitle)) {
         TextView subtitleTv = createTitleLabel(activity, subtitle, 14.0F, AppTheme.getIconColor());
         subtitleTv.setLineSpacing((float)dpToPx(activity, 3), 1.0F);
         subtitleTv.setPadding(0, 0, 0, dpToPx(activity, 16));
         contentWrap.addView(subtitleTv, new LinearLayout.LayoutParams(-1, -2));
      }

      contentWrap.addView(content, new LinearLayout.LayoutParams(-1, -2));
      // The content scrolls inside a ScrollView with weight 1, so a long body scrolls while the
      // header above and the footer below stay in place.
      ScrollView contentScroll = new ScrollView(activity);
      contentScroll.setVerticalScrollBarEnabled(false);
      contentScroll.setClipToPadding(false);
      contentScroll.addView(contentWrap, new ViewGroup.LayoutParams(-1, -2));
      LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(-1, -2);
      scrollParams.weight = 1.0F;
      container.addView(contentScroll, scrollParams);
      if (footer != null) {
         LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(-1, -2);
         footerParams.topMargin = dpToPx(activity, 16);
         container.addView(footer, footerParams);
      }

      // Zero spacing on all sides lets the container fill the dialog's content area.
      dialog.setView(container, 0, 0, 0, 0);
      dialog.setCanceledOnTouchOutside(true);
      // The listener is installed before insets are requested below, so the first dispatch already
      // reaches it.
      download.ui.RefreshQrAction insetsHandler = new download.ui.RefreshQrAction(insetsRef, container, activity, 3);
      ViewCompat.setOnApplyWindowInsetsListener(container, new InsetsForwarder(insetsHandler));
      // Request insets now, or once the sheet gets attached
      if (container.isAttachedToWindow()) {
         ViewCompat.requestApplyInsets(container);
      } else {
         container.addOnAttachStateChangeListener(new AttachStateListener2());
      }

      // The show listener receives the dialog itself. The dialog is returned unshown, and callers
      // call show().
      dialog.setOnShowListener(new DialogShowListener(dialog));
      return dialog;
   }

   /**
    * Bits of defaults blank out parts: 4 drops the subtitle and 16 drops the footer, so 20 drops
    * both and 16 drops only the footer.
    */
   public static ImmersiveDialog createBottomSheetWithDefaults(DialogHelper helper, Activity activity, String title, String subtitle, LinearLayout content, View footer, int defaults) {
      return helper.createBottomSheet(activity, title, (defaults & 4) != 0 ? null : subtitle, content, (defaults & 16) != 0 ? null : footer);
   }

   /**
    * A shorthand with no extra button: extraLabel is null, so the ChoiceExtraAction passed in is
    * never attached to a view.
    */
   public static AlertDialog showChoiceDialog(Activity activity, String title, List options, Function1 onSelected, int checkedIndex) {
      ChoiceExtraAction onExtra = new ChoiceExtraAction(1);
      return dialogFactory.buildChoiceDialog(activity, title, options, onSelected, null, onExtra, checkedIndex);
   }

   /**
    * Lists each option as a tappable row, with a check mark on checkedIndex and inset dividers
    * between rows, followed by an optional extra button and a cancel button, all in a bottom sheet
    * with no subtitle or footer.
    */
   public AlertDialog buildChoiceDialog(Activity activity, String title, List options, Function1 onSelected, String extraLabel, Function0 onExtra, int checkedIndex) {
      AppTheme theme = AppTheme.INSTANCE;
      AppTheme.refreshFromPrefs(activity);
      LinearLayout body = new LinearLayout(activity);
      body.setOrientation(1);
      LinearLayout group = new LinearLayout(activity);
      group.setOrientation(1);
      group.setBackground(AppTheme.createRoundedDrawable(theme, activity, getSurfaceColor(), 14, 8));
      group.setClipToOutline(true);
      // The row and cancel listeners capture this empty ref. It is filled only after the sheet is
      // created below, so the listeners read the dialog at click time.
      Ref.ObjectRef dialogRef = new Ref.ObjectRef();
      ArrayList rows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(options, 10));
      Iterator iterator = options.iterator();
      int index = 0;
      while (iterator.hasNext()) {
         // Options must be strings; an element of any other type fails the cast.
         String option = (String)iterator.next();
         boolean selected = index == checkedIndex;
         // Drop a trailing "current" marker from the option text
         Pattern pattern = Pattern.compile("\\s*\u00b7\\s*\u5f53\u524d\\s*$");
         // The stripped text is also used for the content description, so it is what screen
         // readers hear.
         String label = pattern.matcher(option).replaceAll("");
         LinearLayout row = createHorizontalLayout(activity);
         // Rows are at least 52 dp tall, with 16 dp side padding and 12 dp top and bottom padding.
         row.setMinimumHeight(dpToPx(activity, 52));
         row.setPadding(dpToPx(activity, 16), dpToPx(activity, 12), dpToPx(activity, 16), dpToPx(activity, 12));
         row.setBackground(theme.createRippleDrawable(activity, 0, 0));
         row.setFocusable(true);
         row.setSelected(selected);
         // Selected rows get a suffix on their spoken description, because the visible check mark
         // is hidden from accessibility.
         row.setContentDescription(label.concat(selected ? "\uff0c\u5df2\u9009\u62e9" : ""));
         TextView text = createTitleLabel(activity, label, 17.0F, AppTheme.getOnSurfaceColor());
         LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, -2);
         textParams.weight = 1.0F;
         row.addView(text, textParams);
         // Unselected rows still get an empty 28 dp check column, so labels line up across rows.
         TextView check = createTitleLabel(activity, selected ? "\u2713" : "", 20.0F, AppTheme.getActionTextColor());
         check.setGravity(Gravity.CENTER);
         check.setTypeface(null, 1);
         check.setImportantForAccessibility(2);
         LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(dpToPx(activity, 28), -2);
         checkParams.leftMargin = dpToPx(activity, 12);
         row.addView(check, checkParams);
         // ClickAction receives the dialog ref, the callback and this row's index, so the
         // selection is reported by position in options rather than by label.
         row.setOnClickListener(new ClickAction(dialogRef, onSelected, index, 1));
         rows.add(row);
         index++;
      }

      int size = rows.size();
      for (int i = 0; i < size; i++) {
         LinearLayout row = (LinearLayout)rows.get(i);
         // Dividers go only between rows: i > 0 skips the one above the first row, so n rows get
         // n-1 dividers, each 1 px high and inset 16 dp from the left.
         if (i > 0) {
            View divider = new View(activity);
            divider.setBackgroundColor(AppTheme.getDividerColor());
            divider.setImportantForAccessibility(2);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 1);
            dividerParams.leftMargin = dpToPx(activity, 16);
            group.addView(divider, dividerParams);
         }

         group.addView(row, new LinearLayout.LayoutParams(-1, -2));
      }

      body.addView(group, new LinearLayout.LayoutParams(-1, -2));
      // The extra button appears only with a non-null extraLabel. Defaults 12 makes it neither
      // primary nor accent, so it uses the action text color.
      if (extraLabel != null) {
         TextView extraButton = createButtonWithDefaults(activity, extraLabel, false, new ExtraClickAction(onExtra, 0), 12);
         LinearLayout.LayoutParams extraParams = new LinearLayout.LayoutParams(-1, -2);
         extraParams.topMargin = dpToPx(activity, 12);
         body.addView(extraButton, extraParams);
      }

      TextView cancelButton = createButtonWithDefaults(activity, "\u53d6\u6d88", false, new DialogDismissAction(dialogRef, 7), 12);
      LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(-1, -2);
      cancelParams.topMargin = dpToPx(activity, 12);
      body.addView(cancelButton, cancelParams);
      // Defaults 16 drops the footer, and the subtitle is passed as null, so the sheet shows only
      // the title above the body.
      dialogRef.element = createBottomSheetWithDefaults(this, activity, title, null, body, null, 16);
      // The range check skips the post for -1 or for any index at or past the row count. Posting
      // defers the task to the UI queue until the current call has returned.
      if (checkedIndex >= 0 && checkedIndex < rows.size()) {
         ((LinearLayout)rows.get(checkedIndex)).post(new app.core.UiActionTask(checkedIndex, 4, rows));
      }

      return (AlertDialog)dialogRef.element;
   }

   /**
    * Returns a stable 32-character id. In order, it uses the cached value, a valid stored
    * device_id, a valid legacy install_id copied into device_id, or a fresh random id saved with
    * commit().
    */
   public synchronized String getDeviceId(Context context) {
      String cached = deviceId;
      if (cached != null) {
         return cached;
      }

      Context appContext = context.getApplicationContext();
      SharedPreferences prefs = appContext.getSharedPreferences("device_identity", 0);
      String legacy = null;
      String stored = prefs.getString("device_id", null);
      // A stored value that fails isValidDeviceId is treated as absent and is overwritten below.
      if (stored == null || !isValidDeviceId(stored)) {
         stored = null;
      }

      // Reuse an older install id once, if no device id was stored yet
      if (!deviceIdChecked && stored == null) {
         String legacyInstallId = context.getApplicationContext().getSharedPreferences("install_stats", 0).getString("install_id", null);
         if (legacyInstallId != null && isValidDeviceId(legacyInstallId)) {
            legacy = legacyInstallId;
         }
      }

      // This is set before the result is chosen, so the legacy id is looked up at most once per
      // process.
      deviceIdChecked = true;
      String result;
      if (stored == null) {
         if (legacy == null) {
            // Each of the 32 characters is drawn by SecureRandom from the 36-character alphabet
            // that isValidDeviceId checks, so a new id always passes validation.
            Random random = new SecureRandom();
            StringBuilder sb = new StringBuilder(32);
            for (int i = 0; i < 32; i++) {
               sb.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
            }

            result = sb.toString();
            // commit() writes synchronously, so the id is stored before it is returned.
            prefs.edit().putString("device_id", result).commit();
         } else {
            result = legacy;
         }
      } else {
         result = stored;
      }

      // A reused legacy id is saved under device_id, so later runs find it in the first lookup.
      if (stored == null && legacy != null) {
         prefs.edit().putString("device_id", legacy).commit();
      }

      // From here on, every call returns early at the cache check.
      deviceId = result;
      return result;
   }

   /**
    * Shows message as selectable text with one primary button that dismisses the sheet; the sheet
    * is returned for the caller to show.
    */
   public ImmersiveDialog showMessageDialog(Activity activity, String title, String message) {
      AppTheme.refreshFromPrefs(activity);
      LinearLayout body = new LinearLayout(activity);
      body.setOrientation(1);
      body.addView(createSelectableText(activity, message), new LinearLayout.LayoutParams(-1, -2));
      Ref.ObjectRef holder = new Ref.ObjectRef();
      // Defaults 8 keeps primary true and turns accent off, so the button gets the on-accent text
      // color over the accent background.
      TextView confirmButton = createButtonWithDefaults(activity, "\u77e5\u9053\u4e86", true, new DialogDismissAction(holder, 6), 8);
      LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(-1, -2);
      confirmParams.topMargin = dpToPx(activity, 20);
      body.addView(confirmButton, confirmParams);
      // Defaults 20 sets the subtitle and footer bits. holder is filled right after this call,
      // before the sheet can be shown or clicked.
      ImmersiveDialog dialog = createBottomSheetWithDefaults(this, activity, title, null, body, null, 20);
      holder.element = dialog;
      return dialog;
   }

   /**
    * Uses binary units, where 1073741824 is 1024^3 and 1048576 is 1024^2, with one decimal place.
    * For example, 1610612736 bytes gives 1.5 GB, 524288000 gives 500.0 MB, and anything below a
    * gibibyte, even 0, is shown in MB.
    */
   public static final String formatSize(long bytes) {
      if (bytes >= 1073741824L) {
         return String.format(Locale.CHINA, "%.1f GB", (double)bytes / 1.073741824E9D);
      }
      return String.format(Locale.CHINA, "%.1f MB", (double)bytes / 1048576.0D);
   }

   /**
    * Opens the download dialog only when the record has downloaded entries; otherwise nothing
    * happens and no toast is shown.
    */
   public static final void startDownloadForItem(MainActivity activity, DownloadItem item) {
      if (!item.downloaded.isEmpty()) {
         OfflineDownloadDialog.showDialog(new OfflineDownloadDialog(activity, new SeriesDetail(item.series, item.episodeIds, null, 60), false));
      }
   }

   /**
    * Bit 4 of defaults forces a non-primary button, and with bit 8 clear the button is an accent
    * button. For example, 12 gives primary false and accent false, 8 keeps primary with accent
    * false, and 0 keeps primary and sets accent.
    */
   public static TextView createButtonWithDefaults(Activity activity, String text, boolean primary, Function0 onClick, int defaults) {
      return createButton(activity, text, (defaults & 4) != 0 ? false : primary, (defaults & 8) == 0, onClick);
   }

   // Names the account screens use for the members above and below.
   public static int dpToPxScaled(Activity activity, int value) { return dpToPx(activity, value); }

   /**
    * Same as createBottomSheetWithDefaults with the same arguments.
    */
   public static ImmersiveDialog showDialogWithDefaults(DialogHelper helper, Activity activity, String title, String subtitle, LinearLayout content, View footer, int defaults) { return createBottomSheetWithDefaults(helper, activity, title, subtitle, content, footer, defaults); }

   /**
    * Same as createSettingRow with the same arguments.
    */
   public static LinearLayout createOptionRow(Activity activity, String title, String subtitle, boolean highlighted, Function0 onClick) { return createSettingRow(activity, title, subtitle, highlighted, onClick); }

   // Settings and crash logs.
   /** The TV layout (side navigation, D-pad focus) chosen at start. */
   public static boolean isTvLayout(MainActivity activity) { return activity.isTvLayout(); }

   /** Phone portrait shows plain system alerts; TV and landscape layouts get the large-button dialog. */
   public static boolean prefersCompactDialog(MainActivity activity) { return isTabletPortrait(activity); }

   /** A plain alert with one dismiss button; the caller shows it. */
   public AlertDialog buildCompactAlert(MainActivity activity, String title, String message) {
      // The positive button has no listener, so pressing it only dismisses the alert, as
      // AlertDialog buttons do by default.
      return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("知道了", null).create();
   }

   /**
    * accent is checked first and sets a red text color even on a primary button, but the bold type
    * and the accent background still follow primary.
    */
   public static TextView createButton(Activity activity, String text, boolean primary, boolean accent, Function0 onClick) {
      int textColor;
      if (accent) {
         textColor = AppTheme.nightMode ? Color.rgb(255, 105, 97) : Color.rgb(220, 49, 46);
      } else if (primary) {
         textColor = AppTheme.getOnAccentColor();
      } else {
         textColor = AppTheme.getActionTextColor();
      }

      TextView button = new TextView(activity);
      button.setText(text);
      button.setTextSize(17.0F);
      button.setTextColor(textColor);
      button.setIncludeFontPadding(false);
      button.setGravity(Gravity.CENTER);
      button.setMinHeight(dpToPx(activity, 50));
      button.setPadding(dpToPx(activity, 16), dpToPx(activity, 12), dpToPx(activity, 16), dpToPx(activity, 12));
      button.setTypeface(null, primary ? 1 : 0);
      button.setBackground(AppTheme.INSTANCE.createRippleDrawable(activity, primary ? AppTheme.getAccentColor() : getSurfaceColor(), 14));
      button.setFocusable(true);
      button.setOnClickListener(new ClickAction(onClick, 7));
      return button;
   }

   /**
    * Builds a clickable card row with a title, a one-line ellipsized subtitle and a chevron.
    * highlighted switches the outline, title and chevron to the border color.
    */
   public static LinearLayout createSettingRow(Activity activity, String title, String subtitle, boolean highlighted, Function0 onClick) {
      LinearLayout row = new LinearLayout(activity);
      row.setOrientation(0);
      row.setGravity(Gravity.CENTER_VERTICAL);
      row.setPadding(dp(activity, 15), dp(activity, 11), dp(activity, 13), dp(activity, 11));
      row.setFocusable(true);
      // The row can take focus in touch mode too. applyTouchFeedback adds its touch listener only
      // on touch devices that are not TVs.
      row.setFocusableInTouchMode(true);
      row.setClickable(true);
      row.setBackground(ThemePalette.createCardDrawable(activity, ThemePalette.getCardColor(), highlighted ? ThemePalette.getBorderColor() : ThemePalette.getOutlineColor(), 15));
      applyTouchFeedback(row);
      LinearLayout texts = new LinearLayout(activity);
      texts.setOrientation(1);
      TextView titleTv = createLabel(activity, title, 15.0F, highlighted ? ThemePalette.getBorderColor() : ThemePalette.getPrimaryTextColor());
      titleTv.setTypeface(getMediumTypeface());
      texts.addView(titleTv);
      TextView subtitleTv = createLabel(activity, subtitle, 11.5F, ThemePalette.getSecondaryTextColor());
      subtitleTv.setPadding(0, dp(activity, 3), 0, 0);
      subtitleTv.setMaxLines(1);
      subtitleTv.setEllipsize(TextUtils.TruncateAt.END);
      texts.addView(subtitleTv);
      LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(0, -2);
      textsParams.weight = 1.0F;
      row.addView(texts, textsParams);
      row.addView(createLabel(activity, "\u203a", 18.0F, highlighted ? ThemePalette.getBorderColor() : ThemePalette.getSecondaryTextColor()));
      row.setOnFocusChangeListener(new FocusChangeListener(row, activity, highlighted, 0));
      row.setOnClickListener(new ClickAction(onClick, 0));
      return row;
   }

   public static LinearLayout createHorizontalLayout(Activity activity) {
      LinearLayout layout = new LinearLayout(activity);
      layout.setOrientation(0);
      layout.setGravity(Gravity.CENTER_VERTICAL);
      return layout;
   }

   public static LinearLayout createVerticalLayout(Activity activity) {
      LinearLayout layout = new LinearLayout(activity);
      layout.setOrientation(1);
      return layout;
   }

   /**
    * MATCH_PARENT width and WRAP_CONTENT height.
    */
   public static LinearLayout.LayoutParams matchParentParams() {
      return new LinearLayout.LayoutParams(-1, -2);
   }

   /**
    * Accepts exactly 32 characters, each a lowercase ASCII letter or digit. The check is
    * case-sensitive, so 31 characters or any uppercase letter gives false.
    */
   public static boolean isValidDeviceId(String value) {
      if (value.length() == 32) {
         for (int i = 0; i < value.length(); i++) {
            if (!StringsKt.contains("abcdefghijklmnopqrstuvwxyz0123456789", value.charAt(i), false)) {
               return false;
            }
         }
         return true;
      }
      return false;
   }

   /**
    * Decides by the stored orientation mode. uiMode type 4 is UI_MODE_TYPE_TELEVISION, so TVs and
    * devices without a touchscreen always get false.
    */
   public static boolean isTabletPortrait(Activity activity) {
      PackageManager packageManager = activity.getPackageManager();
      // Only touch devices that are not TVs
      if ((activity.getResources().getConfiguration().uiMode & 0xf) != 4
            && !packageManager.hasSystemFeature("android.software.leanback")
            && !packageManager.hasSystemFeature("android.hardware.type.television")
            && packageManager.hasSystemFeature("android.hardware.touchscreen")) {
         // By ordinal of the stored mode: 0 follows the live configuration and gives true only
         // when its orientation is 1 (portrait), 1 gives false, 2 gives true, and any other
         // ordinal throws.
         int ordinal = getOrientationMode(activity).ordinal();
         if (ordinal != 0) {
            if (ordinal == 1) {
               return false;
            }
            if (ordinal != 2) {
               throw new NoWhenBranchMatchedException();
            }
         } else if (activity.getResources().getConfiguration().orientation != 1) {
            return false;
         }
         return true;
      }
      return false;
   }

   /**
    * True on touch devices that are not TVs unless the stored mode is LANDSCAPE. An empty or
    * unknown stored value reads as PORTRAIT and so gives true.
    */
   public static boolean isTabletNotLandscape(MainActivity activity) {
      PackageManager packageManager = activity.getPackageManager();
      return (activity.getResources().getConfiguration().uiMode & 0xf) != 4
            && !packageManager.hasSystemFeature("android.software.leanback")
            && !packageManager.hasSystemFeature("android.hardware.type.television")
            && packageManager.hasSystemFeature("android.hardware.touchscreen")
            && getOrientationMode(activity) != OrientationMode.LANDSCAPE;
   }

   /**
    * The text is selectable so the user can copy the message, with 4 dp of extra line spacing.
    */
   public static TextView createSelectableText(Activity activity, String text) {
      int color = AppTheme.getSubtitleColor();
      TextView view = new TextView(activity);
      view.setText(text);
      view.setTextSize(15.0F);
      view.setTextColor(color);
      view.setIncludeFontPadding(false);
      view.setLineSpacing((float)dpToPx(activity, 4), 1.0F);
      view.setTextIsSelectable(true);
      return view;
   }

   /**
    * Maps to -1, 0 or 1. TVs and non-touch devices get 0; ordinal 0 gives -1, ordinal 1 falls
    * through to 0, ordinal 2 gives 1, and any other ordinal throws.
    */
   public static int getOrientationSign(Activity activity) {
      PackageManager packageManager = activity.getPackageManager();
      if ((activity.getResources().getConfiguration().uiMode & 0xf) != 4
            && !packageManager.hasSystemFeature("android.software.leanback")
            && !packageManager.hasSystemFeature("android.hardware.type.television")
            && packageManager.hasSystemFeature("android.hardware.touchscreen")) {
         int ordinal = getOrientationMode(activity).ordinal();
         if (ordinal == 0) {
            return -1;
         }
         if (ordinal != 1) {
            if (ordinal != 2) {
               throw new NoWhenBranchMatchedException();
            }
            return 1;
         }
      }
      return 0;
   }

   /**
    * Reads the orientationMode setting with an empty default, so an unset value becomes PORTRAIT.
    */
   public static OrientationMode getOrientationMode(Activity activity) {
      String value = UiSettings.getSetting("orientationMode", "");
      return findOrientationByName(value);
   }

   /**
    * Does an exact, case-sensitive match against enum names in ENTRIES order; no match returns
    * PORTRAIT rather than null.
    */
   public static OrientationMode findOrientationByName(String value) {
      Iterator iterator = OrientationMode.ENTRIES.iterator();
      while (iterator.hasNext()) {
         OrientationMode mode = (OrientationMode)iterator.next();
         if (Objects.equals(mode.name(), value)) {
            return mode;
         }
      }
      return OrientationMode.PORTRAIT;
   }

   public static Typeface getMediumTypeface() {
      return Typeface.create("sans-serif-medium", 0);
   }

   /**
    * Keeps the low 24 RGB bits and shifts alpha into bits 24 to 31, e.g. 0xFF112233 with alpha
    * 0x80 gives 0x80112233. alpha is meant to be within 0 to 255.
    */
   public static final int withAlpha(int color, int alpha) {
      return color & 16777215 | alpha << 24;
   }

   /**
    * Adds the touch listener only on touch devices that are not TVs, using the same checks as
    * isTabletPortrait.
    */
   public static void applyTouchFeedback(View view) {
      Context context = view.getContext();
      PackageManager packageManager = context.getPackageManager();
      if ((context.getResources().getConfiguration().uiMode & 0xf) != 4
            && !packageManager.hasSystemFeature("android.software.leanback")
            && !packageManager.hasSystemFeature("android.hardware.type.television")
            && packageManager.hasSystemFeature("android.hardware.touchscreen")) {
         view.setOnTouchListener(new TouchFocusListener());
      }
   }

   /**
    * Asks the update service for a newer build. Returns null when none applies, and throws when
    * the service gives a reason or offers a package that does not fit this install. The call
    * blocks.
    */
   public static AppUpdateInfo checkForUpdate() throws IOException, JSONException {
      OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
      TimeUnit unit = TimeUnit.SECONDS;
      // Timeouts are 5 s to connect, 8 s per read and 10 s for the whole call.
      clientBuilder.connectTimeout(5L, unit);
      clientBuilder.readTimeout(8L, unit);
      clientBuilder.callTimeout(10L, unit);
      OkHttpClient client = new OkHttpClient(clientBuilder);
      int sdkInt = Build.VERSION.SDK_INT;
      String variant;
      // SDK 1 to 23 maps to the android5 variant and anything newer to standard. currentVariant
      // and requestVariant below use the same rule, so all three always agree.
      if (new IntRange(1, 23).contains(sdkInt)) {
         variant = "android5";
      } else {
         variant = "standard";
      }

      String currentVariant;
      if (!variant.equals("android5") && !new IntRange(1, 23).contains(sdkInt)) {
         currentVariant = "standard";
      } else {
         currentVariant = "android5";
      }

      if (!variant.equals("standard") && !variant.equals("android5")) {
         throw new IllegalArgumentException("\u672a\u77e5\u66f4\u65b0\u5305\u7c7b\u578b");
      }

      String requestVariant = !variant.equals("android5") && !new IntRange(1, 23).contains(sdkInt) ? "standard" : "android5";
      // The base URL comes from the updateBaseUrl setting; HttpUrl.get throws
      // IllegalArgumentException if it is not a valid http or https URL.
      HttpUrl.Builder baseUrlBuilder = HttpUrl.get(UiSettings.getSetting("updateBaseUrl", "http://update.example:8008")).newBuilder();
      HttpUrl.Builder updateUrlBuilder = baseUrlBuilder.build().newBuilder();
      // Add the path segments of "api/v1/update"
      int start = 0;
      // Splits the path at each slash. Start 0 finds the slash at 3, giving api; start 4 finds 6,
      // giving v1; start 7 finds none, so end is 13, giving update; then start 14 ends the loop.
      do {
         int end = "api/v1/update".indexOf('/', start) >= 0 ? "api/v1/update".indexOf('/', start) : 13;
         updateUrlBuilder.addPathSegment("api/v1/update".substring(start, end));
         start = end + 1;
      } while (start <= 13);

      // The query carries this build's version code and name, the platform, a fixed source value,
      // the device SDK and the variant.
      updateUrlBuilder.addQueryParameter("versionCode", String.valueOf(13));
      updateUrlBuilder.addQueryParameter("platform", "android");
      updateUrlBuilder.addQueryParameter("source", "manual");
      updateUrlBuilder.addQueryParameter("version_name", "0.30.11");
      updateUrlBuilder.addQueryParameter("sdk_int", String.valueOf(sdkInt));
      updateUrlBuilder.addQueryParameter("variant", requestVariant);
      String updateUrl = updateUrlBuilder.build().toString();
      Request.Builder requestBuilder = new Request.Builder();
      requestBuilder.url(updateUrl);
      requestBuilder.get();
      Request request = requestBuilder.build();
      // execute() blocks until a response arrives or a timeout fires, and throws IOException on
      // network failure.
      Response response = client.newCall(request).execute();
      String body;
      try {
         // A non-2xx status throws with the code, and the catch block closes the response before
         // rethrowing.
         if (!response.isSuccessful()) {
            throw new IllegalStateException("HTTP " + response.code());
         }

         ResponseBody responseBody = response.body();
         if (responseBody != null) {
            body = responseBody.string();
         } else {
            body = null;
         }
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(response, e);
         }
      }

      // A missing body becomes an empty string, which JSONObject rejects with a JSONException.
      String text = body == null ? "" : body;
      // On the success path, the response is closed here once the body has been read.
      response.close();
      JSONObject json = new JSONObject(text);
      // When available is false or absent, a non-blank trimmed unavailable_reason is thrown as the
      // error message; otherwise the result is simply no update.
      if (!json.optBoolean("available", false)) {
         String reason = StringsKt.trim(json.optString("unavailable_reason", "")).toString();
         if (!StringsKt.isBlank(reason)) {
            throw new IllegalStateException(reason);
         }
         return null;
      }

      // A missing current or latest object means no update rather than an error.
      JSONObject current = json.optJSONObject("current");
      if (current == null) {
         return null;
      }

      JSONObject latest = json.optJSONObject("latest");
      if (latest == null) {
         return null;
      }

      long latestCode = latest.optLong("version_code", 0L);
      String apkUrl = StringsKt.trim(latest.optString("apk_url")).toString();
      if (latestCode <= 13L || !StringsKt.startsWith(apkUrl, "https://", false) && !StringsKt.startsWith(apkUrl, "http://", false)) {
         return null;
      }

      String latestVariant = latest.optString("variant", "standard");
      int latestMinSdk = latest.optInt("min_sdk", 0);
      String latestSha256 = latest.optString("sha256", "");
      // An entry with no variant key, or with min_sdk missing (read as 0) or below 21, is refused
      // with an error.
      if (!latest.has("variant") || latestMinSdk < 21) {
         throw new IllegalStateException("\u66f4\u65b0\u670d\u52a1\u5c1a\u672a\u63d0\u4f9b\u5339\u914d\u7684\u5b89\u88c5\u5305\u4fe1\u606f\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
      }

      // The offered variant must equal the one chosen for this device.
      if (!Objects.equals(latestVariant, currentVariant)) {
         throw new IllegalStateException("\u66f4\u65b0\u5305\u7c7b\u578b\u4e0e\u5f53\u524d\u5b89\u88c5\u7248\u672c\u4e0d\u5339\u914d\uff0c\u5df2\u963b\u6b62\u4e0b\u8f7d");
      }

      // A min_sdk above the device SDK is refused, e.g. min_sdk 24 on SDK 23.
      if (latestMinSdk > sdkInt) {
         throw new IllegalStateException("\u66f4\u65b0\u5305\u4e0d\u652f\u6301\u5f53\u524d\u5b89\u5353\u7cfb\u7edf\uff0c\u5df2\u963b\u6b62\u4e0b\u8f7d");
      }

      // The Android 5 package must target SDK 21-22 and come with a SHA-256 checksum
      if (currentVariant.equals("android5") && (21 > latestMinSdk || latestMinSdk >= 23 || !Pattern.compile("[0-9a-fA-F]{64}").matcher(latestSha256).matches())) {
         throw new IllegalStateException("\u66f4\u65b0\u670d\u52a1\u6ca1\u6709\u63d0\u4f9b\u53ef\u6821\u9a8c\u7684 Android 5 \u517c\u5bb9\u5305\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
      }

      // Rebuilds the apk URL with its variant query replaced by the device's variant, so an
      // apk_url carrying variant=standard fetched on SDK 22 ends up with only variant=android5.
      HttpUrl.Builder apkUrlBuilder = HttpUrl.get(apkUrl).newBuilder();
      HttpUrl.Builder downloadUrlBuilder = apkUrlBuilder.build().newBuilder();
      downloadUrlBuilder.removeAllQueryParameters("variant");
      downloadUrlBuilder.addQueryParameter("variant", currentVariant);
      String downloadUrl = downloadUrlBuilder.build().toString();
      // Missing fields read as an empty name, code 0 or size 0, and notes are trimmed before being
      // returned.
      String currentName = current.optString("version_name");
      long currentCode = current.optLong("version_code", 0L);
      String latestName = latest.optString("version_name");
      long apkSize = latest.optLong("apk_size", 0L);
      String notes = StringsKt.trim(latest.optString("notes", "")).toString();
      return new AppUpdateInfo(currentName, currentCode, latestName, latestCode, downloadUrl, apkSize, latestSha256, notes, latestVariant, latestMinSdk);
   }
}
