/*
 * Wraps one of two onCreate actions of SznAccountActivity as a no-argument Kotlin function, so one
 * class serves both actions.
 */
package cz.obrirel.auth.app;

import kotlin.jvm.functions.Function0;

public final class SznAccountActivityCallback implements Function0 {
   // Selects which of the two onCreate callbacks this instance runs
   public final int classId;
   public final SznAccountActivity activity;

   public SznAccountActivityCallback(SznAccountActivity activity, int classId) {
      this.classId = classId;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      int classId = this.classId;
      // Any nonzero classId, not only 1, runs the secondary action, and the result of either
      // action is returned unchanged.
      if(classId != 0) {
         return SznAccountActivity$onCreate$2.secondaryAction(this.activity);
      } else {
         return SznAccountActivity$onCreate$2.primaryAction(this.activity);
      }
   }
}
