/*
 * Holds two values built once by passing OnBoardingButtonTextLambda and
 * OnBoardingButtonsEmptyLambda, each with false and its own key, to uq1;
 * OnBoardingButtonsEmptyLambda reads the first as its button label.
 */
package cz.obrirel.auth.app.onboarding.component

import unnamed.hs1
import unnamed.nb4
import unnamed.uq1

// Cached composable lambda instances for the on-boarding buttons
object `ComposableSingletons$OnBoardingButtonsKt` {
    internal val `lambda$_1037394755`: nb4 = uq1(OnBoardingButtonTextLambda, false, -1037394755)

    internal val `lambda$2111039478`: Function2<hs1, Int, Unit> = uq1(OnBoardingButtonsEmptyLambda, false, 2111039478)
}
