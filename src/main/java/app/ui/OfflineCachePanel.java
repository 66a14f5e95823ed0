/*
 * Builds and refreshes the offline-cache section of a list screen from the activity's
 * OfflineLibrary. The constructor creates a padded column holding a hint box, a loading row and an
 * empty state, plus a diffing adapter for the series cards. It also hooks an AttachListener with
 * ActionTask 21 onto the episode list. While the list is attached, run reads the library's
 * snapshot, hint and active flag. It then sets which of those views show and submits the items to
 * the adapter. Covers routes card artwork loads to the ImageBinder and clears through the
 * activity.
 */
package app.ui;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.playback.ActionTask;
import com.welvaza.nativeapp.MainActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.LinkedHashSet;
import java.util.List;

import kotlin.text.StringsKt;

public final class OfflineCachePanel implements Runnable {
    public final MainActivity activity;

    public final ImageBinder store;

    public final OfflineLibrary settings;

    /**
     * Horizontal padding for the column, meant to line its left and right edges up at 16dp. For
     * example, with dp(16) giving 32px and a list content padding of 8px, the column is padded
     * 24px on each side.
     */
    public final int padding;

    public final LinearLayout root;

    public final LinkedHashSet selectedEpisodes;

    public final TextView hintText;

    public final LinearLayout emptyView;

    public final LinearLayout loadingView;

    public final EpisodeListAdapter2 adapter;

    /** The list adapter under the name RecentListUpdater reads. */
    public final EpisodeListAdapter2 listAdapter;

    /** Cover loads of the list's cards (store), as the adapter starts them again on attach. */
    public final Covers imageLoader = new Covers(this);

    /** Cover loads of recycled cards, as the adapter drops them. */
    public final Covers imageRequests = this.imageLoader;

