/*
 * Pulls comments for one video from a repository in 30-second windows that track a playback
 * position, and merges them into a deduplicated list. Each syncComments call moves a cursor
 * forward and fetches one window per pass. It stops when the cursor reaches endTime, when it gets
 * more than one poll interval ahead of the position, or when a fetch fails. State is read and
 * written under the object's monitor, while the fetch itself runs outside it.
 */
package app.playback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CommentSync {
    public final CommentRepository api;
    public final String seriesId;
    public final String vid;
    /**
     * Volatile because it is read at the top of syncComments before any lock is taken; a value of
     * zero or less turns syncing off.
     */
    public volatile long endTime;
    public final long pollIntervalMs;
    public final Function0 clock;
    public int failures;
    public long retryAt;
    public boolean done;
    public final AtomicBoolean running;
    public final ArrayList comments;
    public final HashSet seenKeys;
    public long cursor;

    public CommentSync(CommentRepository api, String seriesId, String vid, long endTime) {
        Function0 clock = CurrentTimeSupplier2.CURRENT_TIME;
        Intrinsics.checkNotNullParameter(seriesId, "seriesId");
        Intrinsics.checkNotNullParameter(vid, "vid");

        this.api = api;
        this.seriesId = seriesId;
        this.vid = vid;
        this.endTime = endTime;
        this.pollIntervalMs = 60000L;
        this.clock = clock;
        this.comments = new ArrayList();
        this.seenKeys = new HashSet();
        this.running = new AtomicBoolean(false);
    }

    public final void syncComments(long currentTimeMillis) {
        if (this.endTime <= 0) return;
        // A call made while another call is still looping returns at once instead of fetching the
        // same windows twice; the finally block clears the flag.
        if (!this.running.compareAndSet(false, true)) return;

        try {
            while (true) {
                long startMs;
                synchronized (this) {
                    // stop when finished or while backing off after a failure
                    if (this.done || ((Number) this.clock.invoke()).longValue() < this.retryAt) {
                        return;
                    }

                    if (this.cursor >= this.endTime) {
                        this.done = true;
                        return;
                    }

                    startMs = this.cursor;
                    // The cursor only jumps forward, and a cursor already past the position is
                    // kept. Example: cursor 0 with position 95,000 gives startMs 90,000.
                    if (currentTimeMillis > startMs) {
                        // jump the cursor to the 30-second bucket of the playback position
                        startMs = (currentTimeMillis / 30000L) * 30000L;
                        this.cursor = startMs;
                    }
                    // do not fetch too far ahead of the playback position
                    if (startMs > currentTimeMillis + this.pollIntervalMs) {
                        // Example: cursor 200,000 with position 100,000 exceeds 160,000, so the
                        // loop stops until the position catches up.
                        return;
                    }
                }

                CommentPage repoResult;
                try {
                    // startMs is a local copy, so a concurrent cursor change cannot alter this
                    // request while no lock is held.
                    repoResult = api.fetchComments(this.seriesId, this.vid, this.endTime, startMs);
                } catch (Exception e) {
                    synchronized (this) {
                        this.failures++;
                        this.retryAt = ((Number) this.clock.invoke()).longValue() + 30000L;

                        // Three failures in a row end syncing for good; fewer failures only delay
                        // the next attempt by 30 seconds.
                        if (this.failures >= 3) {
                            this.done = true;
                        }
                        return;
                    }
                }

                synchronized (this) {
                    this.failures = 0;

                    for (Comment comment : (List<Comment>) repoResult.comments) {
                        String key;

                        // Comments without an id are keyed by timestamp and author, so two
                        // anonymous comments that share both are stored once.
                        if (comment.id.length() > 0) {
                            key = "id:" + comment.id;
                        } else {
                            key = "anonymous:" + comment.timestampMs + ":" + comment.author;
                        }

                        if (this.seenKeys.add(key)) {
                            this.comments.add(comment);
                        }
                    }

                    // Only the last two entries are compared; if that pair is out of order, the
                    // whole list is sorted with ItemComparator(5).
                    if (this.comments.size() > 1) {
                        ArrayList<Comment> arrayList = this.comments;
                        long timestamp1 = ((Comment) arrayList.get(arrayList.size() - 2)).timestampMs;
                        ArrayList<Comment> comments2 = this.comments;
                        long timestamp2 = ((Comment) comments2.get(comments2.size() - 1)).timestampMs;

                        if (timestamp1 > timestamp2) {
                            ArrayList<Comment> sortWith = this.comments;
                            if (sortWith.size() > 1) {
                                CollectionsKt.sortWith(sortWith, new ItemComparator(5));
                            }
                        }
                    }

                    long next;
                    // The cursor always advances: a nextStartMs not past startMs is replaced by
                    // startMs + 30,000. For example, startMs 90,000 with nextStartMs 0 gives
                    // 120,000.
                    next = repoResult.nextStartMs > startMs ? repoResult.nextStartMs : startMs + 30000L;
                    this.cursor = next;

                    if (next >= this.endTime) {
                        this.done = true;
                    }
                }
            }
        } finally {
            running.set(false);
        }
    }
}
