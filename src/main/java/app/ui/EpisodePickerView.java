/*
 * Builds a player overlay panel: a horizontally scrolling row of action buttons above a title line
 * and a horizontal RecyclerView of episodes. Every button goes through addButton, which registers
 * it in buttons, wires its click, focus and key listeners, and sizes it for compact or regular
 * screens. The constructor then links left/right focus across the enabled buttons and starts the
 * list near the current episode. scrollToEpisode focuses a list item directly when it is laid out;
 * otherwise it records the target in pendingScroll, scrolls, and posts a follow-up task.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.UiActionTask;
import app.playback.DispatchFunction;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class EpisodePickerView extends LinearLayout {
    public final PlaybackSettingItemView clarityButton;
    public static final int DEFAULT_INDEX = 0;
    public final MainActivityActions2 episodeHandler;
    public final int episodeCount;
    public final int episodeIndex;
    public final PlaybackSettingItemView speedButton;
    public final LinearLayoutManager layoutManager;
    public final ArrayList buttons;
    public final LinearLayout buttonRow;
    public final PlaybackSettingItemView danmakuButton;
    public final RecyclerView recyclerView;
    public final PlaybackSettingItemView nextButton;
    public final boolean compact;
    public int currentIndex;
    public int selectedIndex;
    /**
     * Target index of a scroll still waiting for its item view; set to null once the item is
     * focused directly.
     */
    public Integer pendingScroll;

    public EpisodePickerView(MainActivity mainActivity, int episodeIndex, int episodeCount, MainActivityAction onSelect, MainActivityActions2 onSpeed, MainActivityActions2 onQuality, MainActivityActions2 onDanmaku, MainActivityAction onDetail, MainActivityActions2 onExtra, MainActivityActions2 onPrev) {
        super(mainActivity);
        this.episodeIndex = episodeIndex;
        this.episodeCount = episodeCount;
        this.episodeHandler = onPrev;
        // Width in dp is pixels divided by density. For example, 1080 px at density 3.0 is 360 dp,
        // so the panel is compact; 1920 px at 1.5 is 1280 dp, so it is not.
        this.compact = ((float) getResources().getDisplayMetrics().widthPixels) / getResources().getDisplayMetrics().density < 700.0f;
        this.buttons = new ArrayList();
        this.buttonRow = new LinearLayout(mainActivity);
        // Orientation 0 is horizontal, and items are not reversed.
        this.layoutManager = new LinearLayoutManager(mainActivity, 0, false);
        this.recyclerView = new RecyclerView(mainActivity, null);
        this.currentIndex = episodeIndex;
        setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(mainActivity);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.setFocusable(false);
        horizontalScrollView.setClipToPadding(false);
        horizontalScrollView.addView(this.buttonRow);
        addView(horizontalScrollView, new LinearLayout.LayoutParams(-1, -2));
        int nextIndex = episodeIndex + 1;
        String nextLabel = "下一集";
        String emptyHint = "";
        // nextIndex < episodeCount means a later episode exists. The subtitle adds 2 because
        // indices are zero-based: index 3 (episode 4) names episode 5.
        PlaybackSettingItemView nextItem = addButton(nextLabel, nextIndex < episodeCount ? "第 " + (episodeIndex + 2) + " 集" : "已是最后一集", true, new DispatchFunction(9, onSelect));
        // On the last episode this button is disabled, unfocusable and dimmed to 40% opacity. That
        // also keeps it out of the focus chain built below.
        nextItem.setEnabled(nextIndex < episodeCount);
        nextItem.setFocusable(nextItem.isEnabled());
        nextItem.setAlpha(nextItem.isEnabled() ? 1.0f : 0.4f);
        this.nextButton = nextItem;
        this.speedButton = addButton("倍速", emptyHint, false, new DispatchFunction(10, onSpeed));
        this.clarityButton = addButton("清晰度", emptyHint, false, new DispatchFunction(11, onQuality));
        this.danmakuButton = addButton("弹幕", emptyHint, false, new DispatchFunction(12, onDanmaku));
        addButton("详情", "剧集信息", false, new DispatchFunction(13, onDetail));
        addButton("更多", "播放设置", false, new DispatchFunction(14, onExtra));
        // Only enabled buttons join the focus chain, so D-pad left/right moves straight past a
        // disabled next button.
        ArrayList<PlaybackSettingItemView> enabledButtons = new ArrayList<>();
        for (Object next : this.buttons) {
            if (((PlaybackSettingItemView) next).isEnabled()) {
                enabledButtons.add((PlaybackSettingItemView) next);
            }
        }
        // Chain left/right focus across the enabled buttons; the ends point back to themselves.
        int position = 0;
        for (PlaybackSettingItemView button : enabledButtons) {
            int nextPosition = position + 1;
            // position only grows from 0, so the else branch is just an index-overflow guard.
            if (position >= 0) {
                PlaybackSettingItemView leftButton = (PlaybackSettingItemView) CollectionsKt.getOrNull(enabledButtons, position - 1);
                button.setNextFocusLeftId(leftButton != null ? leftButton.getId() : button.getId());
                PlaybackSettingItemView rightButton = (PlaybackSettingItemView) CollectionsKt.getOrNull(enabledButtons, nextPosition);
                button.setNextFocusRightId(rightButton != null ? rightButton.getId() : button.getId());
                // Pressing up from any button keeps focus on that button.
                button.setNextFocusUpId(button.getId());
                position = nextPosition;
            } else {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
        }
        TextView textView = new TextView(mainActivity);
        // Shows the 1-based current episode and the total; index 0 of 12 episodes reads as episode
        // 1 of 12.
        textView.setText("选集   ·   第 " + (this.episodeIndex + 1) + " 集 / 共 " + episodeCount + " 集");
        textView.setTextSize(this.compact ? 12.0f : 14.0f);
        textView.setTextColor(-1);
        textView.setTypeface(null, 1);
        textView.setIncludeFontPadding(false);
        textView.setPadding(0, dp(10), 0, dp(6));
        addView(textView, new LinearLayout.LayoutParams(-1, -2));
        RecyclerView episodeList = this.recyclerView;
        episodeList.setLayoutManager(this.layoutManager);
        episodeList.setFocusable(false);
        // 262144 is FOCUS_AFTER_DESCENDANTS: the list itself never takes focus, but its item views
        // can.
        episodeList.setDescendantFocusability(262144);
        episodeList.setHorizontalScrollBarEnabled(false);
        // 2 is OVER_SCROLL_NEVER.
        episodeList.setOverScrollMode(2);
        // With no item animator, item changes redraw in place without animation.
        episodeList.setItemAnimator((androidx.recyclerview.widget.RecyclerView.ItemAnimator) null);
        episodeList.setAdapter(new EpisodeAdapter(this, mainActivity));
        EpisodeScrollListener focusRestoreListener = new EpisodeScrollListener(this, episodeList);
        episodeList.addOnChildAttachStateChangeListener(focusRestoreListener);
        addView(this.recyclerView, new LinearLayout.LayoutParams(-1, dp(this.compact ? 44 : 48)));
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        // Starts two items before the current episode. Index 5 scrolls to 3, while indices 0 and 1
        // clamp to 0.
        int firstVisible = this.episodeIndex - 2;
        if (firstVisible < 0) {
            firstVisible = 0;
        }
        linearLayoutManager.scrollToPositionWithOffset(firstVisible, 0);
    }

    /**
     * Focus takes priority over selection for both fill and stroke. With neither, the fill is a
     * translucent dark color with a faint stroke.
     */
    public final GradientDrawable createBackground(boolean focused, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        int argb = Color.argb(190, 37, 42, 52);
        if (focused) {
            argb = Color.rgb(223, 249, 255);
        } else if (selected) {
            argb = Color.argb(210, 28, 66, 80);
        }
        drawable.setColor(argb);
        drawable.setCornerRadius((float) dp(4));
        // -1 is opaque white.
        int strokeColor = focused ? -1 : selected ? Color.rgb(81, 212, 232) : Color.argb(24, 255, 255, 255);
        drawable.setStroke(dp(1), strokeColor);
        return drawable;
    }

    public final PlaybackSettingItemView addButton(String title, String subtitle, boolean wide, Function1 action) {
        ArrayList arrayList = this.buttons;
        // The size taken before adding is this button's index. It is passed to the focus relay and
        // used to leave the left margin off the first button.
        int size = arrayList.size();
        PlaybackSettingItemView button = new PlaybackSettingItemView(this, title, subtitle);
        button.setOnClickListener(new ClickActionListener(action, button, 9));
        button.setOnFocusChangeListener(new FocusChangeRelay(button, this, size, 1));
        button.setOnKeyListener(new KeyEventRouter(this, 3));
        arrayList.add(button);
        // Wide buttons are 150 dp (compact) or 168 dp; the others are 108 dp or 124 dp.
        int width = dp(wide ? this.compact ? 150 : 168 : this.compact ? 108 : 124);
        int height = dp(this.compact ? 54 : 60);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        if (size > 0) {
            layoutParams.leftMargin = dp(8);
        }
        this.buttonRow.addView(button, layoutParams);
        return button;
    }

    /**
     * The cast truncates: 5 dp at density 2.625 is 13.125, giving 13 px.
     */
    public final int dp(int i) {
        return (int) (((float) i) * getResources().getDisplayMetrics().density);
    }

    public final void scrollToEpisode(int targetIndex) {
        int i = targetIndex;
        // Out-of-range indices do nothing and leave any earlier pendingScroll in place.
        if (i >= 0 && i < this.episodeCount) {
            this.pendingScroll = Integer.valueOf(i);
            LinearLayoutManager linearLayoutManager = this.layoutManager;
            View childAt = linearLayoutManager.findViewByPosition(i);
            if (childAt != null) {
                // The item is already laid out, so the pending target is cleared and the item is
                // focused immediately.
                this.pendingScroll = null;
                childAt.requestFocus();
                return;
            }
            // Item not laid out yet: scroll to it and retry focusing after the next layout.
            linearLayoutManager.scrollToPositionWithOffset(i, 0);
            this.recyclerView.post(new UiActionTask(i, 5, this));
        }
    }
}
