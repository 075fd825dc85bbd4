/*
 * Adapts one of two OnBoardingScreen mappers to a one-argument Kotlin function, casting the
 * untyped argument to the type that mapper needs.
 */
package cz.obrirel.auth.app.onboarding;

import kotlin.jvm.functions.Function1;

import unnamed.ExtendedMarker2;

public final class OnBoardingStateMapper implements Function1 {
   // Selects which of the two mappers this instance runs
   public final int classId;

   public OnBoardingStateMapper(int classId) {
      this.classId = classId;
   }

   @Override
   public final Object invoke(Object value) {
      int classId = this.classId;
      // A nonzero classId expects an OnBoardingScreenState and 0 expects an ExtendedMarker2; an
      // argument of the other type throws ClassCastException.
      if(classId != 0) {
         return OnBoardingScreenKt$OnBoardingScreen$9.mapState((OnBoardingScreenState)value);
      } else {
         return OnBoardingScreenKt$OnBoardingScreen$9.mapScope((ExtendedMarker2)value);
      }
   }
}
