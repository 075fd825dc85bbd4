/*
 * Wraps a referent in a WeakReference without adding any behaviour.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakValueReference extends WeakReference {
   public WeakValueReference(Object referent) {
      super(referent);
   }
}
