/*
 * Fetches a stream description and a playback-signature probe for one Algorithm, each under this
 * task's Deadline, then posts both outcomes to the dialog's handler as a ParallelLoadResult. That
 * result also receives the fallback deadline, the shared IntRef and the shared results list, which
 * this thread only passes along. The fetches run one after the other, and a failure of the first
 * does not skip the second. Each outcome is either the fetched object or a Result.Failure holding
 * the error.
 */
package app.ui;

import app.playback.Deadline;
import app.playback.PlaybackSignatureProbe;
import app.playback.StreamInfo;

import java.util.ArrayList;
import java.util.List;
import kotlin.Result;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Lambda replacement for AlgorithmPickerDialog's per-request worker task.
 */
public final class ParallelLoader
    implements Runnable {
  public final AlgorithmPickerDialog loader;
  public final Deadline context;
  public final Algorithm request;
  public final Deadline fallbackContext;
  public final Ref.IntRef callback;
  public final List results;

  public ParallelLoader(
      AlgorithmPickerDialog loader,
      Deadline context,
      Algorithm request,
      Deadline fallbackContext,
      Ref.IntRef callback,
      ArrayList results) {
    this.loader = loader;
    this.context = context;
    this.request = request;
    this.fallbackContext = fallbackContext;
    this.callback = callback;
    this.results = results;
  }

  @Override
  public final void run() {
    AlgorithmPickerDialog loader = this.loader;
    Deadline context = this.context;
    Algorithm request = this.request;
    // Each fetch runs with this task's deadline installed as the current one.
    Object stream;
    try {
      ThreadLocal current = Deadline.CURRENT;
      // The thread's previous deadline is put back in finally, or the entry is removed when there
      // was none, so a reused thread does not keep this task's deadline.
      Deadline previous = (Deadline) current.get();
      current.set(context);
      StreamInfo info;
      try {
        // An expired deadline throws before fetching and ends up as a Failure instead of a result.
        context.throwIfExpired();
        info = (StreamInfo) loader.streamLoader.fetch(request, "7675424396831378456");
      } finally {
        if (previous == null) {
          current.remove();
        } else {
          current.set(previous);
        }
      }
      stream = info;
    } catch (Throwable error) {
      stream = new Result.Failure(error);
    }
    Object probe;
    try {
      ThreadLocal current = Deadline.CURRENT;
      Deadline previous = (Deadline) current.get();
      current.set(context);
      PlaybackSignatureProbe signature;
      try {
        context.throwIfExpired();
        signature = (PlaybackSignatureProbe) loader.probeLoader.fetch(request, "7675424396831378456");
      } finally {
        if (previous == null) {
          current.remove();
        } else {
          current.set(previous);
        }
      }
      probe = signature;
    } catch (Throwable error) {
      probe = new Result.Failure(error);
    }
    // Both outcomes go to the handler even when both failed, so the posted task always runs once
    // per worker.
    loader.handler.post(new ParallelLoadResult(loader, fallbackContext, request, probe, stream, callback, results));
  }
}
