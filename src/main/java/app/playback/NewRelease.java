/*
 * Pairs a Series with its release state: an online flag, a note and a publish time.
 * withReleaseDate folds these into a copy of the series and wraps that copy in a new NewRelease. A
 * ReleaseInfo and its badge text are attached only while the release is not online.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;


public final class NewRelease {
   public final Series series;
   public final boolean online;
   public final String note;
   public final long publishAt;

   public NewRelease(Series series, boolean online, String note, long publishAt) {
      Intrinsics.checkNotNullParameter(note, "note");
      this.series = series;
      this.online = online;
      this.note = note;
      this.publishAt = publishAt;
   }

   /**
    * Only bit 4 of mask is read: when set, the receiver's note is kept; when clear, the argument
    * is used. The series always comes from the argument, and online and publishAt always come from
    * the receiver. withReleaseDate passes 14, which has bit 4 set, so the note is kept.
    */
   public static NewRelease copy(NewRelease release, Series series, String note, int mask) {
      boolean online = release.online;
      String newNote = (mask & 4) != 0 ? release.note : note;
      long publishAt = release.publishAt;
      Intrinsics.checkNotNullParameter(newNote, "note");
      return new NewRelease(series, online, newNote, publishAt);
   }

   public final NewRelease withReleaseDate(String date) {
      ReleaseInfo release;
      if (this.online) {
         release = null;
      } else {
         // Reading the zone makes sure ReleaseInfo is initialised before the conversion.
         long publishMillis = CatalogParser2.toMillis(this.publishAt);
         String note = this.note;
         release = new ReleaseInfo(publishMillis, date, note);
      }

      Series series = this.series;
      String badge;
      // An online release, or a ReleaseInfo whose badgeText is null, keeps the series' current
      // badge.
      if (release == null || (badge = release.badgeText()) == null) {
         badge = series.badge;
      }

      // Mask 47 keeps title, cover, description and tags and replaces badge and release, so an
      // online release clears any earlier ReleaseInfo from the series.
      return copy(this, Series.copy(series, null, null, null, badge, null, release, 47), null, 14);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NewRelease)) {
         return false;
      } else {
         NewRelease var2 = (NewRelease)other;
         if (!Intrinsics.areEqual(this.series, var2.series)) {
            return false;
         } else if (this.online != var2.online) {
            return false;
         } else if (!Intrinsics.areEqual(this.note, var2.note)) {
            return false;
         } else {
            return this.publishAt == var2.publishAt;
         }
      }
   }

   @Override
   public final int hashCode() {
      int hash = ((this.series.hashCode() * 31 + Boolean.hashCode(this.online)) * 31 + this.note.hashCode()) * 31;
      return Long.hashCode(this.publishAt) + hash;
   }

   @Override
   public final String toString() {
      StringBuilder var1 = new StringBuilder("NewRelease(series=");
      var1.append(this.series);
      var1.append(", online=");
      var1.append(this.online);
      var1.append(", note=");
      var1.append(this.note);
      var1.append(", publishAt=");
      var1.append(this.publishAt);
      var1.append(")");
      return var1.toString();
   }
}
