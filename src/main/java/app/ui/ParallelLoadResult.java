package app.ui;

import java.util.List;

import app.playback.Deadline;
import kotlin.jvm.internal.Ref;

/**
 * Posted by ParallelLoader on the picker's handler: hands one algorithm's two results (probe and
 * stream, each a value or a Result.Failure) to AlgorithmTestUpdater on the main thread.
 */
public final class ParallelLoadResult implements Runnable {
    public final AlgorithmPickerDialog picker;
    public final Deadline session;
    public final Algorithm algorithm;
    public final Object probe;
    public final Object stream;
    public final Ref.IntRef pending;
    public final List algorithms;

    public ParallelLoadResult(AlgorithmPickerDialog picker, Deadline session, Algorithm algorithm, Object probe, Object stream, Ref.IntRef pending, List algorithms) {
        this.picker = picker;
        this.session = session;
        this.algorithm = algorithm;
        this.probe = probe;
        this.stream = stream;
        this.pending = pending;
        this.algorithms = algorithms;
    }

    @Override
    public final void run() {
        new AlgorithmTestUpdater(picker, session, algorithm, probe, stream, pending, algorithms).run();
    }
}
