/*
 * Builds one catalog page for a key inside an EpisodeListView and returns the object that fills it
 * later; both modes lay the page out the same way but use different texts. Each call adds a
 * container holding a status text and attaches a new CatalogController. It then appends an empty
 * retry text whose click listener gets the same state holder and key as the adapter's
 * FeedCheckTask. Mode 0 shows a ranking-loading text and returns a ViewBinder. The other mode also
 * adds a calendar empty state and returns a FilterUpdateTask.
 */
package app.ui;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;
import com.welvaza.nativeapp.R;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PageViewFactory implements Function2 {
    public final SearchBarHelper uiFactory;
    public final Ref.ObjectRef state;
    public final int mode;

    public PageViewFactory(SearchBarHelper uiFactory, Ref.ObjectRef state, int mode) {
        this.mode = mode;
        this.uiFactory = uiFactory;
        this.state = state;
    }

    @Override
    public final Object invoke(Object keyArg, Object pageArg) {
        // Any mode other than 0 takes the new-series branch.
        switch (this.mode) {
            case 0: {
                String key = (String) keyArg;
                EpisodeListView page = (EpisodeListView) pageArg;
                // The casts run before the null checks, so a wrong argument type throws
                // ClassCastException and a null argument fails the Intrinsics check.
                Intrinsics.checkNotNullParameter(key, "key");
                Intrinsics.checkNotNullParameter(page, "page");
                SearchBarHelper catalogHolder = this.uiFactory;
                Ref.ObjectRef dialogHolder = this.state;
                ViewGroup body = catalogHolder.createContainer();
                page.addItem(body);
                MainActivity mainActivity = catalogHolder.activity;
                TextView tvStatus = NavLayouts.createCenteredText(mainActivity, "正在读取榜单…");
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
                body.addView(tvStatus, SearchBarHelper.createLayoutParams(-1, -2));
                CatalogController adapter = new CatalogController(mainActivity, catalogHolder.listener, new CoverLoader(catalogHolder, 4), new FeedCheckTask(dialogHolder, key, catalogHolder, 1), true, 1);
                page.attachPage(adapter);
                TextView tvRetry = catalogHolder.createTextView("", 14.0f, AppTheme.getIconColor());
                tvRetry.setGravity(Gravity.CENTER);
                // Padding is 16dp at the sides and 24dp at top and bottom, converted by dpToPx.
                tvRetry.setPadding(catalogHolder.dpToPx(16), catalogHolder.dpToPx(24), catalogHolder.dpToPx(16), catalogHolder.dpToPx(24));
                tvRetry.setOnClickListener(new ToggleClickListener(dialogHolder, key, catalogHolder, 1));
                page.addItem(tvRetry);
                // The returned binder holds the key, status text, retry text and adapter built
                // above.
                return new ViewBinder(catalogHolder, key, tvStatus, tvRetry, adapter, 5);
            }
            default: {
                String key2 = (String) keyArg;
                EpisodeListView page2 = (EpisodeListView) pageArg;
                Intrinsics.checkNotNullParameter(key2, "key");
                Intrinsics.checkNotNullParameter(page2, "page");
                SearchBarHelper catalogHolder2 = this.uiFactory;
                Ref.ObjectRef dialogHolder2 = this.state;
                ViewGroup body2 = catalogHolder2.createContainer();
                page2.addItem(body2);
                MainActivity mainActivity2 = catalogHolder2.activity;
                TextView tvStatus2 = NavLayouts.createCenteredText(mainActivity2, "正在加载新剧…");
                body2.addView(tvStatus2, SearchBarHelper.createLayoutParams(-1, -2));
                // Only this mode adds the empty state, placed after the status text in the same
                // container.
                LinearLayout emptyState = NavLayouts.createEmptyState(mainActivity2, R.drawable.ic_calendar, "这一天没有新剧", "换个日期看看，或下拉刷新");
                body2.addView(emptyState, SearchBarHelper.createLayoutParams(-1, -2));
                CatalogController adapter2 = new CatalogController(mainActivity2, catalogHolder2.listener, new CoverLoader(catalogHolder2, 3), new FeedCheckTask(dialogHolder2, key2, catalogHolder2, 0), false, 48, 0);
                page2.attachPage(adapter2);
                AppTheme appTheme2 = AppTheme.INSTANCE;
                TextView tvRetry2 = catalogHolder2.createTextView("", 14.0f, AppTheme.getIconColor());
                tvRetry2.setGravity(Gravity.CENTER);
                tvRetry2.setPadding(catalogHolder2.dpToPx(16), catalogHolder2.dpToPx(24), catalogHolder2.dpToPx(16), catalogHolder2.dpToPx(24));
                // The ripple background on the retry text is also specific to this mode.
                tvRetry2.setBackground(appTheme2.createRippleDrawable(mainActivity2, 0, 10));
                tvRetry2.setOnClickListener(new ToggleClickListener(dialogHolder2, key2, catalogHolder2, 0));
                page2.addItem(tvRetry2);
                // Unlike mode 0, the returned object also gets the empty-state layout.
                return new FilterUpdateTask(catalogHolder2, key2, tvStatus2, emptyState, tvRetry2, adapter2);
            }
        }
    }
}
