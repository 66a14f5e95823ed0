/*
 * Builds and fills one card in the offline cache list for a single series. The card holds a cover
 * and text column with a status line and total progress, an expandable list of per-episode
 * transfer rows, a retry banner, and an action row with play, select, episode-progress toggle and
 * delete. The constructor builds the whole view tree once and wires click listeners that call back
 * into the OfflineCachePanel host. bindGroup then repaints every part from a DownloadItem on each
 * rebind, reusing the cached cover state and episode rows instead of recreating them. Expansion
 * state lives in the host's selectedEpisodes set, keyed by series id.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.playback.Series;

import com.welvaza.nativeapp.MainActivity;
import com.welvaza.nativeapp.R;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Recycled by the RecyclerView: all child views are final and created once, so bindGroup must set
 * every property it shows, or a reused holder keeps the previous series' values.
 */
public final class CacheGroupViewHolder extends RecyclerView.ViewHolder {
    /**
     * Owning panel; supplies the activity, dp conversion, text factory, image loader and the
     * expansion set shared by every card.
     */
    public final OfflineCachePanel host;
    public final ImageView coverImage;

    public final TextView titleText;

    public final TextView summaryText;

    /**
     * Small dot left of the status text; bindGroup gives it a new rounded background in the status
     * color on each bind.
     */
    public final View statusDot;

    public final TextView statusText;

    public final LinearLayout statusRow;

    public final TextView percentText;

    /**
     * Whole-series progress on the 0 to 1000 scale set in createProgressBar; its visibility always
     * copies percentText's.
     */
    public final ProgressBar progressBar;

    /**
     * Holds the per-episode rows; after bindGroup its children are the row layouts of the shown
     * transfers, in transfer order.
     */
    public final LinearLayout episodeList;

    /**
     * Transfer id to Triple of (row layout, label, bar). Rows survive across binds, so an update
     * only rewrites text and progress; entries whose id is no longer shown are dropped together
     * with their view.
     */
    public final LinkedHashMap episodeRows;

    /**
     * Shows the item's message; visible only when bindGroup classifies the item as failed.
     */
    public final TextView retryButton;

    /**
     * Series id whose cover was last handled. Starting empty means the first bind with a non-empty
     * id or cover triggers a load.
     */
    public String lastCacheKey;

    /**
     * Cover URL last passed to the loader; comparing it lets a changed cover for the same series
     * still reload.
     */
    public String lastCacheValue;

    public final TextView playText;

    public final ImageView playIcon;

    /**
     * Primary action; bindGroup switches its label and icon between play, pause, download and
     * retry.
     */
    public final LinearLayout playRow;

    public final TextView selectText;

    public final ImageView selectIcon;

    public final LinearLayout selectRow;

    public final TextView offlineText;

    public final ImageView expandIcon;

    /**
     * Toggle for the per-episode list; shown only while the item has transfers.
     */
    public final LinearLayout offlineRow;

    public final ImageView deleteIcon;

    /**
     * Item from the most recent bind.
     */
    public DownloadItem item;
    /** item under the name the card's actions read (ItemActionClick); bindGroup sets both. */
    public DownloadItem groupInfo;

    /**
     * Creates the root FrameLayout from the host's activity; the private constructor does all
     * building.
     */
    public CacheGroupViewHolder(OfflineCachePanel host) {
        this(host, new FrameLayout(host.activity));
    }

