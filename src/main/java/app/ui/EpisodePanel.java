/*
 * Lets the episode-panel callers build and call ActivityHost under their own names. Its second
 * constructor wraps two Kotlin functions into the MainActivityState and CoverSetup that
 * ActivityHost takes. Its static methods pass their arguments unchanged, in the same order, to
 * ActivityHost's static helpers, so they behave exactly like those helpers.
 */
package app.ui;

import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import java.util.LinkedHashMap;

import app.playback.SeriesDetail;
import kotlin.jvm.internal.Ref;

/**
 * The phone detail page host as the episode-panel callers name it: ActivityHost with its helpers
 * under the names those callers use.
 */
public final class EpisodePanel extends ActivityHost {
    public EpisodePanel(MainActivity activity, MainActivityState appState, CoverSetup appActions) {
        super(activity, appState, appActions);
    }

    /** As MainActivityTask builds it: MainActivityActions kind 1 loads the images, MainActivityActions2 kind 4 sets up the cover. */
    public EpisodePanel(MainActivity activity, kotlin.jvm.functions.Function2 loadImage, kotlin.jvm.functions.Function1 coverSetup) {
        // The anonymous MainActivityState sends both of its image methods to loadImage with the
        // same view and URL. The lambda gives the cover view to coverSetup.
        this(activity, new MainActivityState() {
            @Override
            public void load(ImageView view, String url) {
                loadImage.invoke(view, url);
            }

            @Override
            public void loadImage(ImageView view, String url) {
                // loadImage goes through load, so both entry points reach the same function.
                load(view, url);
            }
        }, view -> coverSetup.invoke(view));
    }

    /**
     * Forwards to bindRating, which takes the same view and detail.
     */
    public static void bindScore(TextView view, SeriesDetail detail) {
        ActivityHost.bindRating(view, detail);
    }

    public static String buildInfoLine(SeriesDetail detail) {
        return ActivityHost.summaryText(detail);
    }

    public static void bindStatus(TextView view, SeriesDetail detail) {
        ActivityHost.bindUpcoming(view, detail);
    }

    /**
     * The parameter names differ from ActivityHost's, but the order matches renderSeasons: the
     * holders and views first, then the host and the switching Ref, with the updated detail last.
     */
    public static void bindSeasons(Ref.ObjectRef detail, LinkedHashMap seasons, LinearLayout seasonRow, LinkedHashMap seasonChips, HorizontalScrollView scroller, LinearLayout chipRow, ActivityHost host, Ref.ObjectRef switching, SeriesDetail updated) {
        ActivityHost.renderSeasons(detail, seasons, seasonRow, seasonChips, scroller, chipRow, host, switching, updated);
    }

    public static void bindEpisodeList(ActivityHost host, LinearLayout container, Ref.IntRef page, Ref.IntRef columns, Ref.ObjectRef switching, Ref.ObjectRef detail, Ref.ObjectRef countLabel, Ref.ObjectRef playState) {
        ActivityHost.renderEpisodes(host, container, page, columns, switching, detail, countLabel, playState);
    }

    /**
     * target is passed through unchanged as applySwitching's last argument.
     */
    public static void bindToggle(Ref.ObjectRef switching, ImageView iconButton, Ref.ObjectRef detail, LinearLayout episodeAction, LinearLayout trailingAction, Ref.ObjectRef countLabel, ActivityHost host, LinkedHashMap seasonChips, String target) {
        ActivityHost.applySwitching(switching, iconButton, detail, episodeAction, trailingAction, countLabel, host, seasonChips, target);
    }
}
