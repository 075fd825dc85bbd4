/*
 * Exposes three no-argument actions from composable singleton classes through one Function0 type,
 * chosen by classId.
 */
package cz.obrirel.auth.app.onboarding.component;

import kotlin.jvm.functions.Function0;

public final class ComposableLambdaSupplier implements Function0 {
   // Selects which composable singleton action this instance runs
   public final int classId;

   public ComposableLambdaSupplier(int classId) {
      this.classId = classId;
   }

   @Override
   public final Object invoke() {
      int classId = this.classId;
      // 0 runs the buttons action, 1 the no-accounts action, and every other value, such as 2 or
      // -1, falls through to the with-accounts action.
      if(classId != 0) {
         if(classId != 1) {
            return ComposableSingletons$OnBoardingContentWithAccountsKt$1.withAccountsAction();
         } else {
            return ComposableSingletons$OnBoardingContentNoAccountsKt$1.noAccountsAction();
         }
      } else {
         return ComposableSingletons$OnBoardingButtonsKt$lambda$2111039478$1.buttonsAction();
      }
   }
}
