/*
 * Builds four values once through uq1, each wrapping one with-accounts lambda object with false
 * and its own key. OnBoardingWithAccountsBoxLambda hands the content value to a5e.a; the relogin
 * and logout values wrap the two button lambdas.
 */
package cz.obrirel.auth.app.onboarding.component

import unnamed.hs1
import unnamed.nb4
import unnamed.uq1

// Cached composable lambda instances for the on-boarding content with accounts
object `ComposableSingletons$OnBoardingContentWithAccountsKt` {
    internal val `lambda$_96834355`: nb4 = uq1(OnBoardingReloginButtonLambda, false, -96834355)

    internal val `lambda$648652854`: nb4 = uq1(OnBoardingLogoutButtonLambda, false, 648652854)

    internal val `lambda$_752372183`: nb4 = uq1(OnBoardingWithAccountsContentLambda, false, -752372183)

    internal val `lambda$595247167`: Function2<hs1, Int, Unit> = uq1(OnBoardingWithAccountsBoxLambda, false, 595247167)
}
