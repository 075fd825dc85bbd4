/*
 * Builds a SparseArray that maps each key of the given EventFlagSet, in the set's order, to the
 * AnalyticsEventTime stored under that key in eventTimes. Flag lookups go straight to the set's
 * SparseBooleanArray.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public final class IndexedViewStore {
   public final EventFlagSet flags;
   public final SparseArray viewsById;

   public IndexedViewStore(EventFlagSet flags, SparseArray eventTimes) {
      this.flags = flags;
      SparseBooleanArray flagArray = flags.flags;
      // Sized to the flag count so append never has to grow the array.
      SparseArray byId = new SparseArray<>(flagArray.size());

      for(int i = 0; i < flagArray.size(); ++i) {
         int key = flags.flagAt(i);
         AnalyticsEventTime eventTime = (AnalyticsEventTime)eventTimes.get(key);
         // Throws NullPointerException when eventTimes has no entry for a flagged key.
         eventTime.getClass();
         byId.append(key, eventTime);
      }

      this.viewsById = byId;
   }

   public final boolean isFlagSet(int index) {
      return this.flags.flags.get(index);
   }
}
