/*
 * Fills a constrained box through a5e.a, passing q97.d and the cached no-accounts content value,
 * after the same two-bit change check as the other zero-receiver lambdas.
 */
package cz.obrirel.auth.app.onboarding.component

import unnamed.a5e
import unnamed.hs1
import unnamed.ps1
import unnamed.q97

internal object OnBoardingNoAccountsBoxLambda : Function2<hs1?, Int, Unit> {
    override fun invoke(composer: hs1?, changed: Int) {
        if ((changed and 3) == 2) {
            val composerImpl = composer as ps1
            if (composerImpl.A()) {
                composerImpl.R()
                return
            }
        }
        val content = `ComposableSingletons$OnBoardingContentNoAccountsKt`.`lambda$_1792402957`
        a5e.a(q97.d, null, false, content, composer, 3078, 6)
    }
}
