/*
 * Forwards a SznUser to one of two account callbacks of the with-accounts content singleton, as a
 * one-argument Kotlin function.
 */
package cz.obrirel.auth.app.onboarding.component;

import cz.obrirel.auth.SznUser;

import kotlin.jvm.functions.Function1;

public final class OnBoardingUserMapper implements Function1 {
   // Selects which of the two account callbacks this instance runs
   public final int classId;

   public OnBoardingUserMapper(int classId) {
      this.classId = classId;
   }

   @Override
   public final Object invoke(Object value) {
      int classId = this.classId;
      // The cast runs before the branch, so a non-SznUser argument fails for either classId; 0
      // selects the account-selected callback and any other value the removed one.
      SznUser user = (SznUser)value;
      if(classId != 0) {
         return ComposableSingletons$OnBoardingContentWithAccountsKt$1.onAccountRemoved(user);
      } else {
         return ComposableSingletons$OnBoardingContentWithAccountsKt$1.onAccountSelected(user);
      }
   }
}