    public OfflineCachePanel(final MainActivity activity, EpisodeListView episodeList, ImageBinder store) {
        this.activity = activity;
        this.store = store;
        this.settings = activity.getOfflineLibrary();
        // The list's own content padding is subtracted because the column sits inside the list's
        // padded area. A list padding wider than 16dp makes this negative.
        this.padding = this.dp(16) - episodeList.getHorizontalContentPadding();
        LinearLayout column = activity.createColumn();
        column.setPadding(this.padding, 0, this.padding, 0);
        this.root = column;
        this.selectedEpisodes = new LinkedHashSet();
        AppTheme theme = AppTheme.INSTANCE;
        // The hint starts empty; run fills it from library.hint and hides it when that is blank.
        TextView textView = this.createText("", 13.0f, AppTheme.getSubtitleColor());
        textView.setPadding(this.dp(14), this.dp(12), this.dp(14), this.dp(12));
        textView.setLineSpacing((float) this.dp(3), 1.0f);
        textView.setBackground(AppTheme.createRoundedDrawable(theme, activity, AppTheme.getToolbarColor(), 14, 8));
        this.hintText = textView;
        // The empty state takes an icon resource id plus a title and a subtitle. The subtitle's \n
        // breaks it into two lines.
        this.emptyView = NavLayouts.createEmptyState(activity, 2131165271, "\u8fd8\u6ca1\u6709\u79bb\u7ebf\u7f13\u5b58", "\u5728\u5267\u96c6\u8be6\u60c5\u9875\u70b9\u53f3\u4e0a\u89d2\u7f13\u5b58\u6309\u94ae\n\u9009\u597d\u5206\u96c6\uff0c\u597d\u5267\u968f\u65f6\u770b");
        LinearLayout loading = activity.createRow();
        loading.setGravity(Gravity.CENTER);
        loading.setPadding(0, this.dp(48), 0, this.dp(48));
        ProgressBar progressBar = new ProgressBar(activity);
        DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), AppTheme.getAccentColor());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.dp(22), this.dp(22));
        params.rightMargin = this.dp(12);
        loading.addView(progressBar, params);
        // -2, -2 is WRAP_CONTENT for both width and height, so the text keeps its natural size
        // next to the 22dp spinner.
        loading.addView(this.createText("\u6b63\u5728\u8bfb\u53d6\u79bb\u7ebf\u7f13\u5b58\u2026", 14.0f, AppTheme.getIconColor()), new LinearLayout.LayoutParams(-2, -2));
        this.loadingView = loading;
        GroupDiffCallback diff = new GroupDiffCallback();
        EpisodeListAdapter2 adapter = new EpisodeListAdapter2(this, diff);
        this.adapter = adapter;
        this.listAdapter = adapter;
        final LinearLayout linearLayout = this.root;
        linearLayout.addView(this.hintText, matchWidthParams(this));
        linearLayout.addView(this.loadingView, matchWidthParams(this));
        // Order in the column is hint, loading row, empty state. run decides which of them are
        // visible.
        linearLayout.addView(this.emptyView, matchWidthParams(this));
        final ActionTask actionTask = new ActionTask(episodeList, this, 21);
        // The listener receives the ActionTask, so the refresh hooks follow the list's attach and
        // detach.
        episodeList.addOnAttachStateChangeListener(new AttachListener(this, actionTask));
    }

    public static LinearLayout.LayoutParams matchWidthParams(OfflineCachePanel panel) {
        // -1 is MATCH_PARENT for width and -2 is WRAP_CONTENT for height.
        return new LinearLayout.LayoutParams(-1, -2);
    }

    /** Same as matchWidthParams (the cards' name for it). */
    public static LinearLayout.LayoutParams createMatchParams(OfflineCachePanel panel) {
        return matchWidthParams(panel);
    }

    /**
     * Shows the library's state (ActionTask 21, the library listener while the list is attached): the
     * hint (a load or save error), the loading row until the index is read, the empty state for an
     * empty library, and the series as cards.
     */
    @Override
    public final void run() {
        OfflineLibrary library = this.settings;
        List items = library.snapshot;
        // A hint is shown only if it contains non-whitespace text. Both null and "   " count as no
        // hint here.
        boolean noHint = StringsKt.isBlank(library.hint);
        this.hintText.setText(library.hint);
        this.hintText.setVisibility(noHint ? 8 : 0);
        // 0 is VISIBLE and 8 is GONE. The loading row shows only while the library is not active
        // and there is no hint, so an error replaces the spinner.
        this.loadingView.setVisibility(!library.active && noHint ? 0 : 8);
        this.emptyView.setVisibility(library.active && noHint && items.isEmpty() ? 0 : 8);
        // The column hides only when there is no hint, the library is active and items exist,
        // because then the cards carry the content. For example, with a blank hint, active true
        // and 3 items, the hint, loading row, empty state and column are all gone. With the hint
        // "err" and active false, only the hint shows and the column stays visible.
        this.root.setVisibility(!noHint || !library.active || items.isEmpty() ? 0 : 8);
        // The list is submitted on every run, even while hidden or loading, so the cards already
        // match the snapshot when the column hides.
        this.adapter.differ.submitList(items, null);
    }

    /** The cards' cover loads: load through store, clear through the activity's image loader. */
    public static final class Covers {
        public final OfflineCachePanel panel;

        public Covers(OfflineCachePanel panel) {
            this.panel = panel;
        }

        public final void load(ImageView view, String url) {
            // Loads are delegated to the panel's ImageBinder with the view and URL.
            this.panel.store.invoke(view, url);
        }

        public final void clear(ImageView view) {
            // Clearing goes to the activity's bindArtwork with only the view.
            this.panel.activity.bindArtwork(view);
        }
    }

    public final int dp(int i) {
        return (int) NavLayouts.dp(this.activity, i);
    }

    public final TextView createText(String s, float f, int i) {
        return NavLayouts.createTextView(this.activity, s, f, i);
    }
}
