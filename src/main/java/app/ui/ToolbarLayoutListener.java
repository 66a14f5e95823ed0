/*
 * Recomputes how many fixed-width cells fit across a row when the watched view is laid out, and
 * re-renders the episode rows when that count changes. The count is kept in the shared stateOne
 * ref, so the next layout compares against it. The render call receives the same Ref holders the
 * listener was built with, so both sides see each other's updates.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;

/**
 * 容器宽度变化时重新计算每行格数, 变化时重新绑定剧集列表.
 */
public final class ToolbarLayoutListener implements View.OnLayoutChangeListener {

    public final LinearLayout container;
    public final ActivityHost owner;
    public final Ref.IntRef stateOne;
    public final Ref.ObjectRef stateTwo;
    public final Ref.ObjectRef stateThree;
    public final Ref.ObjectRef stateFour;
    public final Ref.IntRef stateFive;
    public final Ref.ObjectRef stateSix;

    public ToolbarLayoutListener(ActivityHost owner, LinearLayout container, Ref.IntRef stateOne, Ref.IntRef stateFive, Ref.ObjectRef stateTwo, Ref.ObjectRef stateThree, Ref.ObjectRef stateFour, Ref.ObjectRef stateSix) {
        this.container = container;
        this.owner = owner;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.stateFive = stateFive;
        this.stateSix = stateSix;
    }

    @Override
    public void onLayoutChange(View p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8) {
        LinearLayout contentArea = container;
        int leftPadding = contentArea.getPaddingLeft();
        int rightPadding = contentArea.getPaddingRight();
        // The width comes from the laid-out view's own bounds, minus container's padding.
        int availableWidth = p3 - p1 - leftPadding - rightPadding;
        ActivityHost toolbar = owner;
        int margin = toolbar.dp(8);
        int itemSize = toolbar.dp(58);
        int innerWidth = availableWidth + margin;
        // Example, if dp(8) gives 16 and dp(58) gives 116: 700 wide with 20 padding per side gives
        // 660, plus 16 is 676, and divided by 116 that is 5. Results are kept between 1 and 6, and
        // no font scaling is applied.
        int calculatedSlots = innerWidth / itemSize;
        int slotCount = RangesKt.coerceIn(calculatedSlots, 1, 6);
        Ref.IntRef slotConsumer = stateOne;
        int previousValue = slotConsumer.element;
        if (slotCount == previousValue) return;
        slotConsumer.element = slotCount;
        // The render runs later on container's message queue, outside this layout callback.
        container.post(() -> {
            ActivityHost toolbarRef = owner;
            Ref.IntRef expandAction = stateFive;

            Ref.IntRef slotConsumerRef = stateOne;

            Ref.ObjectRef views = stateTwo;

            Ref.ObjectRef states = stateThree;

            Ref.ObjectRef buttons = stateFour;

            Ref.ObjectRef constraints = stateSix;

            ActivityHost.renderEpisodes(toolbarRef, container, expandAction, slotConsumerRef, views, states, buttons, constraints);
        });
    }
}
