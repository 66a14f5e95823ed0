/*
 * Draws captions that scroll from right to left across horizontal rows. Each ActiveCue in items is
 * placed by its age against positionMs, so a cue takes visibleMs to cross the view's width.
 * applyStyle and onSizeChanged change pxPerMs, rowHeight and maxTracks through recalcLayout, and
 * they drop the cues laid out under the old values. setFiltered and setBlockedFilter prune items
 * and reset the scheduling state that the ticker, loader and onReset fields share.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.playback.CommentSync;
import app.playback.SpeedSizeLabels;
import app.playback.Transformer;
import app.playback.ValueProvider;
import app.scheduler.DispatchRunnable;
import com.welvaza.nativeapp.MainActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class CaptionView extends View {
    /**
     * Base crossing time in ms; applyStyle scales it by the speed factor to get visibleMs.
     */
    public final long windowMs;
    public long visibleMs;
    public int trackLimit = Integer.MAX_VALUE;
    public Function1 blockedFilter = new Transformer(6);
    public final float rowSpacing;
    public final float textSizePx;
    public final Paint textPaint;
    public float pxPerMs;
    public float rowHeight;
    /**
     * Rows that fit the current height, capped at trackLimit; recalcLayout keeps it at 1 or more.
     */
    public int maxTracks = 1;
    public final ArrayList items = new ArrayList();
    public final DispatchRunnable ticker = new DispatchRunnable(1, this);
    public boolean dirty;
    public Function0 cueFactory = new ValueProvider(3);
    public Function1 onReset = new Transformer(5);
    public long positionMs;
    public boolean pending;
    public boolean filtered;
    public long scheduledAt = -1;
    public CommentSync loader;
    public long lastTimeMs;
    /** Elapsed real time of the last onReset call; the frame loop calls it at most once a second. */
    public long lastSyncMs;

    /**
     * Paint flag 1 is anti-aliasing, color -1 is opaque white and -16777216 is opaque black for
     * the shadow. Text size uses scaledDensity, so it follows the user's font scale, while
     * rowSpacing uses plain density. The view starts GONE (8).
     */
    public CaptionView(MainActivity activity) {
        super(activity);
        this.windowMs = 9000L;
        this.visibleMs = 9000L;
        float density = getResources().getDisplayMetrics().density;
        this.textSizePx = 20 * getResources().getDisplayMetrics().scaledDensity;
        this.rowSpacing = 24 * density;
        Paint paint = new Paint(1);
        paint.setColor(-1);
        paint.setTextSize(textSizePx);
        paint.setShadowLayer(paint.getTextSize() / 6.0f, 0.0f, 0.0f, -16777216);
        textPaint = paint;
        setFocusable(false);
        setVisibility(8);
    }

    /**
     * Right edge minus distance travelled. With width 1000 and visibleMs 9000, pxPerMs is about
     * 0.111, so a cue that started 4500 ms ago sits at x = 1000 - 500 = 500.
     */
    public final float xPosition(ActiveCue active) {
        return getWidth() - ((positionMs - active.startMs) * pxPerMs);
    }

    public final void applyStyle(int opacity, int sizeIndex, int speedIndex, int trackLimit) {
        float textSize = textPaint.getTextSize();
        int oldTrackLimit = this.trackLimit;
        // Opacity outside 21..100 falls back to 100. Opacity 50 gives 50 * 255 / 100 = 127 after
        // integer division.
        this.textPaint.setAlpha((opacity < 21 || opacity >= 101 ? 100 : opacity) * 255 / 100);
        float factor;
        // The index is clamped to the indices of sizeLabels before the factor is picked.
        switch (RangesKt.coerceIn(sizeIndex, 0, CollectionsKt.getLastIndex(SpeedSizeLabels.sizeLabels))) {
            case 0:
                factor = 0.72f;
                break;
            case 1:
                factor = 0.85f;
                break;
            case 2:
                factor = 1.0f;
                break;
            case 3:
                factor = 1.18f;
                break;
            default:
                factor = 1.36f;
                break;
        }
        textPaint.setTextSize(textSizePx * factor);
        textPaint.setShadowLayer(textPaint.getTextSize() / 6.0f, 0.0f, 0.0f, -16777216);
        long speed = windowMs;
        float speedFactor;
        switch (RangesKt.coerceIn(speedIndex, 0, CollectionsKt.getLastIndex(SpeedSizeLabels.speedLabels))) {
            case 0:
                speedFactor = 1.5f;
                break;
            case 1:
                speedFactor = 1.25f;
                break;
            case 2:
                speedFactor = 1.0f;
                break;
            case 3:
                speedFactor = 0.8f;
                break;
            default:
                speedFactor = 0.65f;
                break;
        }
        // A larger factor means a longer crossing time and so slower scrolling. Index 0 gives 9000
        // * 1.5 = 13500 ms. The floor of 1 keeps the pxPerMs division from hitting zero.
        long visible = (long) (speed * speedFactor);
        if (visible < 1) {
            visible = 1;
        }
        this.visibleMs = visible;
        // Any limit outside 1..10 becomes 3.
        this.trackLimit = 1 <= trackLimit && trackLimit < 11 ? trackLimit : 3;
        recalcLayout();
        // Cues are dropped only when text size or track limit really changed, because their stored
        // widths and rows came from the old values. An opacity or speed change alone keeps them.
        if (this.textPaint.getTextSize() != textSize || this.trackLimit != oldTrackLimit) {
            this.items.clear();
            this.dirty = true;
        }
        invalidate();
    }

    public final void recalcLayout() {
        long visibleMs;
        // Before layout, width or height is 0; returning early keeps the old pxPerMs and
        // maxTracks.
        if (getWidth() <= 0 || getHeight() <= 0 || (visibleMs = this.visibleMs) <= 0) {
            return;
        }
        this.pxPerMs = (float) getWidth() / visibleMs;
        this.rowHeight = this.textPaint.getTextSize() * 1.5f;
        // Whole rows only. Height 300 with text size 40 gives rowHeight 60 and 5 rows; a
        // trackLimit of 3 then caps maxTracks at 3.
        int i = (int) (getHeight() / this.rowHeight);
        if (i < 1) {
            i = 1;
        }
        this.maxTracks = i > this.trackLimit ? this.trackLimit : i;
    }

    /**
     * Stops pending ticker callbacks and detaches the loader before changing mode, so no stale
     * callback runs against the new state.
     */
    public final void setFiltered(boolean newState) {
        this.pending = false;
        removeCallbacks(this.ticker);
        this.loader = null;
        this.onReset = new Transformer(5);
        this.filtered = newState;
        ArrayList arrayList = this.items;
        // Switching on keeps only the cues that OffsetPredicate(this, 1) does not match and marks
        // each survivor carriedOver. Switching off clears every cue, rewinds the position to 0 and
        // hides the view.
        if (newState) {
            CollectionsKt.removeAll(arrayList, new OffsetPredicate(this, 1));
            int i = 0;
            int length = arrayList.size();
            while (i < length) {
                ActiveCue active = (ActiveCue) arrayList.get(i);
                arrayList.set(i, new ActiveCue(active.startMs, active.text, active.width, active.track, true));
                i++;
            }
        } else {
            arrayList.clear();
            this.positionMs = 0L;
            setVisibility(8);
        }
        this.scheduledAt = -1L;
    }

    public final CommentSync getLoader() {
        return this.loader;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        ArrayList arrayList = this.items;
        if (arrayList.isEmpty()) {
            return;
        }
        float width = getWidth();
        Iterator it = arrayList.iterator();
        Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
        while (it.hasNext()) {
            Object next = it.next();
            Intrinsics.checkNotNullExpressionValue(next, "next(...)");
            ActiveCue active = (ActiveCue) next;
            float xPosition = xPosition(active);
            // Skips cues that have not yet entered at the right edge or have fully left past the
            // left edge.
            if (!(xPosition > width) && !(active.width + xPosition < 0.0f)) {
                // The baseline is one text size below the top of the cue's row.
                canvas.drawText(active.text, xPosition, (active.track * this.rowHeight) + this.textPaint.getTextSize(), this.textPaint);
            }
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Cue x positions and rows depend on the view size, so the cues are discarded rather than
        // reflowed.
        recalcLayout();
        this.items.clear();
        this.scheduledAt = -1L;
    }

    public final void setBlockedFilter(Function1 filter) {
        Intrinsics.checkNotNullParameter(filter, "filter");
        this.blockedFilter = filter;
        // Cues already on screen are pruned right away with the OffsetPredicate(this, 0) test, not
        // only new ones.
        CollectionsKt.removeAll(this.items, new OffsetPredicate(this, 0));
        this.dirty = true;
        invalidate();
    }
}
