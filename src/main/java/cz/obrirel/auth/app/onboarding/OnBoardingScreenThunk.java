/*
 * Packages an action, a state holder and a callback into a no-argument Kotlin function that
 * forwards all three, in that order, to one of two OnBoardingScreen state actions. The fields are
 * final, so each call of an instance passes the same three references.
 */
package cz.obrirel.auth.app.onboarding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import unnamed.StateHolder;

public final class OnBoardingScreenThunk implements Function0 {
   // Selects which of the two state actions this instance runs
   public final int classId;
   public final Function0 action;
   public final Function1 callback;
   public final StateHolder stateHolder;

   public OnBoardingScreenThunk(Function0 action, StateHolder stateHolder, Function1 callback, int classId) {
      this.classId = classId;
      this.action = action;
      this.stateHolder = stateHolder;
      this.callback = callback;
   }

   @Override
   public final Object invoke() {
      int classId = this.classId;
      // Zero runs the primary state action; any other value, negatives included, runs the
      // secondary one.
      if(classId != 0) {
         return OnBoardingScreenKt$OnBoardingScreen$7.secondaryStateAction(this.action, this.stateHolder, this.callback);
      } else {
         return OnBoardingScreenKt$OnBoardingScreen$7.primaryStateAction(this.action, this.stateHolder, this.callback);
      }
   }
}
