/*
 * Tracks the current runtime mode, the DeviceRegistrar that goes with it, and per-series paging
 * state: page index, selection and version. lock guards these fields. switchSeries and updateState
 * reset the paging state and bump version, and updateState then tells every listener about the
 * mode change outside the lock. The constructor picks the first registrar by calling one of four
 * suppliers.
 */
package app.playback;

import app.ui.SourceLoadTask;
import app.ui.ValueSupplier;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;

public final class PlaybackController {
    /**
     * Listeners receive an AlgorithmChange on each updateState; the transformer passed to the
     * constructor is the first one.
     */
    public final CopyOnWriteArrayList listeners;
    public final CopyOnWriteArrayList pending;
    public final Object lock;
    public final Function0 localSource;
    public final Function0 remoteSource;
    public final Function0 cacheSource;
    public final Function0 fallbackSource;
    public RuntimeMode state;
    public DeviceRegistrar current;
    public AlgorithmHolder selection;
    /**
     * Incremented on every reset, so a value read earlier differs from the current one after any
     * series or mode change.
     */
    public long version;
    public int pageIndex;
    public String seriesId;



    public final void switchSeries(String str, boolean z) {
        Intrinsics.checkNotNullParameter(str, "seriesId");
        synchronized (this.lock) {
            // The same series without force is a no-op. Switching from "a" to "b", or forcing "a"
            // again, sets pageIndex to 0, clears selection and bumps version.
            if (!Intrinsics.areEqual(this.seriesId, str) || z) {
                this.seriesId = str;
                this.pageIndex = 0;
                this.selection = null;
                this.version++;
            }
        }
    }

    public PlaybackController(RuntimeMode runtimeMode, ValueSupplier valueSupplier, SourceLoadTask sourceLoadTask, SourceLoadTask sourceLoadTask2, SourceLoadTask sourceLoadTask3, Transformer transformer) {
        DeviceRegistrar deviceRegistrarA;
        this.localSource = valueSupplier;
        this.remoteSource = sourceLoadTask;
        this.cacheSource = sourceLoadTask2;
        this.fallbackSource = sourceLoadTask3;
        this.listeners = new CopyOnWriteArrayList();
        CopyOnWriteArrayList copyOnWriteArrayList = new CopyOnWriteArrayList();
        this.listeners.add(transformer);
        this.pending = copyOnWriteArrayList;
        this.lock = new Object();
        this.state = runtimeMode;
        // The mode ordinal picks the supplier: 0 local, 1 remote, 2 cache, 3 fallback. Any other
        // ordinal throws NoWhenBranchMatchedException.
        int iOrdinal = runtimeMode.ordinal();
        if (iOrdinal == 0) {
            deviceRegistrarA = (DeviceRegistrar) valueSupplier.invoke();
        } else {
            if (iOrdinal != 1) {
                if (iOrdinal == 2) {
                    deviceRegistrarA = (DeviceRegistrar) sourceLoadTask2.invoke();
                } else {
                    if (iOrdinal != 3) {
                        throw new NoWhenBranchMatchedException();
                    }
                    deviceRegistrarA = (DeviceRegistrar) sourceLoadTask3.invoke();
                }
            } else {
                deviceRegistrarA = (DeviceRegistrar) sourceLoadTask.invoke();
            }
        }
        this.current = deviceRegistrarA;
    }

    /**
     * The new registrar is read from valueSupplier.value rather than by calling invoke().
     */
    public final void updateState(RuntimeMode runtimeMode, ValueSupplier valueSupplier) {
        RuntimeMode runtimeMode2;
        synchronized (this.lock) {
            // The previous mode is captured under the lock, so the change reported to listeners
            // matches the swap made here.
            runtimeMode2 = this.state;
            DeviceRegistrar deviceRegistrar = valueSupplier.value;
            this.state = runtimeMode;
            this.current = deviceRegistrar;
            this.pageIndex = 0;
            this.selection = null;
            this.version++;
        }
        AlgorithmChange algorithmChange = new AlgorithmChange(runtimeMode2, runtimeMode);
        // Iteration runs over the list's snapshot, so listeners added or removed meanwhile don't
        // disturb it; a listener that throws is ignored and the rest still run.
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            try {
                ((Function1) it.next()).invoke(algorithmChange);
            } catch (Throwable unused) {
            }
        }
    }
}
