/*
 * Carries a start and a duration as two longs through a Parcel. They are written and read back in
 * that order, and two ranges are equal only when both values match. The parcel constructor passes
 * l1e.h a flag that is true only when the duration is non-negative or equals -9223372036854775807,
 * which is Long.MIN_VALUE + 1.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimeRange implements Parcelable {
   public static final Parcelable.Creator<TimeRange> CREATOR = new rgc(23);
   public final long start;
   public final long duration;

   public TimeRange(Parcel parcel) {
      long start = parcel.readLong();
      long duration = parcel.readLong();
      boolean valid;
      // the second value must be non-negative or the "unset" marker
      if (duration >= 0L || duration == -9223372036854775807L) {
         valid = true;
      } else {
         valid = false;
      }

      l1e.h(valid);
      this.start = start;
      this.duration = duration;
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final boolean equals(Object other) {
      if (!(other instanceof TimeRange)) {
         return false;
      } else {
         TimeRange range = (TimeRange)other;
         long ownStart = this.start;
         long otherStart = range.start;
         boolean same = true;
         if (ownStart != otherStart || this.duration != range.duration) {
            same = false;
         }

         return same;
      }
   }

   @Override
   public final int hashCode() {
      // Each long is truncated to its low 32 bits before mixing, e.g. start 1 and duration 2 give
      // 1 * 961 + 2 = 963. Ranges that are equal therefore always hash alike.
      return (int)this.start * 961 + (int)this.duration;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // The write order must match the constructor's read order, or start and duration would swap
      // on unparcelling.
      parcel.writeLong(this.start);
      parcel.writeLong(this.duration);
   }
}
