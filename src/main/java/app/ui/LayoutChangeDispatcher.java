/*
 * Handles layout changes for one of several kinds of target, selected by mode. The target is cast
 * to the type its mode expects, so a mismatched mode and target throw ClassCastException. The
 * arguments follow View.OnLayoutChangeListener: the new left, top, right and bottom arrive in p1
 * to p4 and the old ones in p5 to p8. Cases 2 to 4 and the default compare new and old sizes
 * before acting. Case 1 and the default post their follow-up work to a view instead of running it
 * inside the callback.
 */
package app.ui;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.core.ActionRunnable;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

/**
 * 按 mode 把布局变化分发给不同的目标对象.
 */
public final class LayoutChangeDispatcher implements View.OnLayoutChangeListener {

    public final int mode;
    public final Object target;

    public LayoutChangeDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onLayoutChange(View p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8) {
        switch (mode) {
            case 0: {
                var overlay = (ArtworkOverlay) target;
                int[] pos = new int[2];
                p0.getLocationOnScreen(pos);
                // Reports the view's on-screen top with translationY removed, so a running
                // translation does not shift the reported value, rounded to the nearest int.
                overlay.progressSink.invoke(MathKt.roundToInt(pos[1] - p0.getTranslationY()));
                overlay.applyOffset(overlay.offset);
                // The settle animation to 1 starts at most once, because settled is set first, and
                // it never starts on a released overlay.
                if (!overlay.settled && !overlay.released) {
                    overlay.settled = true;
                    float range = 1f;
                    overlay.animateTo(range);
                    return;
                }
                return;
            }
            case 1: {
                var dialog = (OfflineDownloadDialog) target;
                Resources res = dialog.activity.getResources();
                float fontScale = res.getConfiguration().fontScale;
                // 字体缩放至少按 1 计算
                float scale = fontScale < 1f ? 1f : fontScale;
                int w = p3 - p1;
                int pad = dialog.dp(8);
                int cellW = dialog.dp(58);
                float scaledCellW = cellW * scale;
                int avail = pad + w;
                // Example, if dp(8) gives 16 and dp(58) gives 116 and fontScale is 1.3: width 700
                // plus 16 is 716. Divided by 150.8 that is 4.74, truncated to 4. coerceIn then
                // keeps the count between 1 and 6.
                int computed = (int) (avail / scaledCellW);
                int perRow = RangesKt.coerceIn(computed, 1, 6);
                // Only a changed count is stored and posts ActionRunnable 13 on rowContainer, so
                // repeated layouts at the same width do nothing.
                if (perRow != dialog.perRow) {
                    dialog.perRow = perRow;
                    Runnable postTask = new ActionRunnable(13, dialog);
                    dialog.rowContainer.post(postTask);
                }
                return;
            }
            case 2: {
                var tabView = (TabScrollView) target;
                int newWidth = p3 - p1;
                int oldWidth = p7 - p5;
                // Only width changes count here. A change in height alone leaves the tab view as
                // it is.
                if (newWidth != oldWidth) {
                    tabView.attachPreDraw(false);
                    return;
                }
                return;
            }
            case 3: {
                var ctrl = (PosterTransitionController) target;
                int newW = p3 - p1;
                int oldW = p7 - p5;
                if (newW != oldW) {
                    ctrl.release();
                    return;
                }
                int newH = p4 - p2;
                int oldH = p8 - p6;
                if (newH != oldH) {
                    ctrl.release();
                    return;
                }
                return;
            }
            case 4: {
                var anchor = new Media3UiParts.ControlView(target);
                int spacing = anchor.u_3;
                PopupWindow popup = anchor.t;
                int newW = p3 - p1;
                int oldW = p7 - p5;
                // Acts only when the size changed and the popup is showing. xOff puts the popup's
                // right edge spacing pixels inside anchor's width, and yOff lifts its bottom
                // spacing pixels above p0's bottom. PopupWindow.update treats a width and height
                // of -1 as keeping the current size.
                if (newW != oldW || (p4 - p2) != (p8 - p6)) {
                    boolean visible = popup.isShowing();
                    if (visible) {
                        anchor.u();
                        int xOff = anchor.getWidth() - popup.getWidth() - spacing;
                        int yOff = -popup.getHeight() - spacing;
                        int dummyW = -1;
                        int dummyH = -1;
                        popup.update(p0, xOff, yOff, dummyW, dummyH);
                    }
                }
                return;
            }
            default: {
                var helper = new Media3UiParts.LayoutManager(target);
                View anchor = helper.a;
                // This is the space inside helper.a's padding, which is compared below against
                // what the content and footer need.
                int availW = anchor.getWidth() - anchor.getPaddingLeft() - anchor.getPaddingRight();
                int availH = anchor.getHeight() - anchor.getPaddingBottom() - anchor.getPaddingTop();
                View content = helper.c;
                int extA = Media3UiParts.LayoutManager.c(content);
                int hpadA = 0;
                if (content != null) {
                    int left = content.getPaddingLeft();
                    int right = content.getPaddingRight();
                    hpadA = right + left;
                }
                int contentW = extA - hpadA;
                int contentH;
                if (content == null) {
                    contentH = 0;
                } else {
                    contentH = content.getHeight();
                    ViewGroup.LayoutParams lp = content.getLayoutParams();
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                        int tm = mlp.topMargin;
                        int bm = mlp.bottomMargin;
                        contentH += (tm + bm);
                    }
                }
                int vpadA = 0;
                if (content != null) {
                    int top = content.getPaddingTop();
                    int bot = content.getPaddingBottom();
                    vpadA = bot + top;
                }
                // Content height includes its top and bottom margins but has its vertical padding
                // subtracted, as contentW has its horizontal padding subtracted.
                int contentHCorrected = contentH - vpadA;
                int leadExtent = Media3UiParts.LayoutManager.c(helper.i);
                int trailExtent = Media3UiParts.LayoutManager.c(helper.k);
                // The width needed is the larger of the content width and the sum of the helper.i
                // and helper.k values.
                int needW = Math.max(contentW, trailExtent + leadExtent);
                View footer = helper.d;
                int footerH;
                if (footer == null) {
                    footerH = 0;
                } else {
                    footerH = footer.getHeight();
                    ViewGroup.LayoutParams lp2 = footer.getLayoutParams();
                    if (lp2 instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mlp2 = (ViewGroup.MarginLayoutParams) lp2;
                        int tm2 = mlp2.topMargin;
                        int bm2 = mlp2.bottomMargin;
                        footerH += (tm2 + bm2);
                    }
                }
                // The footer height is counted twice and added to the corrected content height.
                int needH = footerH * 2 + contentHCorrected;
                // Both sizes must strictly exceed their needs to stay unflipped, so availW 400
                // against needW 400 already sets shouldBeFlipped.
                boolean shouldBeFlipped = !(availW > needW && availH > needH);
                boolean flippedNow = helper.A;
                // helper.A is updated and LayoutStep 1 is posted only on a change, so layouts with
                // the same outcome post nothing.
                if (flippedNow != shouldBeFlipped) {
                    helper.A = shouldBeFlipped;
                    Runnable reposition = new Media3UiParts.LayoutStep(helper, 1);
                    p0.post(reposition);
                }
                int newW2 = p3 - p1;
                int oldW2 = p7 - p5;
                boolean widthChanged = newW2 != oldW2;
                // This reads helper.A after the update above, so LayoutStep 2 is posted only in
                // the unflipped state, and only when the width changed.
                if (!helper.A && widthChanged) {
                    Runnable reposition2 = new Media3UiParts.LayoutStep(helper, 2);
                    p0.post(reposition2);
                }
                return;
            }
        }
    }
}
