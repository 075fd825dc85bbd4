/*
 * Exposes a property by forwarding get and set to the receiver, cast to cf7, through its getValue
 * and setValue.
 */
package unnamed;

public final class MutablePropertyAccessor extends pe7 {
   @Override
   public final Object get() {
      return ((cf7)this.receiver).getValue();
   }

   @Override
   public final void set(Object value) {
      ((cf7)this.receiver).setValue(value);
   }

   public MutablePropertyAccessor(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }
}
