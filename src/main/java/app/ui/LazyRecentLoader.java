/*
 * Deferred call that returns CatalogParser2.toJson for the captured series, ordering flag, since
 * value and filter, with fixed arguments 0 and 16. The work is redone on each invoke and no result
 * is kept.
 */
package app.ui;

import app.playback.CatalogParser2;
import app.playback.ComicRanking;


import java.util.ArrayList;
import kotlin.jvm.functions.Function0;

public final class LazyRecentLoader implements Function0 {
   public final ArrayList series;
   public final boolean descending;
   public final long since;
   public final ComicRanking filter;

   public LazyRecentLoader(ArrayList series, boolean descending, long since, ComicRanking filter) {
      this.series = series;
      this.descending = descending;
      this.since = since;
      this.filter = filter;
   }

   @Override
   public final Object invoke() {
      return CatalogParser2.toJson(this.series, this.descending, this.since, this.filter, 0, 16);
   }
}
