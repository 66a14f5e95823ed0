/*
 * Runs one of several unrelated jobs, chosen by the integer kind fixed at construction, and casts
 * target to the type that job expects. Kind 0 resets a loader's track queues, releases their
 * sessions and closes its handle. Kind 1 is a per-frame caption loop that reposts itself while the
 * view is pending. Other kinds fade an animator out, refresh grid span assignments, lower the
 * thread priority before running a wrapped Runnable, or block on a reference queue. Any unlisted
 * kind drains a Dispatcher's tasks. A target of the wrong type for its kind fails with
 * ClassCastException when run.
 */
package app.scheduler;



import app.playback.CommentSync;
import app.playback.Cue;
import app.playback.EmojiTable;
import app.playback.Transformer;

import app.ui.ActiveCue;
import app.ui.CaptionView;
import app.ui.OffsetPredicate;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import android.animation.ValueAnimator;
import android.os.SystemClock;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;







import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

// 按 kind 分派执行不同任务的 Runnable
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch of run(); every value other than 0 through 6 falls to the Dispatcher
     * branch.
     */
    public final int kind;
    /**
     * Cast inside run() to the type its kind requires, so it must match or run() throws
     * ClassCastException.
     */
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // 重置所有队列、释放其持有的资源，再关闭句柄
                TrackLoader loader = (TrackLoader) this.target;
                // Each queue is reset with true before its session is released. The session fields
                // are then nulled, so a later pass finds no session and skips the release.
                for (TrackQueue queue : loader.queues) {
                    queue.reset(true);
                    ResourceLease session = queue.session;
                    if (session != null) {
                        session.release(queue.sessionDispatcher);
                        queue.session = null;
                        queue.sessionFormat = null;
                    }
                }
                // The handle is closed only when present, but source is cleared either way, so the
                // holder ends up empty in both cases.
                HandleHolder holder = loader.handleHolder;
                SessionHandle handle = (SessionHandle) holder.handle;
                if (handle != null) {
                    handle.close();
                    holder.handle = null;
                }
                holder.source = null;
                return;
            }
            case 1:
                // 字幕帧回调：同步播放位置、投放新条目，并在下一帧继续
                CaptionView captionview = (CaptionView) this.target;
                // pending is the loop switch: when it is false this branch returns without
                // reposting, which stops the frame loop.
                if (captionview.pending) {
                    CommentSync commentsync = captionview.loader;
                    // With no sync source or a zero width the frame does no work, but it is still
                    // reposted below, so the loop survives frames that run before the view is
                    // measured.
                    if (commentsync != null && captionview.getWidth() != 0) {
                        // cueFactory supplies the current playback position in ms, and negative
                        // values are clamped to 0. A negative lastTimeMs marks the first frame,
                        // which adopts the current position so that no jump is detected.
                        long rawPosition = ((Number) captionview.cueFactory.invoke()).longValue();
                        long nowMs = Math.max(rawPosition, 0L);
                        if (captionview.lastTimeMs < 0L) {
                            captionview.lastTimeMs = nowMs;
                        }
                        // A jump is a move back of more than 250 ms or forward of more than 1000
                        // ms since the last frame. E.g. with last 5000, now 4700 is a jump (4700 <
                        // 4750) but now 5900 is not. On a jump, items matching Transformer(7) are
                        // dropped and the base time resets, so the gap is not scrolled through.
                        if (nowMs < captionview.lastTimeMs - 250L || nowMs - captionview.lastTimeMs > 1000L) {
                            CollectionsKt.removeAll(captionview.items, new Transformer(7));
                            captionview.lastTimeMs = nowMs;
                            captionview.dirty = true;
                            captionview.invalidate();
                        }
                        // positionMs advances only on forward steps; after a jump lastTimeMs
                        // equals nowMs, so nothing is added on that frame.
                        if (nowMs > captionview.lastTimeMs) {
                            captionview.positionMs += nowMs - captionview.lastTimeMs;
                        }
                        // Any cue removed by the OffsetPredicate marks the view for redraw.
                        OffsetPredicate offsetpredicate = new OffsetPredicate(captionview, 2);
                        ArrayList activeCues = captionview.items;
                        if (CollectionsKt.removeAll(activeCues, offsetpredicate)) {
                            captionview.dirty = true;
                        }
                        // The cue window [lastMs, nowMs) is half-open, so a cue due exactly at
                        // nowMs is picked up on the next frame rather than twice. After a jump
                        // lastMs equals nowMs and this frame emits no cues.
                        long lastMs = captionview.lastTimeMs;
                        if (nowMs > lastMs) {
                            List cues;
                            // comments is filtered while holding the CommentSync monitor, and the
                            // resulting list is processed after the lock is released.
                            synchronized (commentsync) {
                                if (lastMs >= nowMs || commentsync.comments.isEmpty()) {
                                    cues = CollectionsKt.emptyList();
                                } else {
                                    cues = new ArrayList();
                                    ArrayList comments = commentsync.comments;
                                    for (int i = 0, count = comments.size(); i < count; i++) {
                                        Cue comment = (Cue) comments.get(i);
                                        long cueTime = comment.timeMs;
                                        if (cueTime >= lastMs && cueTime < nowMs) {
                                            cues.add(comment);
                                        }
                                    }
                                }
                            }
                            outerfor:
                            for (Object item : cues) {
                                Cue comment = (Cue) item;
                                ArrayList array = activeCues;
                                // Cues are skipped while pxPerMs is not positive, or when
                                // blockedFilter returns true for the raw text.
                                if (captionview.pxPerMs <= 0.0f || ((Boolean) captionview.blockedFilter.invoke(comment.text)).booleanValue()) {
                                    continue;
                                }
                                String s = comment.text;
                                // 去掉对象替换字符，并把 [name] 换成表中对应的内容
                                boolean hasBracket = StringsKt.indexOf(s, '[', 0, false) >= 0;
                                boolean hasObject = StringsKt.indexOf(s, '\ufffc', 0, false) >= 0;
                                if (hasBracket || hasObject) {
                                    if (hasObject) {
                                        s = StringsKt.replace(s, "\ufffc", "", false);
                                    }
                                    if (hasBracket) {
                                        StringBuilder builder = new StringBuilder(s.length());
                                        int close;
                                        // Scans for [name] pairs. A known name, matched in lower
                                        // case, is replaced by its EmojiTable value, and an
                                        // unknown one is kept with its brackets. An unclosed [
                                        // copies the rest of the text verbatim. E.g. "hi [Smile]
                                        // [x" keeps " [x" unchanged and swaps [Smile] only if
                                        // "smile" is in the table.
                                        for (int start = 0; start < s.length(); start = close + 1) {
                                            int open = StringsKt.indexOf(s, '[', start, false);
                                            if (open < 0) {
                                                builder.append(s, start, s.length());
                                                break;
                                            }
                                            int nameStart = open + 1;
                                            close = StringsKt.indexOf(s, ']', nameStart, false);
                                            if (close < 0) {
                                                builder.append(s, start, s.length());
                                                break;
                                            }
                                            builder.append(s, start, open);
                                            String name = s.substring(nameStart, close).toLowerCase(Locale.ROOT);
                                            String replacement = (String) ((Map) EmojiTable.emojis).get(name);
                                            if (replacement != null) {
                                                builder.append(replacement);
                                            } else {
                                                builder.append(s, open, close + 1);
                                            }
                                        }
                                        s = builder.toString();
                                    }
                                }
                                // Text that is empty after trimming is dropped, and so is text
                                // equal to a cue already on screen, which stops a repeated comment
                                // from showing twice at once.
                                String trimmed = StringsKt.trim(s).toString();
                                if (trimmed.length() == 0) {
                                    continue;
                                }
                                if (!array.isEmpty()) {
                                    for (Object existing : array) {
                                        ActiveCue activeCue = (ActiveCue) existing;
                                        if (Objects.equals(activeCue.text, trimmed)) {
                                            continue outerfor;
                                        }
                                    }
                                }
                                // Tracks are tried from 0 upward, and the latest cue in each track
                                // is found by walking the list backward. The cue goes into the
                                // first track that is empty or whose last cue's right edge
                                // (xPosition plus width) lies left of viewWidth minus rowSpacing.
                                // If no track qualifies, the cue is dropped.
                                float textWidth = captionview.textPaint.measureText(trimmed);
                                float viewWidth = (float) captionview.getWidth();
                                for (int j = 0, maxTracks = captionview.maxTracks; j < maxTracks; j++) {
                                    Object iterator = array.listIterator(array.size());
                                    Object found = null;
                                    while (((ListIterator) iterator).hasPrevious()) {
                                        Object candidate = ((ListIterator) iterator).previous();
                                        if (((ActiveCue) candidate).track == j) {
                                            found = candidate;
                                            break;
                                        }
                                    }
                                    ActiveCue lastInTrack = (ActiveCue) found;
                                    if (lastInTrack == null || captionview.xPosition(lastInTrack) + lastInTrack.width < viewWidth - captionview.rowSpacing) {
                                        // The start time is backdated by how long ago the cue was
                                        // due, so a cue from earlier in the window enters already
                                        // partly scrolled. E.g. positionMs 10000, nowMs 5016 and
                                        // timeMs 5000 give a start of 9984.
                                        array.add(new ActiveCue(captionview.positionMs - (nowMs - comment.timeMs), trimmed, textWidth, j, false));
                                        break;
                                    }
                                }
                            }
                            // lastTimeMs advances only when time moved forward, so a paused or
                            // repeated position rescans nothing.
                            captionview.lastTimeMs = nowMs;
                            captionview.dirty = true;
                        }
                        // onReset receives the position at most once per 1000 ms of elapsed
                        // realtime, and only once the position is past 0.
                        long now = SystemClock.elapsedRealtime();
                        if (nowMs > 0L && now - captionview.lastSyncMs > 1000L) {
                            captionview.lastSyncMs = now;
                            captionview.onReset.invoke(nowMs);
                        }
                        // Changes above only set dirty, and they are coalesced into this single
                        // invalidate.
                        if (captionview.dirty) {
                            captionview.dirty = false;
                            captionview.invalidate();
                        }
                    }
                    // Reposting this same instance on each animation frame keeps the loop running
                    // until pending is cleared.
                    captionview.postOnAnimation(this);
                }
                return;
            case 2:
                p_2 glideObject = (p_2) this.target;
                // getClass() throws NullPointerException when f is null, before j() is called.
                glideObject.f.getClass();
                glideObject.j();
                return;
            case 3:
                // 淡出动画
                Backgrounds backgrounds = (Backgrounds) this.target;
                ValueAnimator valueanimator = backgrounds.animator;
                // State 1 cancels the running animator and falls into state 2. Both set state 3
                // and animate from the current animated value to 0 over 500 ms. Any other state,
                // including 3, returns without touching the animator, so a repeated call does not
                // restart the fade.
                switch (backgrounds.animState) {
                    case 1:
                        valueanimator.cancel();
                        // 继续执行淡出
                    case 2:
                        backgrounds.animState = 3;
                        valueanimator.setFloatValues((Float) valueanimator.getAnimatedValue(), 0.0f);
                        valueanimator.setDuration(500L);
                        valueanimator.start();
                        return;
                    default:
                        return;
                }
            case 4:
                ((StaggeredGridLayoutManager) this.target).invalidateSpanAssignments();
                return;
            case 5:
                // Priority 10 is Android's background level, and it is set on the current thread
                // before the wrapped Runnable runs; it is not restored afterward.
                android.os.Process.setThreadPriority(10);
                ((Runnable) this.target).run();
                return;
            case 6:
                ResourceCleaner bitmapResource = (ResourceCleaner) this.target;
                // 循环等待一个过期的引用，并在资源过期时释放相应资源
                while (true) {
                    try {
                        // remove() blocks until a reference is enqueued, and each reference is
                        // handed to cleanUp one at a time. An exception from cleanUp propagates
                        // out of run().
                        bitmapResource.cleanUp(((ReferenceQueue) bitmapResource.referenceQueue()).remove());
                    } catch (InterruptedException interrupted) {
                        // The interrupt flag is restored and the cleanup loop ends.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            default:
                // 依次取出并执行任务；任务失败时重新提交本 Runnable 后再抛出
                Dispatcher dispatcher = (Dispatcher) this.target;
                // Tasks are fetched while holding the dispatcher's monitor but run outside it, so
                // other threads can fetch tasks while one runs. A null task ends the loop.
                while (true) {
                    Task task;
                    synchronized (dispatcher) {
                        task = dispatcher.nextTask();
                    }
                    if (task == null) {
                        break;
                    }
                    Tag tag = task.tag;
                    Dispatcher taskDispatcher = (Dispatcher) this.target;
                    // Timing is measured only when FINE logging is enabled; otherwise startNs
                    // stays -1 and is not read.
                    boolean fine = Dispatcher.LOGGER.isLoggable(Level.FINE);
                    long startNs = fine ? System.nanoTime() : -1L;
                    if (fine) {
                        TaskLog.log(task, tag, "starting");
                    }
                    try {
                        Dispatcher.runTask(taskDispatcher, task);
                    } catch (Throwable failure) {
                        // On failure this runnable is first resubmitted to the executor, so
                        // remaining tasks keep being drained on another thread. The original
                        // throwable is then rethrown, which ends this loop. The finally block logs
                        // the failed run's duration.
                        try {
                            ThreadPoolExecutor executor = (ThreadPoolExecutor) taskDispatcher.config.executor;
                            executor.execute(this);
                            throw failure;
                        } finally {
                            if (fine) {
                                TaskLog.log(task, tag, "failed a run in " + TaskLog.formatDuration(System.nanoTime() - startNs));
                            }
                        }
                    }
                    if (fine) {
                        TaskLog.log(task, tag, "finished run in " + TaskLog.formatDuration(System.nanoTime() - startNs));
                    }
                }
                return;
        }
    }

    // The library roles of the dead kinds keep the names this class uses. Their libraries keep them
    // private (media3's ProgressiveMediaPeriod release, Glide's request target, recyclerview's
    // FastScroller hide, OkHttp's TaskRunner), so each is a small stand-in here; only kinds 1, 5 and 6
    // are ever constructed.

    /** Glide ActiveResources' cleanup role of MultiStateHolder (kind 6): its reference queue and the release of one reference. */
    public interface ResourceCleaner {
        /**
         * Supplies the queue that kind 6 blocks on; run() casts the result to ReferenceQueue.
         */
        Object referenceQueue();

        /**
         * Receives each reference that kind 6 dequeues.
         */
        void cleanUp(Object ref);
    }

    /** media3 ProgressiveMediaPeriod: its sample queues and extractor holder (kind 0). */
    public static final class TrackLoader {
        /**
         * Starts empty, so kind 0 resets no queues until this array is assigned.
         */
        public TrackQueue[] queues = new TrackQueue[0];
        public HandleHolder handleHolder = new HandleHolder();
    }

    /** media3 SampleQueue with its DRM session (kind 0). */
    public abstract static class TrackQueue {
        public ResourceLease session;
        public Object sessionDispatcher;
        public Object sessionFormat;

        /**
         * Called by kind 0 with true, before the queue's session is released.
         */
        public abstract void reset(boolean resetUpstreamFormat);
    }

    /** media3 DrmSession (kind 0). */
    public interface ResourceLease {
        void release(Object eventDispatcher);
    }

    /** media3 ProgressiveMediaExtractor holder (kind 0). */
    public static final class HandleHolder {
        /**
         * Cast to SessionHandle by kind 0, which closes it and then clears this field.
         */
        public Object handle;
        public Object source;
    }

    /** media3 ProgressiveMediaExtractor (kind 0). */
    public interface SessionHandle {
        void close();
    }

    /** Glide target whose request is cleared (kind 2). */
    public abstract static class p_2 {
        public Object f;

        public abstract void j();
    }

    /** recyclerview FastScroller's hide animation state (kind 3). */
    public static final class Backgrounds {
        public ValueAnimator animator;
        /**
         * Kind 3 fades from states 1 and 2 and writes 3 when the fade starts.
         */
        public int animState;
    }

    /** OkHttp TaskRunner (default kind). */
    public abstract static class Dispatcher {
        /**
         * Shared by every Dispatcher; its FINE level decides whether task timing is measured and
         * logged.
         */
        public static final Logger LOGGER = Logger.getLogger(Dispatcher.class.getName());
        public Config config;

        /**
         * Called while holding the dispatcher's monitor; returning null ends the default-kind
         * loop.
         */
        public abstract Task nextTask();

        /**
         * Runs the task on the calling thread, and its exceptions propagate to the caller.
         */
        public static void runTask(Dispatcher dispatcher, Task task) {
            task.run();
        }

        public static final class Config {
            /**
             * Must be a ThreadPoolExecutor, because the failure path casts it to one.
             */
            public Object executor;
        }
    }

    /** OkHttp Task (default kind). */
    public abstract static class Task {
        public Tag tag;

        public abstract void run();
    }

    /** OkHttp TaskQueue (default kind). */
    public static final class Tag {
        public String name;
    }

    /** OkHttp TaskLogger (default kind). */
    public static final class TaskLog {
        public static void log(Task task, Tag tag, String message) {
            // A null tag gives an empty name, so the message then begins with a space.
            Dispatcher.LOGGER.fine((tag != null ? tag.name : "") + " " + message + ": " + task);
        }

        public static String formatDuration(long ns) {
            // Integer division truncates, e.g. 1999999 ns is reported as 1 ms.
            return (ns / 1000000L) + " ms";
        }
    }
}
