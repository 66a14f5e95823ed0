/*
 * Refreshes a page of recent poster cards, content tabs and lists from the library snapshot. Cards
 * for up to 30 watched entries are kept in cardsByKey by series id; they are reused, reordered,
 * created or removed, so views survive between calls. Tab selection follows the mineContentTab
 * setting, and either the offline snapshot or the continue items are shown. lastSeries and
 * lastItems hold the lists applied last time, so equal data skips the card pass and the adapter
 * resubmission.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.DispatchTask;

import app.playback.LibraryProgress;
import app.playback.Series;

import com.welvaza.nativeapp.MainActivity;

import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;



import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;





public final class RecentListUpdater implements Function1 {
    public final SearchBarHelper host;
    public final Ref.ObjectRef lastSeries;
    public final LinkedHashMap cardsByKey;
    public final LinearLayout recentSection;
    public final ArrayList tabs;
    public final View anchor;
    public final OfflineCachePanel offlineBinder;
    public final LinearLayout emptyHint;
    public final Ref.ObjectRef lastItems;
    public final CatalogController recentAdapter;
    public final LinearLayout container;

    public RecentListUpdater(SearchBarHelper host, Ref.ObjectRef lastSeries, LinkedHashMap cardsByKey, LinearLayout recentSection, ArrayList tabs, View anchor, OfflineCachePanel offlineBinder, LinearLayout emptyHint, Ref.ObjectRef lastItems, CatalogController recentAdapter, LinearLayout container) {
        this.host = host;
        this.lastSeries = lastSeries;
        this.cardsByKey = cardsByKey;
        this.recentSection = recentSection;
        this.tabs = tabs;
        this.anchor = anchor;
        this.offlineBinder = offlineBinder;
        this.emptyHint = emptyHint;
        this.lastItems = lastItems;
        this.recentAdapter = recentAdapter;
        this.container = container;
    }

    @Override
    public final Object invoke(Object value) {
        List items = CollectionsKt.emptyList();
        // At most the first 30 watched entries are kept, in snapshot order. Fewer, including none,
        // is fine.
        List recent = CollectionsKt.take(host.activity.getLibrary().getSnapshot().watched, 30);
        // Lists compare element by element, so an equal recent list skips all card work below.
        if (!Intrinsics.areEqual(lastSeries.element, recent)) {
            ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(recent, 10));
            Iterator iterator = recent.iterator();
            while (iterator.hasNext()) {
                ids.add(((LibraryProgress) iterator.next()).series.id);
            }

            // Stale keys are gathered first and removed afterwards, because removing from
            // cardsByKey while iterating its keySet would throw ConcurrentModificationException.
            Set idSet = CollectionsKt.toSet(ids);
            ArrayList stale = new ArrayList<>();
            for (Object key : cardsByKey.keySet()) {
                if (!idSet.contains((String) key)) {
                    stale.add(key);
                }
            }

            // Drop cards whose series no longer appear in the recent list
            int staleCount = stale.size();
            int staleIndex = 0;
            while (staleIndex < staleCount) {
                Object key = stale.get(staleIndex);
                staleIndex++;
                ProgressHolder removed = (ProgressHolder) cardsByKey.remove((String) key);
                if (removed != null) {
                    host.activity.bindArtwork(removed.owner.getImage());
                    container.removeView(removed.owner);
                }
            }

            Iterator entries = recent.iterator();
            int position = 0;
            while (entries.hasNext()) {
                Object next = entries.next();
                int nextPosition = position + 1;
                // This guards the index counter against int overflow and cannot trigger with at
                // most 30 entries.
                if (position < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                LibraryProgress progress = (LibraryProgress) next;
                String seriesId = progress.series.id;
                Object existing = cardsByKey.get(seriesId);
                // A card is built once per series id. Its click and long-click handlers capture
                // the ProgressHolder, so they see later changes to its progress field.
                if (existing == null) {
                    MainActivity activity = host.activity;
                    PosterCard newCard = new PosterCard(activity);
                    newCard.getTitle().setTextSize(13.0F);
                    newCard.getBadge().setTextSize(11.0F);
                    ProgressBar newBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                    // The maximum is 1000 so the bar takes the per-mille value computed below.
                    newBar.setMax(1000);
                    newBar.setProgressTintList(ColorStateList.valueOf(AppTheme.getAccentColor()));
                    newBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.argb(100, 255, 255, 255)));
                    newBar.setVisibility(View.GONE);
                    ViewGroup poster = newCard.getPoster();
                    // -1 is MATCH_PARENT width, with a 3dp height, and 80 is Gravity.BOTTOM,
                    // pinning the bar to the poster's bottom edge.
                    FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(-1, host.dpToPx(3), 80);
                    barParams.leftMargin = host.dpToPx(8);
                    barParams.rightMargin = host.dpToPx(8);
                    barParams.bottomMargin = host.dpToPx(7);
                    poster.addView(newBar, barParams);
                    ProgressHolder created = new ProgressHolder(newCard, newBar, progress);
                    newCard.setOnClickListener(new ClickRouter(host, created, newCard, 3));
                    newCard.setOnLongClickListener(new LongClickHandler(created, host, newCard, 1));
                    cardsByKey.put(seriesId, created);
                    existing = created;
                }

                ProgressHolder holder = (ProgressHolder) existing;
                // A card is moved only when its index differs from its place in the recent list.
                // Entries are visited in order, so each card lands at its final index. For
                // example, a series moving from index 2 to 0 is removed and reinserted at 0.
                if (container.indexOfChild(holder.owner) != position) {
                    container.removeView(holder.owner);
                    PosterCard moved = holder.owner;
                    // The width is 96dp and -2 is WRAP_CONTENT for the height.
                    LinearLayout.LayoutParams params = SearchBarHelper.createLayoutParams(host.dpToPx(96), -2);
                    params.rightMargin = host.dpToPx(12);
                    container.addView(moved, position, params);
                }

                // previous is the progress from before this update and is used only to detect a
                // cover change. For a card just created it is the same object, so the covers
                // match.
                LibraryProgress previous = holder.progress;
                ProgressBar bar = holder.progressBar;
                long duration = progress.duration;
                int episode = progress.episodeIndex;
                holder.progress = progress;
                PosterCard card = holder.owner;
                View image = card.getImage();
                Series series = progress.series;
                image.setTransitionName("shared-poster:recent:".concat(series.id));
                card.getTitle().setText(series.title);
                TextView badge = card.getBadge();
                boolean completed = progress.completed;
                String prefix;
                // Both branches add one because episodeIndex is zero-based, so index 0 shows as
                // episode 1. Only the prefix differs between finished and unfinished.
                if (completed) {
                    episode++;
                    prefix = "看完第 ";
                } else {
                    episode++;
                    prefix = "看到第 ";
                }

                badge.setText(prefix + episode + " 集");
                card.setContentDescription(series.title + "，" + card.getBadge().getText());
                // An empty image gets its first load through host.listener. An already loaded
                // image is reloaded only when the cover value changed.
                if (card.getImage().getDrawable() == null) {
                    host.listener.load(card.getImage(), series.cover);
                } else if (!Intrinsics.areEqual(previous.series.cover, series.cover)) {
                    host.activity.loadArtwork(card.getImage(), series.cover);
                }

                // 0 is VISIBLE and 8 is GONE. The bar shows only for unfinished entries with a
                // known, positive duration.
                bar.setVisibility(!completed && duration > 0L ? 0 : 8);
                // Gives progress in per-mille, clamped to 0..1000. For example, position 30000 of
                // duration 120000 gives 250. A zero duration yields 0 instead of dividing by zero.
                bar.setProgress(duration > 0L ? RangesKt.coerceIn((int) (progress.position * 1000 / duration), 0, 1000) : 0);
                position = nextPosition;
            }

            recentSection.setVisibility(recent.isEmpty() ? 8 : 0);
            lastSeries.element = recent;
        }

        // offline is 1 only when the setting is exactly "offline". A missing setting reads as ""
        // and gives 0.
        int offline = UiSettings.getSetting("mineContentTab", "").equals("offline") ? 1 : 0;
        int tabCount = tabs.size();
        int tabIndex = 0;
        int cursor = 0;
        while (cursor < tabCount) {
            Object next = tabs.get(cursor);
            cursor++;
            int nextIndex = tabIndex + 1;
            if (tabIndex < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            TextView tab = (TextView) next;
            int selected;
            // The tab at index 1 is selected when offline is 1, and every other tab when it is 0.
            // For example, offline 0 selects tab 0 and leaves tab 1 unselected.
            if ((tabIndex == 1 ? 1 : 0) == offline) {
                selected = 1;
            } else {
                selected = 0;
            }

            tab.setSelected(selected != 0);
            // The tag caches the last applied state, so colour and typeface change only on a
            // transition. The typeface style 1 is BOLD and 0 is NORMAL.
            if (!Intrinsics.areEqual(tab.getTag(), selected != 0)) {
                tab.setTag(Boolean.valueOf(selected != 0));
                tab.setTextColor(selected != 0 ? AppTheme.getOnSurfaceColor() : AppTheme.getIconColor());
                tab.setTypeface(null, selected);
            }

            CharSequence text = tab.getText();
            String state = selected != 0 ? "已选中" : "未选中";
            tab.setContentDescription(text + "，" + state);
            tabIndex = nextIndex;
        }

        View selectedTab = (TextView) CollectionsKt.elementAt(tabs, offline);
        // The indicator key is "left:width", for example "120:80". The move is posted only when
        // this key differs from the one stored on the anchor.
        String indicator = selectedTab != null ? selectedTab.getLeft() + ":" + selectedTab.getWidth() : "0:0";
        if (!Intrinsics.areEqual(anchor.getTag(), indicator)) {
            anchor.setTag(indicator);
            anchor.post(new DispatchTask(selectedTab, anchor, 23));
        }

        List offlineItems;
        if (offline != 0) {
            // items starts as an empty list, so on the main tab the offline adapter receives an
            // empty list and is cleared.
            offlineItems = offlineBinder.settings.snapshot;
        } else {
            offlineItems = items;
        }

        // On the offline tab the panel shows when there is a hint, when loading is still in
        // progress, or when there are no items. It hides when items exist and there is no hint.
        offlineBinder.root.setVisibility(offline != 0 && (!StringsKt.isBlank(offlineBinder.settings.hint) || !offlineBinder.settings.active || offlineItems.isEmpty()) ? 0 : 8);
        offlineBinder.hintText.setText(offlineBinder.settings.hint);
        offlineBinder.hintText.setVisibility(!StringsKt.isBlank(offlineBinder.settings.hint) ? 0 : 8);
        // Loading shows only while inactive with no hint, and the empty view only when active with
        // no hint and no items, so at most one of them is visible at a time.
        offlineBinder.loadingView.setVisibility(!offlineBinder.settings.active && StringsKt.isBlank(offlineBinder.settings.hint) ? 0 : 8);
        offlineBinder.emptyView.setVisibility(offlineBinder.settings.active && StringsKt.isBlank(offlineBinder.settings.hint) && offlineItems.isEmpty() ? 0 : 8);
        offlineBinder.listAdapter.differ.submitList(offlineItems, null);
        if (offline == 0) {
            // Continue items are read only on the main tab. On the offline tab items stays empty,
            // which also hides emptyHint.
            items = host.activity.getLibrary().getSnapshot().continueItems;
        }

        emptyHint.setVisibility(offline == 0 && items.isEmpty() ? 0 : 8);
        // Resubmits only when the list differs from the one submitted last time, then remembers
        // it.
        if (!Intrinsics.areEqual(lastItems.element, items)) {
            recentAdapter.submitList(items, false);
            lastItems.element = items;
        }

        return Unit.INSTANCE;
    }
}
