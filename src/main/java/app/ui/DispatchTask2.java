/*
 * Packs the arguments of one step into six generic fields and, when run, casts them back according
 * to token. Tokens 0, 2, 3 and 8 do slow work off the main thread and post a follow-up to a main
 * Handler. The follow-ups in this class (tokens 1, 4, 5, 6 and 9) first compare sequence with the
 * owner's current generation, requestId or colorIndex, and check closed, destroyed or cancelled
 * flags. This drops stale results instead of cancelling the work. Tokens 4 and 5 deliver results
 * posted by UiUpdateTask, and the default token forwards a media load-started event.
 */
package app.ui;

import android.os.Handler;
import android.util.Pair;

import app.core.ResultPostAction;
import app.playback.ActionTask;
import app.playback.Deadline;
import app.playback.DownloadState;
import app.playback.SeriesDetail;
import app.playback.ValueProvider;
import com.welvaza.nativeapp.MainActivity;

import java.util.List;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import kotlin.Result;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

// Runs one of several background or main-thread steps; token selects which.
public final class DispatchTask2 implements Runnable {

    /**
     * The object the step acts on. Depending on token, this is an AccountManager, MainActivity,
     * Deadline, PagerHost, EpisodePlayerManager or media event listener.
     */
    public final Object owner;
    /**
     * Selects the branch in run. The typed constructors fix it, and the two generic constructors
     * take it from the caller.
     */
    public final int token;
    /**
     * A snapshot of the owner's request counter, taken when the work was started. The main-thread
     * step compares it again to detect that a newer request has replaced this one.
     */
    public final int sequence;
    public final Object input;
    public final Object callback;
    public final Object value;

    /**
     * Token 8: prepares a playback resource for source under deadline, and label is handed on with
     * the result.
     */
    public DispatchTask2(Deadline deadline, EpisodePlayerManager manager, String source, int sequence, String label) {
        this.token = 8;
        this.owner = deadline;
        this.input = manager;
        this.callback = source;
        this.sequence = sequence;
        this.value = label;
    }

    /**
     * Token 6: main-thread delivery of the list that the token 3 branch loaded.
     */
    public DispatchTask2(MainActivity mainActivity, Deadline deadline, int sequence, Function1 callback, List list) {
        this.token = 6;
        this.owner = mainActivity;
        this.input = deadline;
        this.sequence = sequence;
        this.callback = callback;
        this.value = list;
    }

    /**
     * Token 2: background load of a series detail. The argument seriesDetail is kept as the
     * snapshot of what was requested.
     */
    public DispatchTask2(MainActivity mainActivity, Deadline deadline, SeriesDetail seriesDetail, Function1 callback, int sequence) {
        this.token = 2;
        this.owner = mainActivity;
        this.input = deadline;
        this.value = seriesDetail;
        this.callback = callback;
        this.sequence = sequence;
    }

    /**
     * Token 3: background list load for query.
     */
    public DispatchTask2(MainActivity mainActivity, Deadline deadline, String query, int sequence, Function1 callback) {
        this.token = 3;
        this.owner = mainActivity;
        this.input = deadline;
        this.value = query;
        this.sequence = sequence;
        this.callback = callback;
    }

    /**
     * Generic constructor. It differs from the next one only in where sequence sits in the
     * argument list, so callers must match the order.
     */
    public DispatchTask2(Object owner, Object input, Object callback, Object value, int sequence, int token) {
        this.token = token;
        this.owner = owner;
        this.input = input;
        this.callback = callback;
        this.value = value;
        this.sequence = sequence;
    }

