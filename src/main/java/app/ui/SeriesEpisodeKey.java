/*
 * Value key for one episode of one series. Equality and hashing use both ids, and seriesKey only
 * mirrors seriesId.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesEpisodeKey {
   public final String seriesId;
   public final String episodeId;
   // The same id under the name DownloadActionTask reads.
   public final String seriesKey;

   public SeriesEpisodeKey(String seriesId, String episodeId) {
      this.seriesId = seriesId;
      this.seriesKey = seriesId;
      this.episodeId = episodeId;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SeriesEpisodeKey)) {
         return false;
      } else {
         SeriesEpisodeKey key = (SeriesEpisodeKey) other;
         // seriesKey is never compared, since the constructor always sets it equal to seriesId.
         if (!Intrinsics.areEqual(this.seriesId, key.seriesId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.episodeId, key.episodeId)) {
            return false;
         } else {
            return true;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Both ids must be non-null here, even though equals tolerates nulls. For example, ("a",
      // "b") hashes to 97 * 31 + 98 = 3105.
      return this.seriesId.hashCode() * 31 + this.episodeId.hashCode();
   }

   @Override
   public final String toString() {
      return "Key(seriesId=" + this.seriesId + ", episodeId=" + this.episodeId + ")";
   }
}
