/*
 * Draws the logout label. The text comes from the R.string.logout resource through azd.c and the
 * style from OnBoardingTheme's getMediumS typography. Unlike the button text lambda, it passes a
 * style and the ints 0 and 65534 instead of 6 and 131070.
 */
package cz.obrirel.auth.app.onboarding.component

import cz.obrirel.auth.R
import cz.obrirel.auth.app.onboarding.theme.OnBoardingTheme
import unnamed.azd
import unnamed.g2b
import unnamed.hs1
import unnamed.nb4
import unnamed.ps1
import unnamed.sh9

internal object OnBoardingLogoutButtonLambda : nb4 {
    override fun invoke(receiver: Any?, composer: Any?, changed: Any?): Any {
        invoke(receiver as sh9, composer as hs1?, (changed as Number).toInt())
        return Unit
    }

    fun invoke(button: sh9, composer: hs1?, changed: Int) {
        // For example, changed 16 or 48 passes the 0x11 test, while 0 or 17 goes straight to
        // drawing.
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as ps1
            if (composerImpl.A()) {
                composerImpl.R()
                return
            }
        }
        g2b.b(azd.c(composer, R.string.logout), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                OnBoardingTheme.INSTANCE.getTypography(composer, 6).getMediumS(), composer, 0, 0, 65534)
    }
}
