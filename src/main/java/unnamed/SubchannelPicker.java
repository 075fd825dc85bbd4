/*
 * Round-robin picker over a non-empty list of child pickers. A shared AtomicInteger chooses the
 * child for each pick. Two pickers are equal when they share the same counter object and hold the
 * same children in any order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public final class SubchannelPicker extends Metadata2 {
   public final int hash;
   public final AtomicInteger index;
   public final ArrayList subchannelPickers;

   public SubchannelPicker(ArrayList pickers, AtomicInteger index) {
      Checks.checkArgument("empty list", !pickers.isEmpty());
      this.subchannelPickers = pickers;
      Checks.checkNotNull(index, "index");
      this.index = index;
      // Summing child hashes gives a hash that ignores list order, which matches the
      // order-insensitive equals.
      int sum = 0;
      Iterator iterator = pickers.iterator();

      while(iterator.hasNext()) {
         Metadata2 subchannelPicker = (Metadata2)iterator.next();
         sum += subchannelPicker.hashCode();
      }

      this.hash = sum;
   }

   @Override
   public final PickResult pick(PickArgs args) {
      // Masking off the sign bit keeps the index non-negative after the counter wraps. With three
      // children, a counter of Integer.MAX_VALUE gives 2147483647 % 3 = 1. The next value,
      // Integer.MIN_VALUE, masks to 0 and picks child 0.
      int next = this.index.getAndIncrement() & Integer.MAX_VALUE;
      ArrayList pickers = this.subchannelPickers;
      return ((Metadata2)pickers.get(next % pickers.size())).pick(args);
   }

   @Override
   public final boolean equals(Object obj) {
      if (!(obj instanceof SubchannelPicker)) {
         return false;
      } else {
         SubchannelPicker other = (SubchannelPicker)obj;
         ArrayList otherPickers = other.subchannelPickers;
         if (other == this) {
            return true;
         } else if (this.hash == other.hash && this.index == other.index) {
            ArrayList pickers = this.subchannelPickers;
            // The size check plus containsAll over a HashSet compares the children without regard
            // to order.
            return pickers.size() == otherPickers.size() && (new HashSet(pickers)).containsAll(otherPickers);
         } else {
            return false;
         }
      }
   }

   @Override
   public final int hashCode() {
      return this.hash;
   }

   @Override
   public final String toString() {
      ToStringBuilder builder = new ToStringBuilder(SubchannelPicker.class.getSimpleName());
      builder.add("subchannelPickers", this.subchannelPickers);
      return builder.toString();
   }
}