    // The root view has to exist before the superclass constructor runs.
    private CacheGroupViewHolder(OfflineCachePanel host, FrameLayout root) {
        super(root);
        this.host = host;
        MainActivity activity = host.activity;
        LinearLayout card = NavLayouts.createVerticalLayout(activity);
        ImageView cover = new ImageView(activity);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The toolbar-colored rounded background shows until an image loads; clipToOutline makes
        // the image follow the rounded corners.
        cover.setBackground(AppTheme.createRoundedDrawable(AppTheme.INSTANCE, activity, AppTheme.getToolbarColor(), 9, 8));
        cover.setClipToOutline(true);
        cover.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        coverImage = cover;
        TextView title = host.createText("", 15.5f, AppTheme.getOnSurfaceColor());
        title.setTypeface(null, Typeface.BOLD);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setLineSpacing(host.dp(2), 1f);
        titleText = title;
        summaryText = host.createText("", 12f, AppTheme.getIconColor());
        View dot = new View(activity);
        dot.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        LinearLayout.LayoutParams dot_params = new LinearLayout.LayoutParams(host.dp(6), host.dp(6));
        dot_params.rightMargin = host.dp(5);
        dot.setLayoutParams(dot_params);
        statusDot = dot;
        TextView status = host.createText("", 12f, AppTheme.getAccentColor());
        status.setGravity(Gravity.CENTER_VERTICAL);
        status.setTypeface(null, Typeface.BOLD);
        status.setPadding(0, host.dp(4), 0, host.dp(4));
        status.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        statusText = status;
        LinearLayout statusLayout = NavLayouts.createHorizontalLayout(activity);
        statusLayout.addView(statusDot);
        statusLayout.addView(statusText, new LinearLayout.LayoutParams(-2, -2));
        statusRow = statusLayout;
        TextView percent = host.createText("", 11f, AppTheme.getIconColor());
        // The percentage hugs the trailing edge in both layout directions.
        percent.setGravity(Gravity.END);
        percentText = percent;
        progressBar = createProgressBar();
        episodeList = NavLayouts.createVerticalLayout(activity);
        episodeRows = new LinkedHashMap();
        TextView retry = host.createText("", 12f, AppTheme.getLinkColor());
        retry.setMaxLines(2);
        retry.setEllipsize(TextUtils.TruncateAt.END);
        retry.setLineSpacing(host.dp(2), 1f);
        retry.setPadding(host.dp(10), host.dp(8), host.dp(10), host.dp(8));
        // Tint and alpha follow AppTheme.nightMode as read at construction, so a holder keeps this
        // background until it is recreated.
        retry.setBackground(AppTheme.createRoundedDrawable(AppTheme.INSTANCE, activity, AppTheme.nightMode ? Color.argb(38, 224, 133, 110) : Color.argb(20, 181, 86, 63), 10, 8));
        // Each CacheClickListener in this constructor gets the host, this holder and a distinct
        // code from 0 to 4.
        retry.setOnClickListener(new CacheClickListener(host, this, 0));
        retryButton = retry;
        lastCacheKey = "";
        lastCacheValue = "";
        TextView playLabel = host.createText("", 13f, AppTheme.getOnSurfaceColor());
        playLabel.setGravity(Gravity.CENTER);
        playLabel.setTypeface(null, Typeface.BOLD);
        playText = playLabel;
        ImageView playIconView = new ImageView(activity);
        playIconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        LinearLayout.LayoutParams pi_params = new LinearLayout.LayoutParams(host.dp(16), host.dp(16));
        pi_params.rightMargin = host.dp(6);
        playIconView.setLayoutParams(pi_params);
        playIcon = playIconView;
        LinearLayout playRowLayout = NavLayouts.createHorizontalLayout(activity);
        playRowLayout.setGravity(Gravity.CENTER);
        playRowLayout.setMinimumHeight(host.dp(44));
        playRowLayout.setPadding(host.dp(9), host.dp(10), host.dp(9), host.dp(10));
        playRowLayout.setBackground(AppTheme.INSTANCE.createRippleDrawable(activity, 0, 10));
        playRowLayout.setFocusable(true);
        playRowLayout.setClickable(true);
        playRowLayout.addView(playIcon);
        playRowLayout.addView(playText, new LinearLayout.LayoutParams(-2, -2));
        playRowLayout.setOnClickListener(new CacheClickListener(this, host, 1));
        playRow = playRowLayout;
        TextView selectLabel = host.createText("", 13f, AppTheme.getIconColor());
        selectLabel.setTypeface(null, Typeface.NORMAL);
        selectText = selectLabel;
        ImageView selectIconView = new ImageView(activity);
        selectIconView.setColorFilter(AppTheme.getIconColor());
        selectIconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        LinearLayout.LayoutParams si_params = new LinearLayout.LayoutParams(host.dp(16), host.dp(16));
        si_params.rightMargin = host.dp(6);
        selectIconView.setLayoutParams(si_params);
        selectIcon = selectIconView;
        LinearLayout selectRowLayout = NavLayouts.createHorizontalLayout(activity);
        selectRowLayout.setGravity(Gravity.CENTER);
        selectRowLayout.setMinimumHeight(host.dp(44));
        selectRowLayout.setPadding(host.dp(9), host.dp(10), host.dp(9), host.dp(10));
        selectRowLayout.setBackground(AppTheme.INSTANCE.createRippleDrawable(activity, 0, 10));
        selectRowLayout.setFocusable(true);
        selectRowLayout.setClickable(true);
        selectRowLayout.addView(selectIcon);
        selectRowLayout.addView(selectText, new LinearLayout.LayoutParams(-2, -2));
        selectRowLayout.setOnClickListener(new CacheClickListener(this, host, 2));
        selectRow = selectRowLayout;
        TextView offlineLabel = host.createText("", 13f, AppTheme.getIconColor());
        offlineLabel.setTypeface(null, Typeface.NORMAL);
        offlineText = offlineLabel;
        ImageView expandIconView = new ImageView(activity);
        expandIconView.setImageResource(R.drawable.ic_expand_more);
        expandIconView.setColorFilter(AppTheme.getIconColor());
        expandIconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        LinearLayout.LayoutParams ei_params = new LinearLayout.LayoutParams(host.dp(16), host.dp(16));
        ei_params.leftMargin = host.dp(2);
        expandIconView.setLayoutParams(ei_params);
        expandIcon = expandIconView;
        LinearLayout offlineRowLayout = NavLayouts.createHorizontalLayout(activity);
        offlineRowLayout.setGravity(Gravity.CENTER);
        offlineRowLayout.setMinimumHeight(host.dp(44));
        offlineRowLayout.setPadding(host.dp(9), host.dp(10), host.dp(9), host.dp(10));
        offlineRowLayout.setBackground(AppTheme.INSTANCE.createRippleDrawable(activity, 0, 10));
        offlineRowLayout.setFocusable(true);
        offlineRowLayout.setClickable(true);
        offlineRowLayout.addView(offlineText, new LinearLayout.LayoutParams(-2, -2));
        offlineRowLayout.addView(expandIcon);
        // ItemActionClick code 0 here and 1 on the delete icon tell the two actions apart.
        offlineRowLayout.setOnClickListener(new ItemActionClick(this, 0));
        offlineRow = offlineRowLayout;
        ImageView deleteIconView = new ImageView(activity);
        deleteIconView.setImageResource(R.drawable.ic_delete);
        deleteIconView.setColorFilter(AppTheme.getIconColor());
        deleteIconView.setPadding(host.dp(12), host.dp(12), host.dp(12), host.dp(12));
        deleteIconView.setBackground(AppTheme.INSTANCE.createRippleDrawable(activity, 0, 22));
        deleteIconView.setFocusable(true);
        deleteIconView.setClickable(true);
        deleteIconView.setOnClickListener(new ItemActionClick(this, 1));
        deleteIcon = deleteIconView;
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the card fills the list width and wraps its
        // height.
        root.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        int padding = host.padding;
        // Side padding comes from the host; the 10 dp bottom padding spaces the cards apart.
        root.setPadding(padding, 0, padding, host.dp(10));
        root.addView(card, new FrameLayout.LayoutParams(-1, -2));
        card.setPadding(0, 0, 0, 0);
        card.setBackground(AppTheme.createRoundedDrawable(AppTheme.INSTANCE, activity, AppTheme.getDrawerColor(), 18, 8));
        LinearLayout infoRow = NavLayouts.createHorizontalLayout(activity);
        infoRow.setGravity(Gravity.TOP);
        infoRow.setPadding(host.dp(13), host.dp(13), host.dp(13), host.dp(10));
        LinearLayout.LayoutParams cover_params = new LinearLayout.LayoutParams(host.dp(62), host.dp(83));
        cover_params.rightMargin = host.dp(12);
        infoRow.addView(coverImage, cover_params);
        LinearLayout textColumn = NavLayouts.createVerticalLayout(activity);
        textColumn.addView(titleText, OfflineCachePanel.createMatchParams(host));
        LinearLayout.LayoutParams summary_params = OfflineCachePanel.createMatchParams(host);
        summary_params.topMargin = host.dp(4);
        textColumn.addView(summaryText, summary_params);
        LinearLayout.LayoutParams status_params = OfflineCachePanel.createMatchParams(host);
        status_params.topMargin = host.dp(3);
        textColumn.addView(statusRow, status_params);
        LinearLayout progressRow = NavLayouts.createHorizontalLayout(activity);
        // The bar takes the remaining width by weight; the percentage keeps a fixed 38 dp beside
        // it.
        LinearLayout.LayoutParams progress_params = new LinearLayout.LayoutParams(0, host.dp(3));
        progress_params.weight = 1f;
        progressRow.addView(progressBar, progress_params);
        LinearLayout.LayoutParams percent_params = new LinearLayout.LayoutParams(host.dp(38), -2);
        percent_params.leftMargin = host.dp(8);
        progressRow.addView(percentText, percent_params);
        LinearLayout.LayoutParams progressRow_params = OfflineCachePanel.createMatchParams(host);
        progressRow_params.topMargin = host.dp(7);
        textColumn.addView(progressRow, progressRow_params);
        LinearLayout.LayoutParams col_params = new LinearLayout.LayoutParams(0, -2);
        col_params.weight = 1f;
        infoRow.addView(textColumn, col_params);
        card.addView(infoRow, OfflineCachePanel.createMatchParams(host));
        LinearLayout.LayoutParams episodes_params = OfflineCachePanel.createMatchParams(host);
        episodes_params.leftMargin = host.dp(13);
        episodes_params.rightMargin = host.dp(13);
        episodes_params.bottomMargin = host.dp(8);
        card.addView(episodeList, episodes_params);
        LinearLayout.LayoutParams retry_params = OfflineCachePanel.createMatchParams(host);
        retry_params.leftMargin = host.dp(13);
        retry_params.rightMargin = host.dp(13);
        retry_params.bottomMargin = host.dp(10);
        card.addView(retryButton, retry_params);
        View divider = new View(activity);
        divider.setBackgroundColor(AppTheme.getDividerColor());
        card.addView(divider, new LinearLayout.LayoutParams(-1, host.dp(1)));
        LinearLayout actionRow = NavLayouts.createHorizontalLayout(activity);
        actionRow.addView(playRow);
        actionRow.addView(selectRow);
        actionRow.addView(offlineRow);
        // This weighted spacer pushes the delete icon to the row's end.
        View space = new View(activity);
        LinearLayout.LayoutParams space_params = new LinearLayout.LayoutParams(0, -2);
        space_params.weight = 1f;
        actionRow.addView(space, space_params);
        LinearLayout.LayoutParams delete_params = new LinearLayout.LayoutParams(host.dp(40), host.dp(40));
        delete_params.topMargin = host.dp(3);
        delete_params.bottomMargin = host.dp(3);
        actionRow.addView(deleteIcon, delete_params);
        actionRow.setPadding(host.dp(7), 0, host.dp(3), 0);
        actionRow.setMinimumHeight(host.dp(46));
        card.addView(actionRow, OfflineCachePanel.createMatchParams(host));
        coverImage.setOnClickListener(new CacheClickListener(host, this, 3));
        titleText.setOnClickListener(new CacheClickListener(host, this, 4));
    }

