/*
 * Draws a constant footer text with g2b.b, using the same trailing arguments as the button text
 * lambda. With changed 2 it may return early; otherwise it always draws.
 */
package cz.obrirel.auth.app.onboarding.component

import unnamed.g2b
import unnamed.hs1
import unnamed.ps1

internal object OnBoardingNoAccountsFooterLambda : Function2<hs1?, Int, Unit> {
    override fun invoke(composer: hs1?, changed: Int) {
        if ((changed and 3) == 2) {
            val composerImpl = composer as ps1
            if (composerImpl.A()) {
                composerImpl.R()
                return
            }
        }
        g2b.b("Custom paticka", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
    }
}