    /**
     * Used by token 0 to post token 1, with the result in input and onSuccess and onError in
     * callback and value. UiUpdateTask uses it for tokens 4 and 5.
     */
    public DispatchTask2(Object owner, int sequence, Object input, Object callback, Object value, int token) {
        this.token = token;
        this.owner = owner;
        this.sequence = sequence;
        this.input = input;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.token) {
            // Background step for AccountManager. If the controller was closed, or a newer request
            // bumped generation while this task was queued, the supplier never runs.
            case 0: {
                AccountManager accountController = (AccountManager) this.owner;
                int sequence = this.sequence;
                Function0 supplier = (Function0) this.input;
                Function1 onSuccess = (Function1) this.callback;
                Function1 onError = (Function1) this.value;
                if (!accountController.closed && sequence == accountController.generation) {
                    Object result;
                    // Any Throwable from the supplier is wrapped as a Result.Failure, so one field
                    // carries either the value or the error.
                    try {
                        result = supplier.invoke();
                    } catch (Throwable th) {
                        result = new Result.Failure(th);
                    }
                    // Posts the raw result to the main thread as token 1. The same sequence
                    // travels with it so the check can be repeated there.
                    accountController.mainHandler.post(new DispatchTask2(accountController, sequence, result, onSuccess, onError, 1));
                    return;
                }
                return;
            }
            // Main-thread half of token 0. It repeats the closed and generation check because the
            // controller may have changed after the post, and it clears busy only for a current
            // request.
            case 1: {
                AccountManager accountController = (AccountManager) this.owner;
                int sequence = this.sequence;
                Object result = this.input;
                Function1 onSuccess = (Function1) this.callback;
                Function1 onError = (Function1) this.value;
                if (!accountController.closed && sequence == accountController.generation) {
                    accountController.busy = false;
                    // On success the value goes to onSuccess. On failure a readable status message
                    // is set and pending work is cancelled before onError receives the exception.
                    if (!(result instanceof Result.Failure)) {
                        onSuccess.invoke(result);
                    }
                    Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                    if (error != null) {
                        accountController.statusText = AccountManager.friendlyErrorMessage(error);
                        accountController.cancelPending();
                        onError.invoke(error);
                        return;
                    }
                    return;
                }
                return;
            }
            // Background detail load under deadline. Any throw turns into a null loaded value
            // instead of an error, and UiUpdateTask handles both cases on the main thread.
            case 2: {
                MainActivity mainActivity = (MainActivity) this.owner;
                Deadline deadline = (Deadline) this.input;
                SeriesDetail seriesDetail = (SeriesDetail) this.value;
                Function1 callback = (Function1) this.callback;
                int sequence = this.sequence;
                Object result;
                try {
                    result = (SeriesDetail) deadline.runWithDeadline(new DetailLoadTask(mainActivity, seriesDetail, callback, mainActivity, sequence, deadline));
                } catch (Throwable th) {
                    result = new Result.Failure(th);
                }
                SeriesDetail loaded = (SeriesDetail) (result instanceof Result.Failure ? null : result);
                // The original seriesDetail travels as the snapshot, so the main-thread step can
                // check that it is still the item the activity is loading.
                mainActivity.mainHandler.post(new UiUpdateTask(loaded, mainActivity, seriesDetail, callback, sequence, deadline));
                return;
            }
            // Background list load for query. The deadline is installed in the thread-local slot
            // only for the duration of the call.
            case 3: {
                MainActivity mainActivity = (MainActivity) this.owner;
                Deadline deadline = (Deadline) this.input;
                String query = (String) this.value;
                int sequence = this.sequence;
                Function1 callback = (Function1) this.callback;
                Object result;
                try {
                    // Make this deadline the current one while the list is loaded.
                    ThreadLocal current = Deadline.CURRENT;
                    // The previous deadline is saved so that it can be put back when this call
                    // ends.
                    Deadline previous = (Deadline) current.get();
                    current.set(deadline);
                    try {
                        // Checked before loading, so a request cancelled while queued does no
                        // work.
                        deadline.throwIfCancelled();
                        result = mainActivity.dataSource().loadList(query);
                    } finally {
                        // Restores the deadline that was current before, or clears the slot. Later
                        // work on the same thread then does not see this deadline.
                        if (previous == null) {
                            current.remove();
                        } else {
                            current.set(previous);
                        }
                    }
                } catch (Throwable th) {
                    result = new Result.Failure(th);
                }
                // Failures are delivered as an empty list, so the callback receives no error
                // object.
                List emptyList = CollectionsKt.emptyList();
                List list = (List) (result instanceof Result.Failure ? emptyList : result);
                mainActivity.mainHandler.post(new DispatchTask2(mainActivity, deadline, sequence, callback, list));
                return;
            }
            // Main-thread delivery of a result from UiUpdateTask token 0. A stale or cancelled
            // result runs the DeferredAction instead of the callback. If the activity is not
            // resumed, the callback is parked in activeJob together with that action.
            case 4: {
                MainActivity mainActivity = (MainActivity) this.owner;
                int sequence = this.sequence;
                Deadline deadline = (Deadline) this.input;
                Function1 callback = (Function1) this.callback;
                Object result = this.value;
                // This action is invoked at once when the result is stale, and is otherwise stored
                // beside the parked callback.
                DeferredAction deferredAction = new DeferredAction(1, result);
                if (mainActivity.isDestroyed() || mainActivity.requestId != sequence || deadline.isCancelled()) {
                    deferredAction.invoke();
                    return;
                }
                if (mainActivity.resumed) {
                    callback.invoke(result);
                    return;
                }
                DeferredUi deferredUi = mainActivity.activeJob;
                if (deferredUi != null) {
                    // Any result already parked is discarded before being replaced, so only the
                    // latest one waits.
                    deferredUi.discard.invoke();
                }
                mainActivity.activeJob = new DeferredUi(new ActionTask(callback, result, 16), deferredAction);
                return;
            }
            // Error counterpart of token 4. Stale errors are dropped with no action run, and
            // errors that arrive while not resumed are parked the same way, with ValueProvider(1)
            // as the second part.
            case 5: {
                MainActivity mainActivity = (MainActivity) this.owner;
                int sequence = this.sequence;
                Deadline deadline = (Deadline) this.input;
                Function1 callback = (Function1) this.callback;
                Exception exc = (Exception) this.value;
                if (mainActivity.isDestroyed() || mainActivity.requestId != sequence || deadline.isCancelled()) {
                    return;
                }
                if (mainActivity.resumed) {
                    callback.invoke(exc);
                    return;
                } else {
                    DeferredUi deferredUi = mainActivity.activeJob;
                    if (deferredUi != null) {
                        deferredUi.discard.invoke();
                    }
                    mainActivity.activeJob = new DeferredUi(new ActionTask(callback, exc, 17), new ValueProvider(1));
                    return;
                }
            }
            // The list reaches the callback only if the activity is alive, the deadline was not
            // cancelled and sequence still equals colorIndex. Otherwise it is dropped.
            case 6: {
                MainActivity mainActivity = (MainActivity) this.owner;
                Deadline deadline = (Deadline) this.input;
                int sequence = this.sequence;
                Function1 callback = (Function1) this.callback;
                List list = (List) this.value;
                if (!mainActivity.isDestroyed() && !deadline.isCancelled() && sequence == mainActivity.colorIndex) {
                    callback.invoke(list);
                    return;
                }
                return;
            }
            // Notifies the list view only if the pager still maps key to this exact holder. The
            // identity check means that a replaced holder for the same key is ignored.
            case 7: {
                PagerHost pagerHost = (PagerHost) this.owner;
                String key = (String) this.input;
                UpdateHolder updateHolder = (UpdateHolder) this.callback;
                EpisodeListView episodeListView = (EpisodeListView) this.value;
                int sequence = this.sequence;
                if (pagerHost.pagesByKey.get(key) == updateHolder) {
                    episodeListView.onPageUpdated(sequence);
                }
                return;
            }
            // Background playback preparation. PlaybackRequest stores the resource it opens in
            // resourceRef, and on success that resource is posted with label to the main thread.
            case 8: {
                Deadline deadline = (Deadline) this.owner;
                EpisodePlayerManager manager = (EpisodePlayerManager) this.input;
                Handler handler = manager.mainHandler;
                String source = (String) this.callback;
                int sequence = this.sequence;
                String label = (String) this.value;
                Ref.ObjectRef resourceRef = new Ref.ObjectRef();
                try {
                    deadline.runWithDeadline(new PlaybackRequest(manager, source, sequence, resourceRef, 2));
                    handler.post(new ResultPostAction(manager, (DownloadState) resourceRef.element, label, 8));
                    return;
                } catch (Exception e) {
                    // On failure, a resource that was already opened is closed here. The
                    // PreloadRunnable is posted only if the deadline is not cancelled.
                    DownloadState resource = (DownloadState) resourceRef.element;
                    if (resource != null) {
                        resource.close();
                    }
                    if (deadline.isCancelled()) {
                        return;
                    }
                    handler.post(new PreloadRunnable(manager, 0));
                    return;
                }
            }
            // Main-thread start of playback for a prepared resource. If the manager was released,
            // has moved to another generation, was cancelled, is inactive or is suspended, the
            // resource is closed and nothing else changes.
            case 9: {
                EpisodePlayerManager manager = (EpisodePlayerManager) this.owner;
                int sequence = this.sequence;
                Deadline deadline = (Deadline) this.input;
                DownloadState resource = (DownloadState) this.callback;
                Triple entry = (Triple) this.value;
                if (manager.released || manager.generation != sequence || deadline.isCancelled() || !manager.active || manager.suspended) {
                    resource.close();
                    return;
                }
                // Clears the pending-load handles and saved progress before switching. The Triple
                // holds the playlist, the episode index and the long start value passed to
                // startPlayback.
                manager.loadFuture = null;
                manager.loadHandle = null;
                manager.lastSavedProgress = null;
                manager.currentPlaylist = (SeriesDetail) entry.getFirst();
                manager.episodeIndex = ((Number) entry.getSecond()).intValue();
                // The episode id is looked up by index in the playlist's episodes, so a bad index
                // throws here before playback starts.
                manager.currentEpisodeId = (String) ((SeriesDetail) entry.getFirst()).episodes.get(((Number) entry.getSecond()).intValue());
                try {
                    manager.startPlayback(resource, ((Number) entry.getThird()).longValue(), null);
                    return;
                } catch (Exception e) {
                    // If startPlayback throws, the resource is closed and the retry state is
                    // shown. The playlist, index and episode id set above remain.
                    resource.close();
                    manager.showRetryState();
                    return;
                }
            }
            // Forwards a load-started event to the listener. The pair carries the window index and
            // the media period id.
            default: {
                androidx.media3.exoplayer.source.MediaSourceEventListener eventListener = (androidx.media3.exoplayer.source.MediaSourceEventListener) this.owner;
                Pair pair = (Pair) this.input;
                LoadEventInfo eventInfo = (LoadEventInfo) this.callback;
                MediaLoadData eventData = (MediaLoadData) this.value;
                eventListener.onLoadStarted((Integer) pair.first, (MediaSource.MediaPeriodId) pair.second, eventInfo, eventData);
                return;
            }
        }
    }
}
