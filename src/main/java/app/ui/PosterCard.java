/*
 * Builds a vertical catalog card in its constructor: a rounded poster frame holding a cropped
 * image with a rank badge pinned at the top-left, then a row with a one-line title and a small
 * saved marker, then a one-line badge text. Rank and saved marker start hidden, and the getters
 * expose each child so callers can fill text, images and visibility when binding data. Sizes are
 * set in dp through NavLayouts.dpToPx, and colors come from AppTheme.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.nativeapp.R;
import kotlin.jvm.internal.Intrinsics;



/** A catalog poster card: poster image with a rank overlay, a title row with a saved marker, and a badge line. */
public final class PosterCard extends LinearLayout {

    public final ImageView image;
    public final TextView title;
    public final TextView badge;
    public final ImageView saved;
    public final TextView rank;
    public final AspectRatioLayout poster;

    public PosterCard(Activity activity) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        ImageView imageVal = new ImageView(activity);
        imageVal.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip the poster image.
        imageVal.setImportantForAccessibility(2);
        this.image = imageVal;
        TextView createLabelView = NavLayouts.createLabelView(activity, "", 14.0f);
        // Fixing the title to exactly one line, ellipsized at the end, keeps every card in a row
        // the same height.
        createLabelView.setMaxLines(1);
        createLabelView.setMinLines(1);
        createLabelView.setEllipsize(TextUtils.TruncateAt.END);
        // Style 1 is Typeface.BOLD.
        createLabelView.setTypeface(null, 1);
        createLabelView.setPadding(0, NavLayouts.dpToPx(activity, 7), 0, 0);
        this.title = createLabelView;
        AppTheme appTheme = AppTheme.INSTANCE;
        TextView createTextView = NavLayouts.createTextView(activity, "", 12.0f, AppTheme.getIconColor());
        createTextView.setMaxLines(1);
        createTextView.setMinLines(1);
        createTextView.setEllipsize(TextUtils.TruncateAt.END);
        this.badge = createTextView;
        ImageView imageVal2 = new ImageView(activity);
        imageVal2.setImageResource(R.drawable.ic_favorite_outlined);
        imageVal2.setColorFilter(AppTheme.getIconColor());
        imageVal2.setContentDescription("已收藏");
        // GONE takes no space, so the title fills the row until a caller shows the marker.
        imageVal2.setVisibility(View.GONE);
        this.saved = imageVal2;
        // Color -1 is opaque white; the rank pill is at least 22×20 dp with 6 dp side padding.
        TextView createTextView2 = NavLayouts.createTextView(activity, "", 11.0f, -1);
        createTextView2.setGravity(Gravity.CENTER);
        createTextView2.setTypeface(null, 1);
        createTextView2.setPadding(NavLayouts.dpToPx(activity, 6), 0, NavLayouts.dpToPx(activity, 6), 0);
        createTextView2.setMinWidth(NavLayouts.dpToPx(activity, 22));
        createTextView2.setMinHeight(NavLayouts.dpToPx(activity, 20));
        createTextView2.setVisibility(View.GONE);
        this.rank = createTextView2;
        // Orientation 1 is VERTICAL: poster, then title row, then badge.
        setOrientation(1);
        AspectRatioLayout aspectRatioLayout = new AspectRatioLayout(activity, 1);
        GradientDrawable createRoundedDrawable = AppTheme.createRoundedDrawable(appTheme, activity, AppTheme.getDrawerColor(), 10, 8);
        // A stroke width of 0 leaves the rounded background with no outline.
        createRoundedDrawable.setStroke(0, 0);
        aspectRatioLayout.setBackground(createRoundedDrawable);
        // Clipping to the background's outline rounds the corners of the image drawn inside.
        aspectRatioLayout.setClipToOutline(true);
        this.poster = aspectRatioLayout;
        aspectRatioLayout.addView(imageVal, new FrameLayout.LayoutParams(-1, -1));
        // Gravity 8388659 is TOP|START, which with the 6 dp margins pins the rank badge to the
        // poster's top-left corner.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2, 8388659);
        layoutParams.topMargin = NavLayouts.dpToPx(activity, 6);
        layoutParams.leftMargin = NavLayouts.dpToPx(activity, 6);
        aspectRatioLayout.addView(createTextView2, layoutParams);
        addView(aspectRatioLayout, new LinearLayout.LayoutParams(-1, -2));
        ViewGroup createHorizontalLayout = NavLayouts.createHorizontalLayout(activity);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2);
        // Weight 1 with zero width gives the title all the row space left after the 9 dp marker
        // and its 4 dp left margin.
        layoutParams2.weight = 1.0f;
        createHorizontalLayout.addView(createLabelView, layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(NavLayouts.dpToPx(activity, 9), NavLayouts.dpToPx(activity, 9));
        layoutParams3.leftMargin = NavLayouts.dpToPx(activity, 4);
        layoutParams3.topMargin = NavLayouts.dpToPx(activity, 7);
        createHorizontalLayout.addView(imageVal2, layoutParams3);
        addView(createHorizontalLayout, new LinearLayout.LayoutParams(-1, -2));
        addView(createTextView, new LinearLayout.LayoutParams(-1, -2));
    }

    public final TextView getBadge() {
        return this.badge;
    }

    public final ImageView getImage() {
        return this.image;
    }

    /**
     * Returned as FrameLayout, so callers see only that type of the aspect-ratio frame.
     */
    public final FrameLayout getPoster() {
        return this.poster;
    }

    public final TextView getRank() {
        return this.rank;
    }

    public final ImageView getSaved() {
        return this.saved;
    }

    public final TextView getTitle() {
        return this.title;
    }
}
