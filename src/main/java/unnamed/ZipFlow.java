/*
 * Implements a flow whose collect behaviour depends on which constructor built it. Mode 0 combines
 * the upstream with a second flow, passing both in an array to tr0.c together with an a14 built
 * around the transform. Mode 1 collects the upstream through a ds wrapper that holds the
 * collector, a bg9 and a Function1. Both paths return Unit unless collection suspends, in which
 * case the suspended marker is passed back.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ZipFlow implements gz3 {
   /**
    * Set only by the constructors, 0 for the two-flow form and 1 for the bg9 form. Any value other
    * than 0 takes the wrapper path.
    */
   public final int mode;
   public final gz3 upstream;
   /**
    * Its real type depends on mode: a gz3 in mode 0 and a bg9 in mode 1.
    */
   public final Object other;
   public final ob4 transform;

   public ZipFlow(gz3 upstream, gz3 other, nb4 transform) {
      this.mode = 0;
      this.upstream = upstream;
      this.other = other;
      this.transform = (zra)transform;
   }

   @Override
   public final Object collect(iz3 collector, p22 continuation) {
      int mode = this.mode;
      ob4 transform = this.transform;
      Object other = this.other;
      gz3 upstream = this.upstream;
      switch(mode) {
      case 0: {
         // combines both flows through the shared transform
         gz3[] flows = {upstream, (gz3)other};
         xf0 factory = xf0.X;
         Object result = tr0.c(continuation, collector, new a14((nb4)(zra)transform, null), factory, flows);
         // The suspended marker is returned unchanged so the caller suspends too; any other result
         // collapses to Unit.
         return result != z42.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
      }
      default: {
         Object result = upstream.collect(new ds(collector, (bg9)other, (Function1)transform, 5), continuation);
         return result != z42.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
      }
      }
   }

   public ZipFlow(gz3 upstream, bg9 other, Function1 transform) {
      this.mode = 1;
      this.upstream = upstream;
      this.other = other;
      this.transform = (ob4)transform;
   }
}
