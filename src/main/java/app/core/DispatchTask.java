package app.core;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * A small task posted to the UI thread; kind picks what it does with the two captured values.
 * 12: an update APK was already downloaded and verified, so the progress receiver is told 100%.
 * 13: an update download failed, so the error callback gets the failure's message.
 * 11: a kept login session is checked (SessionValidator); 20: the cache folders are emptied; 23: a tab indicator moves.
 * 19: the opened episode cache goes to the activity; 24: the blocked-word list's height is capped.
 */
public final class DispatchTask implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public DispatchTask(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 12: {
                Function3 progress = (Function3) first;
                long size = ((File) second).length();
                progress.invoke(100, size, size);
                return;
            }
            case 13: {
                Function1 onError = (Function1) first;
                String message = ((Throwable) second).getMessage();
                onError.invoke(message == null ? "下载失败" : message);
                return;
            }
            case 11:
                // A kept session read at start (AuthTask 0): first is the account manager, second its credentials.
                ((SessionValidator) first).validateSession(second);
                return;
            case 20:
                // "清理缓存" from settings: empties the cache folders in second (a list of Files).
                for (Object dir : (java.util.List) second) {
                    File[] children = dir == null ? null : ((File) dir).listFiles();
                    if (children != null) {
                        for (File child : children) {
                            kotlin.io.FilesKt.deleteRecursively(child);
                        }
                    }
                }
                // first is the activity: it says so (ActivityTask 6).
                ((com.welvaza.nativeapp.MainActivity) first).mainHandler.post(new app.ui.ActivityTask((com.welvaza.nativeapp.MainActivity) first, 6));
                // The phone settings page measures the size again (its 清理缓存 row).
                ((com.welvaza.nativeapp.MainActivity) first).mainHandler.post(((com.welvaza.nativeapp.MainActivity) first)::refreshSettings);
                return;
            case 23: {
                // The 我的 content tabs' indicator (RecentListUpdater): moved under the selected tab, at its width.
                android.view.View tab = (android.view.View) first;
                android.view.View indicator = (android.view.View) second;
                if (tab != null && tab.getWidth() > 0) {
                    indicator.setTranslationX(tab.getLeft());
                    android.view.ViewGroup.LayoutParams params = indicator.getLayoutParams();
                    params.width = tab.getWidth();
                    indicator.setLayoutParams(params);
                }
                return;
            }
            case 19: {
                // The 缓存后三集 cache opened in the background (UpdateTask's default branch): the activity takes it
                // and gives it the episodes after the playing one; a failure to open is logged and leaves none.
                com.welvaza.nativeapp.MainActivity activity = (com.welvaza.nativeapp.MainActivity) first;
                activity.episodeCacheOpening = false;
                if (second instanceof kotlin.Result.Failure) {
                    app.ui.DebugLog.INSTANCE.log("Episode cache unavailable " + ((kotlin.Result.Failure) second).exception);
                    return;
                }
                app.playback.EpisodeCache cache = (app.playback.EpisodeCache) second;
                if (activity.episodeCache != null && activity.episodeCache != cache) activity.episodeCache.close();
                activity.episodeCache = cache;
                // A cached copy that fails to open is dropped from the cache (DispatchFunction 6).
                activity.getStreamCache().handler = new app.playback.DispatchFunction(6, cache);
                activity.refreshEpisodeCache(false);
                return;
            }
            case 24: {
                // The blocked-word editor's list, once laid out: taller than half the screen it scrolls within that
                // height, so that the 清空 and 保存 row below it stays on screen.
                android.widget.ScrollView scroll = (android.widget.ScrollView) second;
                int max = ((android.app.Activity) first).getResources().getDisplayMetrics().heightPixels / 2;
                if (scroll.getHeight() > max) {
                    android.view.ViewGroup.LayoutParams params = scroll.getLayoutParams();
                    params.height = max;
                    scroll.setLayoutParams(params);
                }
                return;
            }
            default:
                throw new IllegalStateException("DispatchTask kind " + kind);
        }
    }
}