    /**
     * Repaints the whole card for item and can be called again with the same or another item,
     * since each touched property is rewritten. It also changes host.selectedEpisodes: a series
     * with no transfers is collapsed there.
     */
    public final void bindGroup(DownloadItem item) {
        OfflineCachePanel host = this.host;
        Set selected = host.selectedEpisodes;
        MainActivity activity = host.activity;
        List downloaded = item.downloaded;
        String message = item.message;
        List transfers = item.transfers;
        boolean running = item.running;
        this.item = item;
        this.groupInfo = item;
        String previousKey = this.lastCacheKey;
        Series series = item.series;
        String seriesId = series.id;
        String cover = series.cover;
        String title = series.title;
        boolean sameKey = Intrinsics.areEqual(previousKey, seriesId);
        ImageView imageView = this.coverImage;
        // Cover work runs when the series id or the cover URL differs from the last bind; same id
        // and URL skip it.
        if (!sameKey || !Intrinsics.areEqual(this.lastCacheValue, cover)) {
            if (!Intrinsics.areEqual(this.lastCacheKey, seriesId)) {
                // bindArtwork runs only when the series id changed, not when only the cover URL of
                // the same series changed.
                activity.bindArtwork(imageView);
            }
            this.lastCacheKey = seriesId;
            this.lastCacheValue = cover;
            // The loader is called only for a non-blank series id; the value passed is the cover
            // URL stored just above.
            if (!StringsKt.isBlank(seriesId)) {
                ImageBinder quarkStore = host.store;
                String coverUrl = this.lastCacheValue;
                quarkStore.invoke(imageView, coverUrl);
            }
        }
        titleText.setText(title);
        int downloadedCount = downloaded.size();
        int selectedCount = item.selected.size();
        Iterator it = downloaded.iterator();
        // Sizes are summed as a long; e.g. downloaded sizes 300, 250 and 200 give 750, which
        // formatSize renders.
        long totalSize = 0;
        while (it.hasNext()) {
            totalSize += ((Episode) it.next()).size;
        }
        // Reads as downloaded count / selected count, then the formatted total, e.g. "3 / 10 集 · "
        // plus the size.
        String summary = downloadedCount + " / " + selectedCount + " 集 · " + DialogHelper.formatSize(totalSize);
        summaryText.setText(summary);
        boolean nothingPending = item.pendingSelectedIds().isEmpty();
        String status = "已暂停";
        // Failed only when not running, something is still pending, and the message is non-blank
        // and does not start with "已暂停"; a paused item with episodes left keeps the default "已暂停"
        // status.
        boolean failed = (running || nothingPending || StringsKt.isBlank(message) || StringsKt.startsWith(message, "已暂停", false)) ? false : true;
        // With no transfers the series leaves the shared expansion set, so the card collapses and
        // is still collapsed when transfers reappear.
        if (transfers.isEmpty()) {
            selected.remove(seriesId);
        }
        boolean expanded = selected.contains(seriesId);
        // Running states win first, then failure, then completion; anything else keeps "已暂停". E.g.
        // running with two transfers gives "2 集同时下载".
        if (running && transfers.isEmpty()) {
            status = "排队中";
        } else if (running && transfers.size() == 1) {
            status = "第 " + ((Transfer) CollectionsKt.first(transfers)).number + " 集下载中";
        } else if (running) {
            status = transfers.size() + " 集同时下载";
        } else if (failed) {
            status = "下载遇到问题";
        } else if (nothingPending) {
            status = "缓存完成";
        }
        TextView statusView = this.statusText;
        statusView.setText(status);
        int statusColor;
        // Failed uses the link color, work still pending the icon color, and finished the accent
        // color.
        if (failed) {
            statusColor = AppTheme.getLinkColor();
        } else if (!nothingPending) {
            statusColor = AppTheme.getIconColor();
        } else {
            statusColor = AppTheme.getAccentColor();
        }
        statusView.setTextColor(statusColor);
        GradientDrawable dotBackground = AppTheme.createRoundedDrawable(AppTheme.INSTANCE, activity, statusColor, 3, 8);
        statusDot.setBackground(dotBackground);
        // 0 is VISIBLE and 8 is GONE.
        int offlineVisibility = !transfers.isEmpty() ? 0 : 8;
        LinearLayout offlineLayout = this.offlineRow;
        offlineLayout.setVisibility(offlineVisibility);
        String offlineLabel = expanded ? "收起各集" : "各集进度";
        offlineText.setText(offlineLabel);
        // The description is empty while the toggle is hidden.
        offlineLayout.setContentDescription(!transfers.isEmpty() ? expanded ? "收起各集进度" : "展开各集进度" : "");
        float rotation = expanded ? 180.0f : 0.0f;
        expandIcon.setRotation(rotation);
        statusRow.setContentDescription(status);
        // Hidden only when idle with nothing pending, i.e. finished.
        int percentVisibility = (!running && nothingPending) ? 8 : 0;
        TextView percentView = percentText;
        percentView.setVisibility(percentVisibility);
        int visibility = percentView.getVisibility();
        ProgressBar totalBar = this.progressBar;
        totalBar.setVisibility(visibility);
        // computeProgress uses the bar's 0 to 1000 scale, so dividing by 10 gives whole percent:
        // 537 becomes "53%", truncated, not rounded.
        percentView.setText((item.computeProgress() / 10) + "%");
        totalBar.setProgress(item.computeProgress());
        totalBar.setContentDescription("总进度 " + (item.computeProgress() / 10) + "%");
        Iterable shownTransfers;
        // A collapsed card shows no rows; the empty list makes the steps below remove every
        // existing row.
        if (expanded) {
            shownTransfers = transfers;
        } else {
            shownTransfers = CollectionsKt.emptyList();
        }
        ArrayList shownIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(shownTransfers, 10));
        Iterator idIterator = shownTransfers.iterator();
        while (idIterator.hasNext()) {
            shownIds.add(((Transfer) idIterator.next()).id);
        }
        Set shownIdSet = CollectionsKt.toSet(shownIds);
        LinkedHashMap rows = this.episodeRows;
        Iterable keys = rows.keySet();
        ArrayList staleKeys = new ArrayList();
        // Stale keys are collected first and removed afterwards, because removing from the map
        // while iterating its keySet would throw ConcurrentModificationException.
        for (Object key : keys) {
            if (!shownIdSet.contains((String) key)) {
                staleKeys.add(key);
            }
        }
        LinearLayout episodeLayout = this.episodeList;
        Iterator staleIterator = staleKeys.iterator();
        while (staleIterator.hasNext()) {
            Triple staleRow = (Triple) rows.remove((String) staleIterator.next());
            if (staleRow != null) {
                episodeLayout.removeView((View) staleRow.getFirst());
            }
        }
        // Each row belongs at its transfer's index. A row found elsewhere (new, or shifted after a
        // removal) is removed and reinserted there, so child order follows transfer order.
        int index = 0;
        for (Object obj : shownTransfers) {
            int nextIndex = index + 1;
            // Throws if the index counter wrapped past Integer.MAX_VALUE.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Transfer transfer = (Transfer) obj;
            String transferId = transfer.id;
            long bytes = transfer.bytes;
            long totalBytes = transfer.totalBytes;
            Object existing = rows.get(transferId);
            // First sight of a transfer id creates its row and stores it in the map before use.
            if (existing == null) {
                LinearLayout rowLayout = NavLayouts.createVerticalLayout(activity);
                TextView rowText = host.createText("", 11f, AppTheme.getIconColor());
                ProgressBar rowBar = createProgressBar();
                LinearLayout.LayoutParams textParams = OfflineCachePanel.createMatchParams(host);
                textParams.topMargin = host.dp(7);
                rowLayout.addView(rowText, textParams);
                LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(-1, host.dp(2));
                barParams.topMargin = host.dp(4);
                rowLayout.addView(rowBar, barParams);
                Triple newRow = new Triple(rowLayout, rowText, rowBar);
                rows.put(transferId, newRow);
                existing = newRow;
            }
            Triple row = (Triple) existing;
            LinearLayout rowLayout = (LinearLayout) row.getFirst();
            TextView rowText = (TextView) row.getSecond();
            ProgressBar rowBar = (ProgressBar) row.getThird();
            if (episodeLayout.indexOfChild(rowLayout) != index) {
                episodeLayout.removeView(rowLayout);
                episodeLayout.addView(rowLayout, index, OfflineCachePanel.createMatchParams(host));
            }
            // With totalBytes of zero or less the size is unknown, so the row shows "正在准备…" and
            // the bar below runs indeterminate.
            rowText.setText("第 " + transfer.number + " 集 · " + (totalBytes > 0 ? DialogHelper.formatSize(bytes) + " / " + DialogHelper.formatSize(totalBytes) : "正在准备…"));
            rowBar.setIndeterminate(totalBytes <= 0);
            Drawable indeterminateDrawable = rowBar.getIndeterminateDrawable();
            DrawableCompat.setTintList(indeterminateDrawable, ColorStateList.valueOf(AppTheme.getAccentColor()));
            // Multiplying before dividing keeps precision: 512 of 2048 bytes gives 512000 / 2048 =
            // 250. The clamp caps overshoot, e.g. 3000 of 2048 gives 1464, clamped to 1000.
            rowBar.setProgress(totalBytes > 0 ? RangesKt.coerceIn((int) ((bytes * 1000) / totalBytes), 0, 1000) : 0);
            index = nextIndex;
        }
        // The list is hidden when no rows are shown.
        episodeLayout.setVisibility(shownIdSet.isEmpty() ? 8 : 0);
        TextView retryView = retryButton;
        retryView.setText(message);
        retryView.setVisibility(failed ? 0 : 8);
        // Fallback label for both action rows: "重试" when failed, "继续" otherwise.
        String resumeLabel = failed ? "重试" : "继续";
        boolean noDownloads = downloaded.isEmpty();
        String playLabel = resumeLabel;
        // Precedence: any downloads give "播放", otherwise running gives "暂停", nothing pending gives
        // "选集缓存", else the fallback.
        if (!noDownloads) {
            playLabel = "播放";
        } else if (running) {
            playLabel = "暂停";
        } else if (nothingPending) {
            playLabel = "选集缓存";
        }
        TextView playView = playText;
        playView.setText(playLabel);
        // Same precedence, except the nothing-pending case keeps the download icon.
        int playIconRes = !noDownloads ? R.drawable.ic_play : running ? R.drawable.ic_pause : R.drawable.ic_download;
        ImageView playIconView = playIcon;
        playIconView.setImageResource(playIconRes);
        playView.setTextColor(failed ? AppTheme.getLinkColor() : AppTheme.getAccentColor());
        playIconView.setColorFilter(failed ? AppTheme.getLinkColor() : AppTheme.getAccentColor());
        playRow.setContentDescription(title + "，" + playView.getText());
        // The select row takes pause or resume only when the play row already plays downloads and
        // a transfer is running or pending; otherwise it reads "选集".
        boolean showsTransferAction = !noDownloads && (running || !nothingPending);
        if (showsTransferAction) {
            if (running) {
                resumeLabel = "暂停";
            }
        } else {
            resumeLabel = "选集";
        }
        TextView selectView = selectText;
        selectView.setText(resumeLabel);
        int selectIconRes = !showsTransferAction ? R.drawable.ic_check : running ? R.drawable.ic_pause : R.drawable.ic_download;
        ImageView selectIconView = selectIcon;
        selectIconView.setImageResource(selectIconRes);
        selectRow.setContentDescription(title + "，" + selectView.getText());
        // Hidden only for an idle card with no downloads and nothing pending, where the play row
        // already offers "选集缓存".
        selectRow.setVisibility((noDownloads && !running && nothingPending) ? 8 : 0);
        deleteIcon.setContentDescription("删除《" + title + "》的离线缓存");
        coverImage.setContentDescription(title + "，选择离线分集播放");
    }

    /**
     * Horizontal bar with max 1000, giving tenth-of-percent steps; used for the total bar and each
     * episode row, in accent over divider color.
     */
    public final ProgressBar createProgressBar() {
        ProgressBar bar = new ProgressBar(this.host.activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(1000);
        bar.setProgressTintList(ColorStateList.valueOf(AppTheme.getAccentColor()));
        bar.setProgressBackgroundTintList(ColorStateList.valueOf(AppTheme.getDividerColor()));
        return bar;
    }

}
