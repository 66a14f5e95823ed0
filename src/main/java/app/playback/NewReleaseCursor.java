/*
 * Immutable value holding a date text, an integer offset and a session id, compared field by field
 * in equals and combined in that order in hashCode.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class NewReleaseCursor {
   public final String date;
   public final int offset;
   public final String sessionId;

   /**
    * Parameters arrive offset first, unlike the date, offset, sessionId order used by equals,
    * hashCode and toString.
    */
   public NewReleaseCursor(int offset, String date, String sessionId) {
      this.date = date;
      this.offset = offset;
      this.sessionId = sessionId;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NewReleaseCursor)) {
         return false;
      } else {
         NewReleaseCursor var2 = (NewReleaseCursor)other;
         if (!Intrinsics.areEqual(this.date, var2.date)) {
            return false;
         } else if (this.offset != var2.offset) {
            return false;
         } else {
            return Intrinsics.areEqual(this.sessionId, var2.sessionId);
         }
      }
   }

   @Override
   public final int hashCode() {
      // hashCode calls date and sessionId directly, so both must be non-null here, even though
      // equals accepts nulls through Intrinsics.areEqual.
      int var1 = this.date.hashCode() * 31;
      int var2 = (var1 + Integer.hashCode(this.offset)) * 31;
      return this.sessionId.hashCode() + var2;
   }

   @Override
   public final String toString() {
      return new StringBuilder("NewReleaseCursor(date=").append(this.date).append(", offset=")
            .append(this.offset).append(", sessionId=").append(this.sessionId).append(")").toString();
   }
}
