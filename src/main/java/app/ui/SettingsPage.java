package app.ui;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import app.core.Callbacks;
import com.welvaza.nativeapp.MainActivity;
import download.ui.RefreshQrAction;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

/**
 * The phone settings page (MainActivityTask 7): a header with a back button over a scrolling column
 * of rows. Each row reads its value through a MainActionRunner (or ActionTask) and runs another
 * on click; switch rows use AnimatedSwitch with SwitchCheckListener. refreshBindings() re-reads
 * every row after a change, with refreshing set so the switches' listeners ignore the update.
 */
public final class SettingsPage {
    public final MainActivity activity;
    /** The scroll container of the page last built; listeners of replaced containers check it. */
    public NestedScrollView scrollContainer;
    /** The last scroll offset, restored when the page is built again. */
    public int scrollOffset;
    /** True while refreshBindings() writes the rows. */
    public boolean refreshing;
    /** One entry per row: re-reads its supplier into its view. */
    final ArrayList<Runnable> bindings = new ArrayList<>();

    public SettingsPage(MainActivity activity) {
        this.activity = activity;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    /** Builds the page (header, rows) and restores the last scroll offset. */
    public View build() {
        bindings.clear();
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(AppTheme.getBackgroundColor());

        FrameLayout header = new FrameLayout(activity);
        TextView back = new TextView(activity);
        back.setText("‹");
        back.setTextSize(28f);
        back.setTextColor(AppTheme.getTextColor());
        back.setGravity(Gravity.CENTER);
        back.setOnClickListener(new ClickHandler2(4, this));
        header.addView(back, new FrameLayout.LayoutParams(dpToPx(48), dpToPx(48), Gravity.START | Gravity.BOTTOM));
        TextView title = new TextView(activity);
        title.setText("设置");
        title.setTextSize(18f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(AppTheme.getTextColor());
        title.setGravity(Gravity.CENTER);
        header.addView(title, new FrameLayout.LayoutParams(-2, dpToPx(48), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        page.addView(header, new LinearLayout.LayoutParams(-1, dpToPx(48)));

        NestedScrollView scroll = new NestedScrollView(activity);
        scroll.setFillViewport(true);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(24));
        scroll.addView(content, new FrameLayout.LayoutParams(-1, -2));
        page.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1f));
        scrollContainer = scroll;
        scroll.getViewTreeObserver().addOnScrollChangedListener(new ScrollSyncListener(this, scroll, 0));
        // The header grows by the status bar, the content's bottom padding by the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(page, new Callbacks(6, new RefreshQrAction(header, this, content, 4)));
        page.setOnFocusChangeListener(new FocusRefreshListener(this));

        section(content, "外观");
        valueRow(content, "手机外观", new MainActionRunner(this, 0), new MainActionRunner(this, 1));
        valueRow(content, "界面缩放", new MainActionRunner(this, 2), new MainActionRunner(this, 3));
        valueRow(content, "启动方向", new MainActionRunner(this, 4), new MainActionRunner(this, 5));

        section(content, "播放");
        valueRow(content, "清晰度", new MainActionRunner(this, 26), new MainActionRunner(this, 23));
        valueRow(content, "最高分辨率", new MainActionRunner(this, 18), null);
        valueRow(content, "倍速", new MainActionRunner(this, 24), new MainActionRunner(this, 25));
        valueRow(content, "画面模式", null, new MainActionRunner(this, 27));
        switchRow(content, "填满屏幕", new MainActionRunner(this, 19), new MainActionRunner(this, 20));
        switchRow(content, "自动跳过无法播放的剧集", new MainActionRunner(this, 21), new MainActionRunner(this, 22));
        switchRow(content, "记住播放进度", new MainActionRunner(this, 28), new MainActionRunner(this, 29));
        valueRow(content, "离线下载同时下载", new MainActionRunner(this, 16), new MainActionRunner(this, 17));

        section(content, "推荐");
        valueRow(content, "推荐模式", new ActionTask(this, 2), new MainActionRunner(this, 10));
        switchRow(content, "本地推荐规则", new ActionTask(this, 0), new ActionTask(this, 1));
        valueRow(content, "已隐藏的推荐", new MainActionRunner(this, 6), new MainActionRunner(this, 8));
        valueRow(content, "恢复热门推荐", null, new MainActionRunner(this, 7));

        section(content, "其他");
        valueRow(content, "清理缓存", null, new MainActionRunner(this, 9));
        valueRow(content, "运行日志", null, new MainActionRunner(this, 11));
        valueRow(content, "异常日志", new MainActionRunner(this, 12), new MainActionRunner(this, 13));
        valueRow(content, "检查更新", null, new MainActionRunner(this, 14));
        valueRow(content, "关于", null, new MainActionRunner(this, 15));

        refreshBindings();
        int offset = scrollOffset;
        scroll.post(new DialogActionTask(this, scroll, offset, 3));
        return page;
    }

    /** Re-reads every row's value, with refreshing set so switch listeners ignore the writes. */
    public void refreshBindings() {
        refreshing = true;
        try {
            for (Runnable binding : bindings) {
                binding.run();
            }
        } finally {
            refreshing = false;
        }
    }

    public void refreshValues() {
        refreshBindings();
    }

    private void section(LinearLayout content, String label) {
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextSize(13f);
        text.setTextColor(AppTheme.getSubtitleColor());
        text.setPadding(dpToPx(4), dpToPx(content.getChildCount() == 0 ? 0 : 18), 0, dpToPx(8));
        content.addView(text);
    }

    private LinearLayout row(LinearLayout content, String label) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dpToPx(52));
        row.setPadding(dpToPx(16), 0, dpToPx(16), 0);
        row.setBackground(AppTheme.createRoundedDrawable(activity, AppTheme.getCardColor(), dpToPx(12)));
        TextView title = new TextView(activity);
        title.setText(label);
        title.setTextSize(15f);
        title.setTextColor(AppTheme.getTextColor());
        row.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = dpToPx(8);
        content.addView(row, params);
        return row;
    }

    /** A row showing value (may be null) that runs action (may be null) when tapped. */
    private void valueRow(LinearLayout content, String label, Function0 value, Function0 action) {
        LinearLayout row = row(content, label);
        if (value != null) {
            TextView valueView = new TextView(activity);
            valueView.setTextSize(14f);
            valueView.setTextColor(AppTheme.getSubtitleColor());
            row.addView(valueView);
            bindings.add(() -> valueView.setText(String.valueOf(value.invoke())));
        }
        if (action != null) {
            TextView arrow = new TextView(activity);
            arrow.setText(" ›");
            arrow.setTextSize(16f);
            arrow.setTextColor(AppTheme.getSubtitleColor());
            row.addView(arrow);
            row.setClickable(true);
            row.setOnClickListener(v -> action.invoke());
        }
    }

    /** A row with a switch showing enabled; a change by the user runs toggle. */
    private void switchRow(LinearLayout content, String label, Function0 enabled, Function0 toggle) {
        LinearLayout row = row(content, label);
        AnimatedSwitch toggleView = new AnimatedSwitch(activity);
        row.addView(toggleView, new LinearLayout.LayoutParams(-2, -2));
        toggleView.setOnCheckedChangeListener(new SwitchCheckListener(this, enabled, toggle));
        row.setClickable(true);
        row.setOnClickListener(v -> toggleView.toggle());
        bindings.add(() -> toggleView.setChecked((Boolean) enabled.invoke()));
    }
}
