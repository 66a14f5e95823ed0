/*
 * Holds one task's state: its key under two field names, a generation number, the SelectionState
 * passed as run, and a new Deadline. A null run throws at construction. pending is the only
 * mutable field, and being volatile, a value written to it on one thread is seen by others.
 */
package app.ui;

import app.playback.Deadline;
import app.playback.OfflineDownloader;
import kotlin.jvm.internal.Intrinsics;

public final class TaskSlot {
   public final int generation;
   public final SeriesEpisodeKey owner;
   public final Deadline queue;
   public final SelectionState task;
   public volatile OfflineDownloader pending;
   // The same key under the name ReplaceEntryTask reads.
   public final SeriesEpisodeKey key;

   public TaskSlot(SeriesEpisodeKey owner, SelectionState run, int generation) {
      Intrinsics.checkNotNullParameter(run, "run");
      this.owner = owner;
      this.key = owner;
      this.task = run;
      this.generation = generation;
      this.queue = new Deadline();
   }
}
