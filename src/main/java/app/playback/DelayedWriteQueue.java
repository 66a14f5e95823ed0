package app.playback;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Writes key/value batches off the main thread. enqueue merges the pairs into one pending batch
 * (a later value for a key replaces an earlier one) and schedules one write after a short delay;
 * the write resolves lazy values (a Function0 is invoked on the writer thread) and hands the batch
 * to the writer, which stores it (UiSettings: Transformer(17) into UiSettings.prefs).
 */
public final class DelayedWriteQueue {
    public final String name;
    public final Function1 writer;
    public final long delayMs;
    public final ScheduledExecutorService executor;
    public final LinkedHashMap pending = new LinkedHashMap();
    public Future scheduled;

    /** Bit 8 of the mask takes the default delay of 250 ms. */
    public DelayedWriteQueue(String name, Function1 writer, ScheduledExecutorService executor, int mask) {
        this(name, writer, executor, 250L);
    }

    public DelayedWriteQueue(String name, Function1 writer, ScheduledExecutorService executor, long delayMs) {
        this.name = name;
        this.writer = writer;
        this.delayMs = delayMs;
        this.executor = executor != null ? executor : Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(name));
    }

    public final void enqueue(Map values) {
        synchronized (this.pending) {
            this.pending.putAll(values);
            if (this.scheduled == null) {
                this.scheduled = this.executor.schedule(this::drain, this.delayMs, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** Writes what is pending now, on the writer thread, and waits for it. */
    public final void flush() {
        try {
            this.executor.submit(this::drain).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void drain() {
        LinkedHashMap batch;
        synchronized (this.pending) {
            batch = new LinkedHashMap(this.pending);
            this.pending.clear();
            this.scheduled = null;
        }
        if (batch.isEmpty()) {
            return;
        }
        LinkedHashMap resolved = new LinkedHashMap();
        for (Object entry : batch.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            Object value = e.getValue();
            resolved.put(e.getKey(), value instanceof Function0 ? ((Function0) value).invoke() : value);
        }
        this.writer.invoke(resolved);
    }

    /** One daemon thread named after the queue. */
    static final class NamedThreadFactory implements java.util.concurrent.ThreadFactory {
        final String name;

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, this.name);
            thread.setDaemon(true);
            return thread;
        }
    }
}
