/*
 * Builds focus-navigable dialogs: a list picker and a confirm dialog. On tablet portrait each is
 * handed to a DialogHelper sheet, and otherwise each is built as a rounded card inside an
 * AlertDialog. Card dialogs go through wrapInCard, which records the card in the static
 * contentLayout, and then positionDialog. positionDialog reads and clears that field to measure
 * the content and size the window. It shrinks an inner ScrollView through limitScrollHeight and
 * can place the window beside an anchor through computeOffset. So wrapInCard must run just before
 * positionDialog for the same dialog, and the $default-style methods turn a bit mask into default
 * arguments.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlin.Pair;
import app.playback.DispatchFunction;
import app.playback.ValueProvider;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DialogFactory {
    public static final DialogFactory INSTANCE = new DialogFactory();

    /**
     * Set by wrapInCard and read then cleared by positionDialog, so it holds at most one pending
     * card: the most recent one.
     */
    public static LinearLayout contentLayout;
    /**
     * Filled only through trackDialog, which skips a dialog instance already present.
     */
    public static final ArrayList<Dialog> openDialogs = new ArrayList<>();

    // Bits in mask select the default button text (16) and the default extra action (32)
    public static AlertDialog showListDialog$default(Activity activity, String str, List list, Function1 consumer, CrashLogCopier crashLogCopier, int i) {
        // With bit 16 set the text is null, and buildListDialog only adds the footer button for
        // non-null text, so that bit removes the button.
        String buttonText = (i & 16) != 0 ? null : "一键复制全部";
        // With bit 32 set, the given crashLogCopier is replaced by a ValueProvider(16) as the
        // extra action.
        Function0 onExtra = (i & 32) != 0 ? new ValueProvider(16) : crashLogCopier;
        // A currentIndex of -1 matches no position, so no item gets the selected background. A
        // null caller view sizes the list by the 60% screen-height rule.
        return INSTANCE.buildListDialog(activity, str, list, consumer, buttonText, onExtra, -1, null);
    }

    // The account menu's name for showListDialog$default.
    public static AlertDialog createMenuDialog(Activity activity, String title, List list, Function1 onSelected, CrashLogCopier crashLogCopier, int mask) { return showListDialog$default(activity, title, list, onSelected, crashLogCopier, mask); }

    public final AlertDialog buildListDialog(Activity activity, final String title, final List<String> items, final Function1 onSelected, String buttonText, final Function0 onExtra, final int currentIndex, View callerView) {
        // On tablet portrait the whole request goes to DialogHelper's choice dialog, and
        // callerView is not used there.
        if (DialogHelper.isTabletPortrait(activity)) {
            return DialogHelper.dialogFactory.buildChoiceDialog(activity, title, items, onSelected, buttonText, onExtra, currentIndex);
        }
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        TextView titleView = createTitleText(activity, title);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The 15sp size matches the item text size, so the measured widths match the rendered
        // ones.
        Paint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(15 * activity.getResources().getDisplayMetrics().scaledDensity);
        Paint paint2 = new TextPaint(paint);
        // The title is measured at 20sp bold, the size and weight createTitleText gives it, so a
        // long title widens every item too.
        paint2.setTextSize(20 * activity.getResources().getDisplayMetrics().scaledDensity);
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        // Widest item text, or null when there are no items
        Iterator<String> iterator = items.iterator();
        Float maxItemWidth;
        if (!iterator.hasNext()) {
            maxItemWidth = null;
        } else {
            float measureText = paint.measureText(iterator.next());
            while (iterator.hasNext()) {
                measureText = Math.max(measureText, paint.measureText(iterator.next()));
            }
            maxItemWidth = measureText;
        }
        // Example at density 2: with a widest item of 200px and a title of 250px, textWidth is 250
        // and itemWidth is 250 + 32 + 32 = 314. The later clamp to 120–480dp (240–960px) leaves it
        // at 314.
        int textWidth = (int) Math.max(maxItemWidth != null ? maxItemWidth.floatValue() : 0.0f, paint2.measureText(title));
        int horizontalPadding = dpToPx(activity, 16);
        int listItemFontSizeSp = 15;
        int itemWidth = textWidth + horizontalPadding + horizontalPadding;
        List itemList = items;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(itemList, 10));
        int index = 0;
        for (Object obj : itemList) {
            int nextIndex = index + 1;
            // index only turns negative if it wraps past Integer.MAX_VALUE, and the Kotlin helper
            // throws in that case.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String str = (String) obj;
            int position = index;
            TextView textView = new TextView(activity);
            textView.setText(str);
            textView.setTextSize((float) listItemFontSizeSp);
            textView.setTextColor(ThemePalette.primaryTextColor());
            textView.setIncludeFontPadding(false);
            // A generated id is required because the second loop links neighbours by id for D-pad
            // focus.
            textView.setId(View.generateViewId());
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textView.setPadding(dpToPx(activity, 16), 0, dpToPx(activity, 16), 0);
            int listItemMinHeightDp = 46;
            textView.setMinHeight(dpToPx(activity, listItemMinHeightDp));
            textView.setFocusable(true);
            textView.setClickable(true);
            // The item starts unfocused (false). FocusListener gets the same view, position and
            // currentIndex so it can restyle the item when focus changes.
            applyItemBackground(textView, activity, position, currentIndex, false);
            textView.setOnFocusChangeListener(new FocusListener(textView, activity, position, currentIndex, 1));
            // The click listener receives the dialog, the selection callback and this item's
            // position.
            textView.setOnClickListener(new ClickAction(alertDialog, onSelected, position, 2));
            arrayList.add(textView);
            index = nextIndex;
        }
        int viewIndex = 0;
        for (Object obj2 : arrayList) {
            int nextViewIndex = viewIndex + 1;
            if (viewIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            TextView textView2 = (TextView) obj2;
            // Up from the first item and down from the last item point at the item itself, so
            // D-pad focus stays inside the list. With three items, for example, item 0 goes up to
            // 0 and item 2 goes down to 2.
            TextView previousView = (TextView) CollectionsKt.getOrNull(arrayList, viewIndex - 1);
            textView2.setNextFocusUpId(previousView != null ? previousView.getId() : textView2.getId());
            TextView textView3 = (TextView) CollectionsKt.getOrNull(arrayList, nextViewIndex);
            textView2.setNextFocusDownId(textView3 != null ? textView3.getId() : textView2.getId());
            // Every item gets the same width: the measured text width clamped between 120dp and
            // 480dp. Height is wrap-content, with an 8dp gap below each item.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RangesKt.coerceIn(itemWidth, dpToPx(activity, 120), dpToPx(activity, 480)), -2);
            layoutParams.bottomMargin = dpToPx(activity, 8);
            linearLayout.addView(textView2, layoutParams);
            viewIndex = nextViewIndex;
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(linearLayout, new ViewGroup.LayoutParams(-1, -2));
        // Room below the caller view, or 60% of the screen height without one
        int maxHeightPx;
        // Example: on a 2000px screen at density 2 with the caller's top at y 500, the limit is
        // 2000 − 500 − 48 = 1452px. Without an attached caller it is 2000 × 0.6 = 1200px.
        if (callerView != null && callerView.isAttachedToWindow()) {
            int[] location = new int[2];
            callerView.getLocationOnScreen(location);
            maxHeightPx = (activity.getResources().getDisplayMetrics().heightPixels - location[1]) - dpToPx(activity, 24);
        } else {
            maxHeightPx = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f);
        }
        LinearLayout linearLayout2 = new LinearLayout(activity);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        linearLayout2.addView(titleView);
        linearLayout2.addView(scrollView);
        // Only non-null buttonText adds a right-aligned footer button, which runs onExtra through
        // DelegatingAction.
        if (buttonText != null) {
            LinearLayout linearLayout3 = new LinearLayout(activity);
            linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout3.setGravity(Gravity.END);
            linearLayout3.setPadding(0, dpToPx(activity, 14), 0, 0);
            linearLayout3.addView(createButton(activity, buttonText, new DelegatingAction(onExtra, 2)));
            linearLayout2.addView(linearLayout3);
        }
        // wrapInCard stores this card in contentLayout, and positionDialog on the next line picks
        // it up, so no other card may be built in between.
        alertDialog.setView(wrapInCard(activity, linearLayout2));
        // Mask 60 sets bits 4, 8, 16 and 32, which give no fixed width, a 520dp width cap,
        // centered gravity 17 and a zero x offset. callerView, maxHeightPx and the ActionTask2
        // show action are kept.
        positionDialog(this, activity, alertDialog, null, 0, callerView, maxHeightPx,
                new ActionTask2(arrayList, currentIndex, items), 60);
        return alertDialog;
    }

    public static final void applyItemBackground(TextView textView, Activity activity, int i, int i2, boolean z) {
        // Focus wins over selection. A focused item gets the focus colour and stroke. Otherwise
        // the item at the current index gets the selected colour, and the rest get the surface
        // colour with no stroke.
        textView.setBackground(ThemePalette.createRoundedBackground(activity, z ? ThemePalette.focusedColor() : i == i2 ? ThemePalette.selectedColor() : ThemePalette.surfaceColor(), z ? ThemePalette.focusedStrokeColor() : 0, 0, 8));
    }

    public final AlertDialog buildConfirmDialog(final Activity activity, String title, String message, final Function0 onConfirm) {
        // Tablet portrait uses a DialogHelper bottom sheet with full-width confirm and cancel
        // buttons instead of the card.
        if (DialogHelper.isTabletPortrait(activity)) {
            AppTheme.refreshFromPrefs(activity);
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(DialogHelper.createSelectableText(activity, message), new LinearLayout.LayoutParams(-1, -2));
            // The button actions are built before the sheet exists, so both share this holder. It
            // is filled just before the method returns, ahead of any click.
            final Ref.ObjectRef dialogHolder = new Ref.ObjectRef();
            TextView confirmView = DialogHelper.createButtonWithDefaults(activity, "确认", true, new DialogDismissAction(dialogHolder, onConfirm, 2), 8);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.topMargin = DialogHelper.dpToPx(activity, 20);
            linearLayout.addView(confirmView, layoutParams);
            TextView cancelView = DialogHelper.createButtonWithDefaults(activity, "取消", false, new DialogDismissTask(dialogHolder, 5), 12);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams2.topMargin = DialogHelper.dpToPx(activity, 10);
            linearLayout.addView(cancelView, layoutParams2);
            ImmersiveDialog immersiveDialog = DialogHelper.createBottomSheetWithDefaults(DialogHelper.dialogFactory, activity, title, null, linearLayout, null, 20);
            dialogHolder.element = immersiveDialog;
            return immersiveDialog;
        }
        LinearLayout linearLayout2 = new LinearLayout(activity);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        linearLayout2.addView(createTitleText(activity, title));
        linearLayout2.addView(createBodyText(activity, message));
        LinearLayout linearLayout3 = new LinearLayout(activity);
        linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout3.setGravity(Gravity.END);
        linearLayout3.setPadding(0, dpToPx(activity, 14), 0, 0);
        // The suppliers passed here do not end up handling clicks. The setOnClickListener calls
        // further down replace the listener createButton installed, because a view keeps only one
        // click listener.
        final Button cancelButton = createButton(activity, "取消", new ValueProvider(16));
        Button confirmButton = createButton(activity, "确认", new DelegatingAction(onConfirm, 1));
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams3.rightMargin = dpToPx(activity, 12);
        linearLayout3.addView(cancelButton, layoutParams3);
        linearLayout3.addView(confirmButton, new LinearLayout.LayoutParams(-2, -2));
        linearLayout2.addView(linearLayout3);
        // wrapInCard runs directly before positionDialog, so the card it records is the one
        // positionDialog measures.
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(wrapInCard(activity, linearLayout2)).create();
        // Mask 252 sets bits 4 through 128, which give centered gravity, a 520dp cap, no offset,
        // no anchor and no height limit. Bit 256 stays clear, so the FocusButtonAction on the
        // cancel button is kept as the show action.
        positionDialog(this, activity, alertDialog, null, 0, null, null,
                new FocusButtonAction(cancelButton, 3), 252);
        // These listeners need the dialog, which only exists after create(). The confirm listener
        // gets both the dialog and onConfirm.
        cancelButton.setOnClickListener(new DialogDismissListener(alertDialog, 4));
        confirmButton.setOnClickListener(new DismissThenCallClickListener(alertDialog, onConfirm, 1));
        return alertDialog;
    }

    public static TextView createTitleText(Activity activity, String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(20.0f);
        // Style 1 is bold. Together with the 20sp size this matches the title measurement in
        // buildListDialog.
        textView.setTypeface(null, 1);
        textView.setTextColor(ThemePalette.primaryTextColor());
        textView.setPadding(0, 0, 0, dpToPx(activity, 14));
        return textView;
    }

    public static TextView createBodyText(Activity activity, String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(15.0f);
        textView.setTextColor(ThemePalette.bodyTextColor());
        textView.setLineSpacing(0.0f, 1.25f);
        textView.setPadding(0, 0, 0, dpToPx(activity, 12));
        return textView;
    }

    public static Button createButton(Activity activity, String text, Function0 supplier) {
        // The helper is invoked with 44, 20, 24 and 1. Its integer results set the minimum height,
        // side padding, corner radius and stroke width.
        DispatchFunction function = new DispatchFunction(8, activity);
        Button button = new Button(activity);
        button.setText(text);
        button.setTextSize(15.0f);
        button.setTextColor(ThemePalette.primaryTextColor());
        button.setMinHeight(((Number) function.invoke(44)).intValue());
        button.setFocusableInTouchMode(true);
        DialogHelper.applyTouchFeedback(button);
        button.setPadding(((Number) function.invoke(20)).intValue(), 0, ((Number) function.invoke(20)).intValue(), 0);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ThemePalette.surfaceColor());
        gradientDrawable.setCornerRadius(((Number) function.invoke(24)).intValue());
        gradientDrawable.setStroke(((Number) function.invoke(1)).intValue(), ThemePalette.strokeColor());
        button.setBackground(gradientDrawable);
        // FocusRouter gets the button and the same helper. The click listener wraps supplier, and
        // callers may replace it with their own listener afterwards.
        button.setOnFocusChangeListener(new FocusRouter(button, function, 6));
        button.setOnClickListener(new IndexedClickListener(supplier, 11));
        return button;
    }

    public static LinearLayout wrapInCard(Activity activity, LinearLayout linearLayout) {
        LinearLayout linearLayout2 = new LinearLayout(activity);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ThemePalette.surfaceColor());
        gradientDrawable.setCornerRadius(dpToPx(activity, 20));
        gradientDrawable.setStroke(dpToPx(activity, 1), ThemePalette.strokeColor());
        linearLayout2.setBackground(gradientDrawable);
        linearLayout2.setPadding(dpToPx(activity, 28), dpToPx(activity, 24), dpToPx(activity, 28), dpToPx(activity, 20));
        linearLayout2.addView(linearLayout);
        // The card is recorded for the next positionDialog call. Only the latest card is kept,
        // because each call overwrites the field.
        contentLayout = linearLayout2;
        return linearLayout2;
    }

    /** positionDialog as the Kotlin default-arguments bridge is called (ActionHandler 2). */
    public static void positionDialog$default(DialogFactory dialogFactory, Activity activity, AlertDialog alertDialog, Integer widthDp, int gravity,
            View anchorView, Integer maxHeightPx, Function0 onShown, int mask) {
        // Every argument is passed straight through, and the mask is decoded in positionDialog.
        positionDialog(dialogFactory, activity, alertDialog, widthDp, gravity, anchorView, maxHeightPx, onShown, mask);
    }

    // Each set bit in mask replaces the matching argument with its default value
    public static void positionDialog(DialogFactory dialogFactory, Activity activity, AlertDialog alertDialog, Integer widthDp, int gravity,
            View anchorView, Integer maxHeightPx, Function0 onShown, int mask) {
        int[] anchorLocation = null;
        Integer requestedWidthDp = (mask & 4) != 0 ? null : widthDp;
        // Bit 8 does not replace a parameter: it raises the width cap from 380dp to 520dp. Bit 16
        // sets gravity 17, which is centered.
        int maxWidthDp = (mask & 8) != 0 ? 520 : 380;
        int dialogGravity = (mask & 16) != 0 ? 17 : gravity;
        int offsetXDp = (mask & 32) != 0 ? 0 : 48;
        View anchor = (mask & 64) != 0 ? null : anchorView;
        Integer maxHeight = (mask & 128) != 0 ? null : maxHeightPx;
        Function0 onShownAction = (mask & 256) != 0 ? null : onShown;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int maxWidth = dpToPx(activity, maxWidthDp);
        // The cap never exceeds 92% of the screen width. For example, at density 2 on a 1080px
        // screen, 520dp is 1040px, which is cut to 993px.
        int screenLimit = (int) (screenWidth * 0.92f);
        if (maxWidth > screenLimit) {
            maxWidth = screenLimit;
        }
        // Prefer the card built last; otherwise fall back to the dialog's own content view
        View content = contentLayout;
        // The field is cleared at once, so a later call cannot reuse this card. A card that
        // already has a parent is ignored and the fallback is used instead.
        contentLayout = null;
        if (content != null && content.getParent() != null) {
            content = null;
        }
        if (content == null) {
            Window window = alertDialog.getWindow();
            View decorView;
            ViewGroup contentFrame;
            if (window != null && (decorView = window.getDecorView()) != null
                    && (contentFrame = (ViewGroup) decorView.findViewById(android.R.id.content)) != null) {
                content = contentFrame.getChildAt(0);
            }
        }
        int dialogWidth;
        if (requestedWidthDp != null) {
            int requestedWidth = dpToPx(activity, requestedWidthDp);
            // A requested width is capped only by 92% of the screen, not by the 380dp or 520dp
            // cap.
            dialogWidth = requestedWidth <= screenLimit ? requestedWidth : screenLimit;
        } else if (content == null) {
            // With nothing to measure, the width is half the screen, limited by the cap.
            int halfWidth = (int) (screenWidth * 0.5f);
            dialogWidth = halfWidth <= maxWidth ? halfWidth : maxWidth;
        } else {
            // Both specs are UNSPECIFIED (0), giving the natural width. 6dp is then added and the
            // result clamped between min(180dp, cap) and the cap. For example, 400px content at
            // density 2 gives 412px, which lies inside 360–993px.
            content.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            int measuredWidth = content.getMeasuredWidth();
            dialogWidth = dpToPx(activity, 6) + measuredWidth;
            if (dialogWidth > maxWidth) {
                dialogWidth = maxWidth;
            }
            int minWidth = Math.min(dpToPx(activity, 180), maxWidth);
            if (dialogWidth < minWidth) {
                dialogWidth = minWidth;
            }
        }
        // The height is held in a Ref.IntRef so the same value can be shared with
        // DialogPositionListener after this method returns.
        Ref.IntRef contentHeight = new Ref.IntRef();
        if (content != null) {
            // Measuring again at the final width with EXACTLY (1073741824) gives wrapped text its
            // real height.
            content.measure(View.MeasureSpec.makeMeasureSpec(dialogWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
            if (maxHeight != null && content.getMeasuredHeight() > maxHeight.intValue()) {
                // When the content is too tall, the first ScrollView inside is shrunk by the
                // excess and the content is measured again, so contentHeight reflects the limit.
                limitScrollHeight(content, content.getMeasuredHeight() - maxHeight.intValue());
                content.measure(View.MeasureSpec.makeMeasureSpec(dialogWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
            }
            contentHeight.element = content.getMeasuredHeight();
        }
        // The 12dp margin is used by computeOffset for clamping and is also passed to the show
        // listener.
        int margin = dpToPx(activity, 12);
        if (anchor != null) {
            // The anchor is used for placement only when it is attached and has a non-zero width.
            // Otherwise anchorLocation stays null.
            View attachedAnchor = anchor.isAttachedToWindow() && anchor.getWidth() > 0 ? anchor : null;
            if (attachedAnchor != null) {
                anchorLocation = new int[2];
                attachedAnchor.getLocationOnScreen(anchorLocation);
            }
        }
        // The gravity switches whenever an anchor is given, even one that could not be located. In
        // that case the offset below is (offsetXDp, 0) from the top-left corner.
        if (anchor != null) {
            // x and y are measured from the top-left corner.
            dialogGravity = Gravity.START | Gravity.TOP;
        }
        Window window = alertDialog.getWindow();
        if (window != null) {
            Pair offset;
            if (anchorLocation != null) {
                offset = computeOffset(contentHeight, screenHeight, activity, dialogWidth, margin, anchorLocation);
            } else {
                // Without an anchor location, the window is shifted horizontally by offsetXDp
                // (48dp, or 0 with bit 32) and not vertically.
                offset = new Pair(Integer.valueOf(dpToPx(activity, offsetXDp)), Integer.valueOf(0));
            }
            // 0.6 sets how dark the dim is.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.6f);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The width is dialogWidth and the height is wrap-content. Both are set through
            // setLayout and again through the attributes written next.
            window.setLayout(dialogWidth, -2);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = dialogWidth;
            attributes.height = -2;
            attributes.gravity = dialogGravity;
            attributes.x = ((Number) offset.getFirst()).intValue();
            attributes.y = ((Number) offset.getSecond()).intValue();
            window.setAttributes(attributes);
            if (anchor != null) {
                // Anchored dialogs show with no window animation.
                window.setWindowAnimations(0);
            }
        }
        // The listener receives the anchor data, dialog, show action and the shared contentHeight
        // holder, along with the screen height, width and margin computed above.
        alertDialog.setOnShowListener(new DialogPositionListener(anchorLocation, anchor, alertDialog, onShownAction, contentHeight,
                screenHeight, activity, dialogWidth, margin));
    }

    // Shrinks the first ScrollView found by excessHeight, keeping at least a quarter of its height
    public static boolean limitScrollHeight(View view, int excessHeight) {
        // The search is depth-first. The first ScrollView with a measured height is changed and
        // the search stops. A ScrollView with zero measured height is left alone, but its children
        // are still searched because it is also a ViewGroup.
        if (view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            if (scrollView.getMeasuredHeight() > 0) {
                ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                int measuredHeight = scrollView.getMeasuredHeight() - excessHeight;
                int minHeight = scrollView.getMeasuredHeight() / 4;
                // Example: a measured height of 1000px with 900px excess gives 100, which is below
                // the 250 floor, so the height becomes 250.
                layoutParams.height = measuredHeight < minHeight ? minHeight : measuredHeight;
                scrollView.setLayoutParams(layoutParams);
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                View childAt = viewGroup.getChildAt(childIndex);
                if (limitScrollHeight(childAt, excessHeight)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Styles a bottom sheet's window when it shows (DialogShowListener): full width at the bottom of
     * the screen, no window background of its own (the sheet draws its rounded top) and the screen
     * dimmed behind it.
     */
    public static void applyWindowStyle(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(-1, -2);
        window.setGravity(Gravity.BOTTOM);
        // Flag 2 is FLAG_DIM_BEHIND, which the 0.4 dim amount needs in order to take effect.
        window.addFlags(2);
        window.setDimAmount(0.4f);
    }

    /** The Kotlin sheets' bottom sheet: title, content and footer, no subtitle (DialogHelper.createBottomSheet). */
    public static ImmersiveDialog createSheet(Activity activity, String title, LinearLayout content, View footer) {
        return DialogHelper.createBottomSheetWithDefaults(DialogHelper.dialogFactory, activity, title, null, content, footer, 4);
    }

    /** A full-width sheet button (primary: accent filled), as DialogHelper's confirm buttons. */
    public static TextView createAlertDialogButton(Activity activity, String text, boolean primary, Function0 onClick) {
        return DialogHelper.createButtonWithDefaults(activity, text, primary, onClick, 8);
    }

    public static int dpToPx(Activity activity, int i) {
        // The cast truncates toward zero. 1dp at density 0.75 gives 0px, and 15dp at density 1.5
        // gives 22px.
        return (int) (i * activity.getResources().getDisplayMetrics().density);
    }

    public static void trackDialog(Dialog dialog) {
        // Dialogs are compared by identity, so the same instance is added only once.
        final ArrayList<Dialog> arrayList = openDialogs;
        boolean dialogExists = false;
        if (!arrayList.isEmpty()) {
            Iterator<Dialog> it = arrayList.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (it.next() == dialog) {
                        dialogExists = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        if (dialogExists) {
            return;
        }
        arrayList.add(dialog);
        Window window = dialog.getWindow();
        View decorView = window != null ? window.getDecorView() : null;
        if (decorView != null) {
            // The attach-state listener is registered on the decor view with the dialog, once for
            // each newly tracked dialog.
            decorView.addOnAttachStateChangeListener(new AttachStateListener3(3, dialog));
        }
    }

    // Places the dialog left of the anchor, kept on screen with the given margin
    public static final Pair computeOffset(
            Ref.IntRef contentHeight,
            int screenHeight,
            Activity activity,
            int dialogWidth,
            int margin,
            int[] anchorLocation) {
        int measuredHeight = contentHeight.element;
        // A measured height of 0 counts as unknown, and a third of the screen height is used
        // instead. 6dp is added in either case.
        Integer knownHeight = measuredHeight > 0 ? Integer.valueOf(measuredHeight) : null;
        int dialogHeight = (knownHeight != null ? knownHeight.intValue() : screenHeight / 3) + dpToPx(activity, 6);
        // Example: with the anchor at x 300, a 412px dialog and a 24px margin, x is 300 − 412 − 24
        // = −136, which is raised to 24.
        int x = (anchorLocation[0] - dialogWidth) - margin;
        if (x < margin) {
            x = margin;
        }
        int y = anchorLocation[1];
        int maxY = (screenHeight - dialogHeight) - margin;
        // maxY is floored at the margin, so a dialog too tall for the screen ends at y = margin.
        // For example, a 2000px screen, 612px dialog and 24px margin give maxY 1364, and an anchor
        // at y 1800 is moved up to 1364.
        if (maxY < margin) {
            maxY = margin;
        }
        if (y > maxY) {
            y = maxY;
        }
        if (y < margin) {
            y = margin;
        }
        return new Pair(Integer.valueOf(x), Integer.valueOf(y));
    }

}
