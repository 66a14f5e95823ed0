package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import i1.k_2;
import i1.m_2;
import s.c_2;

/**
 * 容器宽度变化时重新计算每行格数, 变化时重新绑定剧集列表.
 */
public final class ToolbarLayoutListener implements View.OnLayoutChangeListener {

    public final LinearLayout container;
    public final EpisodePanel owner;
    public final k_2 stateOne;
    public final m_2 stateTwo;
    public final m_2 stateThree;
    public final m_2 stateFour;
    public final k_2 stateFive;
    public final m_2 stateSix;

    public ToolbarLayoutListener(EpisodePanel owner, LinearLayout container, k_2 stateOne, k_2 stateFive, m_2 stateTwo, m_2 stateThree, m_2 stateFour, m_2 stateSix) {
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
        int availableWidth = p3 - p1 - leftPadding - rightPadding;
        EpisodePanel toolbar = owner;
        int margin = toolbar.dp(8);
        int itemSize = toolbar.dp(58);
        int innerWidth = availableWidth + margin;
        // For example, width 500 with 16 padding each side, margin 16 and itemSize 116 give (468 +
        // 16) / 116 = 4 slots.
        int calculatedSlots = innerWidth / itemSize;
        int slotCount = c_2.l(calculatedSlots, 1, 6);
        k_2 slotConsumer = stateOne;
        int previousValue = slotConsumer.d;
        // stateOne.d holds the last slot count, so an unchanged count skips the rebind.
        if (slotCount == previousValue) return;
        slotConsumer.d = slotCount;
        // The rebind is posted, so the list is rebuilt after this layout pass using the state
        // objects given to the constructor.
        container.post(() -> {
            EpisodePanel toolbarRef = owner;
            k_2 expandAction = stateFive;

            k_2 slotConsumerRef = stateOne;

            m_2 views = stateTwo;

            m_2 states = stateThree;

            m_2 buttons = stateFour;

            m_2 constraints = stateSix;

            EpisodePanel.bindEpisodeList(toolbarRef, container, expandAction, slotConsumerRef, views, states, buttons, constraints);
        });
    }
}
