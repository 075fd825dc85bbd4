/*
 * Holder pairing one PrimaryChannel with one SecondaryChannel; the constructor accepts null for
 * either.
 */
package unnamed;

public final class ChannelPair {
   public final PrimaryChannel primary;
   public final SecondaryChannel secondary;

   public ChannelPair(PrimaryChannel primary, SecondaryChannel secondary) {
      this.primary = primary;
      this.secondary = secondary;
   }
}
