/*
 * Runnable with two uses picked by constructor: the MainActivity form shows the genre picker for a
 * catalog type once a genre list load finishes, and the other replays a media load error to a
 * MediaSourceEventListener. Six generic fields hold the constructor arguments, and mode tells
 * run() how to cast them back, so each field's real type depends on which constructor ran.
 */
package app.ui;

import android.util.Pair;
import android.widget.TextView;

import app.playback.Genre;
import app.core.MultiStateHolder;
import app.playback.ItemType;

import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import com.welvaza.nativeapp.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CatalogLoadTask implements Runnable {
    public final Object activity;
    public final boolean flag;
    public final Object data;
    public final Object state;
    public final Object view;
    public final Object item;
    public final int mode;

    // Main activity path.
    public CatalogLoadTask(MainActivity activity, boolean tv, Object value, ItemType type, TextView view, Genre genre) {
        this.mode = 0;
        this.activity = activity;
        this.flag = tv;
        this.data = value;
        this.state = type;
        this.view = view;
        this.item = genre;
    }

    @Override
    public final void run() {
        int index = mode;
        Object item = this.item;
        Object view = this.view;
        Object state = this.state;
        Object data = this.data;
        Object owner = this.activity;

        switch (index) {
            case 0: {
                MainActivity activity = (MainActivity) owner;
                ItemType type = (ItemType) state;
                TextView anchor = (TextView) view;
                Genre selectedGenre = (Genre) item;
                // The result may arrive after the user has moved on, so it is dropped unless the
                // activity is alive, resumed, showing the catalog screen and on the expected tab.
                if (activity.isDestroyed()) return;
                if (!activity.resumed) return;
                if (!Intrinsics.areEqual(activity.currentScreen, "catalog")) return;
                boolean tvMode = this.flag;
                int currentTab = activity.currentTab3;
                // Non-TV expects tab 0; TV expects tab 2 with aiMode on. Any other combination
                // returns without showing anything.
                if (!tvMode ? currentTab != 0 : !(currentTab == 2 && activity.aiMode)) {
                    return;
                }

                // Any data that is not a Result.Failure is treated as the genre list.
                if (!(data instanceof Result.Failure)) {
                    List<Genre> genres = (List) data;
                    MultiStateHolder tvTools = activity.tvTools;
                    if (tvTools == null) {
                        // tvTools is a late-initialized property; reading it before it is set
                        // throws here instead of yielding null.
                        Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                        throw null;
                    }
                    String title = "选择" + type.label + "题材";
                    // The fixed all-genres entry comes first, so the dialog list is one longer
                    // than genres: two genres give three names.
                    List genreNames = CollectionsKt.listOf("全部题材");
                    List<Genre> allSuggestions = genres;
                    // Pre-sized to the genre count when the list is a collection, otherwise to 10.
                    ArrayList choices = new ArrayList(CollectionsKt.collectionSizeOrDefault(allSuggestions, 10));
                    for (Object element : allSuggestions) {
                        choices.add(((Genre) element).name);
                    }
                    genreNames = CollectionsKt.plus(genreNames, choices);
                    MultiStateHolder.showListDialog$default(tvTools, title, genreNames, anchor,
                            new ActionHandler2(genres, selectedGenre, tvMode, activity), null, null, 0, 368);
                }

                // A non-null exceptionOrNull(data) shows the failure alert at the anchor instead.
                if ((data instanceof Result.Failure ? ((Result.Failure) data).exception : null) != null) {
                    MultiStateHolder tvTools = activity.tvTools;
                    if (tvTools == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                        throw null;
                    }
                    tvTools.showAlert("题材暂不可用", "题材列表加载失败，请稍后重试。", anchor);
                }
                return;
            }
            // Mode 1 hands the stored load error to the listener's onLoadError, passing the pair's
            // first element as the window index, its second as the media period id, and flag as
            // the canceled flag. A null first element throws when unboxed.
            default: {
                MediaSourceEventListener activity = (MediaSourceEventListener) owner;
                Pair values = (Pair) data;
                LoadEventInfo arg1 = (LoadEventInfo) state;
                MediaLoadData arg2 = (MediaLoadData) view;
                IOException arg3 = (IOException) item;
                Integer maxAttempts = (Integer) values.first;
                MediaSource.MediaPeriodId priorResponse = (MediaSource.MediaPeriodId) values.second;
                activity.onLoadError(maxAttempts, priorResponse, arg1, arg2, arg3, this.flag);
                return;
            }
        }
    }

    /**
     * Mode 1 constructor; retryInfo must hold an Integer and a MediaPeriodId, in that order.
     */
    public CatalogLoadTask(MediaSourceEventListener downloader, Pair retryInfo, LoadEventInfo request, MediaLoadData callback, IOException error, boolean quiet) {
        this.mode = 1;
        this.activity = downloader;
        this.data = retryInfo;
        this.state = request;
        this.view = callback;
        this.item = error;
        this.flag = quiet;
    }
}
