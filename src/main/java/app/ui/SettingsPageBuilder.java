package app.ui;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import app.widget.ObservedScrollView;

import app.core.Callbacks;
import com.welvaza.nativeapp.MainActivity;
import download.ui.RefreshQrAction;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

/**
 * Builds the phone settings page of a SettingsPage: header, then one row per MainActionRunner (or
 * ActionTask) mode; each row's value is re-read by SettingsPage.refreshBindings().
 */
public final class SettingsPageBuilder {
    private SettingsPageBuilder() {
    }

    /** Builds the page (header, rows) and restores the last scroll offset. */
    public static View build(SettingsPage page) {
        MainActivity activity = page.activity;
        ArrayList<Object> bindings = page.bindings;
        bindings.clear();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(AppTheme.getBackgroundColor());

        FrameLayout header = new FrameLayout(activity);
        TextView back = new TextView(activity);
        back.setText("‹");
        back.setTextSize(28f);
        back.setTextColor(AppTheme.getTextColor());
        back.setGravity(Gravity.CENTER);
        back.setOnClickListener(new ClickHandler2(4, page));
        header.addView(back, new FrameLayout.LayoutParams(page.dpToPx(48), page.dpToPx(48), Gravity.START | Gravity.BOTTOM));
        TextView title = new TextView(activity);
        title.setText("设置");
        title.setTextSize(18f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(AppTheme.getTextColor());
        title.setGravity(Gravity.CENTER);
        header.addView(title, new FrameLayout.LayoutParams(-2, page.dpToPx(48), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        screen.addView(header, new LinearLayout.LayoutParams(-1, page.dpToPx(48)));

        ObservedScrollView scroll = new ObservedScrollView(activity);
        scroll.setFillViewport(true);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(page.dpToPx(16), page.dpToPx(16), page.dpToPx(16), page.dpToPx(24));
        scroll.addView(content, new FrameLayout.LayoutParams(-1, -2));
        screen.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1f));
        page.scrollContainer = scroll;
        scroll.getViewTreeObserver().addOnScrollChangedListener(new ScrollSyncListener(page, scroll, 0));
        // The header grows by the status bar, the content's bottom padding by the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(screen, new Callbacks(6, new RefreshQrAction(header, page, content, 4)));
        screen.setOnFocusChangeListener(new FocusRefreshListener(page));

        section(page, content, "外观");
        valueRow(page, content, "手机外观", new MainActionRunner(page, 0), new MainActionRunner(page, 1));
        valueRow(page, content, "界面缩放", new MainActionRunner(page, 2), new MainActionRunner(page, 3));
        valueRow(page, content, "启动方向", new MainActionRunner(page, 4), new MainActionRunner(page, 5));

        section(page, content, "播放");
        valueRow(page, content, "清晰度", new MainActionRunner(page, 18), new MainActionRunner(page, 23));
        valueRow(page, content, "倍速", new MainActionRunner(page, 24), new MainActionRunner(page, 25));
        valueRow(page, content, "画面模式", new MainActionRunner(page, 26), new MainActionRunner(page, 27));
        switchRow(page, content, "填满屏幕", new MainActionRunner(page, 19), new MainActionRunner(page, 20));
        switchRow(page, content, "自动跳过无法播放的剧集", new MainActionRunner(page, 21), new MainActionRunner(page, 22));
        switchRow(page, content, "记住播放进度", new MainActionRunner(page, 28), new MainActionRunner(page, 29));
        valueRow(page, content, "离线下载同时下载", new MainActionRunner(page, 16), new MainActionRunner(page, 17));

        section(page, content, "推荐");
        valueRow(page, content, "推荐模式", new ActionTask(page, 2), new MainActionRunner(page, 10));
        switchRow(page, content, "本地推荐规则", new ActionTask(page, 0), new ActionTask(page, 1));
        valueRow(page, content, "已隐藏的推荐", new MainActionRunner(page, 6), new MainActionRunner(page, 8));
        valueRow(page, content, "恢复热门推荐", null, new MainActionRunner(page, 7));

        section(page, content, "其他");
        valueRow(page, content, "清理缓存", null, new MainActionRunner(page, 9));
        // Its title shows the cache size, measured as the rows are read (CacheClearTask 0 -> DeferredTask 0).
        kotlin.jvm.internal.Ref.ObjectRef cacheTitle = new kotlin.jvm.internal.Ref.ObjectRef();
        cacheTitle.element = ((LinearLayout) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        bindings.add((Runnable) () -> activity.executor.execute(new CacheClearTask(activity, cacheTitle, 0)));
        valueRow(page, content, "运行日志", null, new MainActionRunner(page, 11));
        valueRow(page, content, "异常日志", new MainActionRunner(page, 12), new MainActionRunner(page, 13));
        valueRow(page, content, "检查更新", null, new MainActionRunner(page, 14));
        valueRow(page, content, "关于", null, new MainActionRunner(page, 15));

        page.refreshBindings();
        int offset = page.scrollOffset;
        scroll.post(new DialogActionTask(page, scroll, offset, 3));
        return screen;
    }

    private static void section(SettingsPage page, LinearLayout content, String label) {
        TextView text = new TextView(page.activity);
        text.setText(label);
        text.setTextSize(13f);
        text.setTextColor(AppTheme.getSubtitleColor());
        text.setPadding(page.dpToPx(4), page.dpToPx(content.getChildCount() == 0 ? 0 : 18), 0, page.dpToPx(8));
        content.addView(text);
    }

    private static LinearLayout row(SettingsPage page, LinearLayout content, String label) {
        LinearLayout row = new LinearLayout(page.activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(page.dpToPx(52));
        row.setPadding(page.dpToPx(16), 0, page.dpToPx(16), 0);
        row.setBackground(AppTheme.createRoundedDrawable(page.activity, AppTheme.getCardColor(), page.dpToPx(12)));
        TextView title = new TextView(page.activity);
        title.setText(label);
        title.setTextSize(15f);
        title.setTextColor(AppTheme.getTextColor());
        row.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = page.dpToPx(8);
        content.addView(row, params);
        return row;
    }

    /** A row showing value (may be null) that runs action (may be null) when tapped. */
    private static void valueRow(SettingsPage page, LinearLayout content, String label, Function0 value, Function0 action) {
        LinearLayout row = row(page, content, label);
        if (value != null) {
            TextView valueView = new TextView(page.activity);
            valueView.setTextSize(14f);
            valueView.setTextColor(AppTheme.getSubtitleColor());
            row.addView(valueView);
            page.bindings.add(new TextLabelHolder(value, valueView));
        }
        if (action != null) {
            TextView arrow = new TextView(page.activity);
            arrow.setText(" ›");
            arrow.setTextSize(16f);
            arrow.setTextColor(AppTheme.getSubtitleColor());
            row.addView(arrow);
            row.setClickable(true);
            row.setOnClickListener(new IndexedClickListener(action, 1));
        }
    }

    /** A row with a switch showing enabled; a change by the user runs toggle. */
    private static void switchRow(SettingsPage page, LinearLayout content, String label, Function0 enabled, Function0 toggle) {
        LinearLayout row = row(page, content, label);
        AnimatedSwitch toggleView = new AnimatedSwitch(page.activity);
        row.addView(toggleView, new LinearLayout.LayoutParams(-2, -2));
        toggleView.setOnCheckedChangeListener(new SwitchCheckListener(page, enabled, toggle));
        row.setClickable(true);
        // A tap on the row clicks the switch (DispatchTask 7).
        row.setOnClickListener(new IndexedClickListener(new DispatchTask(7, toggleView), 0));
        row.setAccessibilityDelegate(new SwitchAccessibilityDelegate(toggleView, label));
        page.bindings.add(new CallbackPair(enabled, toggleView));
    }
}
