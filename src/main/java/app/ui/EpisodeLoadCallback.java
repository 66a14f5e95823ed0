/*
 * Keeps the phone detail page's views and shared holders from its constructor, and on invoke sends
 * the loaded detail with them to ActivityHost.onDetailUpdated. The Refs are stored as the caller
 * passed them, so what ActivityHost writes into them reaches the caller too.
 */
package app.ui;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;

import app.playback.SeriesDetail;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * The phone detail page's callback for MainActivity.loadData: the detail with its related series,
 * rating and seasons goes to ActivityHost.onDetailUpdated with the page's views.
 */
public final class EpisodeLoadCallback implements Function1 {
    /**
     * Holds the page's current detail, shared with the code that built the callback.
     */
    public final Ref.ObjectRef detailRef;
    public final TextView summaryView;
    public final ActivityHost host;
    public final TextView ratingView;
    public final TextView upcomingView;
    public final LinkedHashMap seasons;
    public final LinearLayout seasonRow;
    public final LinkedHashMap seasonChips;
    public final HorizontalScrollView seasonScroller;
    public final LinearLayout chipRow;
    public final Ref.ObjectRef switching;
    /**
     * Stored here but not read by invoke.
     */
    public final int kind;

    public EpisodeLoadCallback(Ref.ObjectRef detailRef, TextView summaryView, ActivityHost host, TextView ratingView, TextView upcomingView, LinkedHashMap seasons, LinearLayout seasonRow, LinkedHashMap seasonChips, HorizontalScrollView seasonScroller, LinearLayout chipRow, Ref.ObjectRef switching, int kind) {
        this.detailRef = detailRef;
        this.summaryView = summaryView;
        this.host = host;
        this.ratingView = ratingView;
        this.upcomingView = upcomingView;
        this.seasons = seasons;
        this.seasonRow = seasonRow;
        this.seasonChips = seasonChips;
        this.seasonScroller = seasonScroller;
        this.chipRow = chipRow;
        this.switching = switching;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to SeriesDetail, so a different type throws ClassCastException,
        // while null passes the cast. The fields go out in constructor order, with the detail
        // last.
        ActivityHost.onDetailUpdated(detailRef, summaryView, host, ratingView, upcomingView, seasons, seasonRow, seasonChips, seasonScroller, chipRow, switching, (SeriesDetail) obj);
        return Unit.INSTANCE;
    }
}
