/*
 * Holds one page of ranking data: positions maps each series id to its RankPosition, next to a
 * page total and an updated-time text. Equality, hashing and toString cover all three fields.
 */
package app.playback;

import java.util.LinkedHashMap;

public final class ComicRanking {
   /**
    * When RankingParser builds it, entries go in in rank order, and LinkedHashMap keeps that order
    * when iterated.
    */
   public final LinkedHashMap positions;
   public final int totalPages;
   public final String updatedText;

   public ComicRanking(LinkedHashMap positions, int totalPages, String updatedText) {
      this.positions = positions;
      this.totalPages = totalPages;
      this.updatedText = updatedText;
   }

   /** The positions by series id, typed (EpisodeListAdapter reads ranks[id]). */
   @SuppressWarnings("unchecked")
   public final java.util.Map<String, RankPosition> getRanks() {
      // Unchecked cast with no copy and no check: a non-String key or a non-RankPosition value
      // only fails when a caller reads it.
      return (java.util.Map<String, RankPosition>) this.positions;
   }

   public final String getUpdatedText() {
      return this.updatedText;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ComicRanking) {
            ComicRanking ranking = (ComicRanking) other;
            if (this.positions.equals(ranking.positions) && this.totalPages == ranking.totalPages
                  && this.updatedText.equals(ranking.updatedText)) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      int var1 = this.positions.hashCode() * 31;
      int var2 = (var1 + Integer.hashCode(this.totalPages)) * 31;
      return this.updatedText.hashCode() + var2;
   }

   @Override
   public final String toString() {
      return new StringBuilder("ComicRanking(positions=").append(this.positions).append(", totalPages=")
            .append(this.totalPages).append(", updatedText=").append(this.updatedText).append(")").toString();
   }
}
