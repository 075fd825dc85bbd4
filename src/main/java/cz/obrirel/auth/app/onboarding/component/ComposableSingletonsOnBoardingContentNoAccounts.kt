/*
 * Builds three values once through uq1, each wrapping one no-accounts lambda object with its own
 * key. OnBoardingNoAccountsBoxLambda passes the content value to a5e.a, and the content lambda
 * passes the footer value on.
 */
package cz.obrirel.auth.app.onboarding.component

import unnamed.hs1
import unnamed.nb4
import unnamed.uq1

// Cached composable lambda instances for the on-boarding content without accounts
object `ComposableSingletons$OnBoardingContentNoAccountsKt` {
    internal val `lambda$_508860355`: Function2<hs1, Int, Unit> = uq1(OnBoardingNoAccountsFooterLambda, false, -508860355)

    internal val `lambda$_1792402957`: nb4 = uq1(OnBoardingNoAccountsContentLambda, false, -1792402957)

    internal val `lambda$496082697`: Function2<hs1, Int, Unit> = uq1(OnBoardingNoAccountsBoxLambda, false, 496082697)
}
