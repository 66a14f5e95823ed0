/*
 * LinearLayout hosted by a HomeFeedView that lets the feed's focusOverlay drawable be drawn and
 * invalidated through this layout.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.welvaza.nativeapp.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DrawableHostLayout extends LinearLayout {
    public final HomeFeedView this$0;

    public DrawableHostLayout(HomeFeedView this$0, MainActivity activity) {
        super(activity);
        this.this$0 = this$0;
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void dispatchDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.dispatchDraw(canvas);
    }

    @Override // android.view.View
    public final boolean verifyDrawable(Drawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "who");
        // Returning true for the overlay makes the view accept invalidation and scheduling
        // callbacks from that drawable, even though the drawable is not its background.
        return drawable == this.this$0.focusOverlay || super.verifyDrawable(drawable);
    }
}
