/*
 * Lays out the relogin button content with three calls in sequence. First, awd.a draws an icon
 * from R.drawable.ic_unauthorized sized through x9a.k. Next, hxd.b receives a 10f modifier from
 * x9a.o. Last, g2b.b draws the R.string.relogin text in OnBoardingTheme's getMediumS style.
 */
package cz.obrirel.auth.app.onboarding.component

import cz.obrirel.auth.R
import cz.obrirel.auth.app.onboarding.theme.OnBoardingTheme
import unnamed.awd
import unnamed.azd
import unnamed.g2b
import unnamed.hs1
import unnamed.hxd
import unnamed.nb4
import unnamed.ps1
import unnamed.q97
import unnamed.s2d
import unnamed.sh9
import unnamed.x9a

internal object OnBoardingReloginButtonLambda : nb4 {
    override fun invoke(receiver: Any?, composer: Any?, changed: Any?): Any {
        invoke(receiver as sh9, composer as hs1?, (changed as Number).toInt())
        return Unit
    }

    fun invoke(button: sh9, composer: hs1?, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as ps1
            if (composerImpl.A()) {
                composerImpl.R()
                return
            }
        }
        // Reached when changed and 0x11 is not 16, for example changed 1 or 17, or when A()
        // returned false. 24f goes to x9a.k with q97.d to build the icon modifier.
        val iconSize = 24f
        val modifier = q97.d
        val iconModifier = x9a.k(modifier, iconSize)
        awd.a(s2d.f(R.drawable.ic_unauthorized, composer, 0), null, iconModifier, null, null, 0.0f, null, composer, 432, 120)
        hxd.b(composer, x9a.o(modifier, 10f))
        g2b.b(azd.c(composer, R.string.relogin), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                OnBoardingTheme.INSTANCE.getTypography(composer, 6).getMediumS(), composer, 0, 0, 65534)
    }
}
