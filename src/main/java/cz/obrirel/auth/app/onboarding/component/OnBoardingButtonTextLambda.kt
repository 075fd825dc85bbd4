/*
 * Draws a constant text label by calling g2b.b, unless the change check passes and the composer's
 * A() returns true, in which case it calls R() and returns; uq1 in the buttons singleton wraps
 * this object.
 */
package cz.obrirel.auth.app.onboarding.component

import unnamed.g2b
import unnamed.hs1
import unnamed.nb4
import unnamed.ps1
import unnamed.sh9

internal object OnBoardingButtonTextLambda : nb4 {
    /**
     * Untyped entry point that casts its three arguments to sh9, hs1? and Int and forwards to the
     * typed overload; a wrong argument type throws ClassCastException.
     */
    override fun invoke(receiver: Any?, composer: Any?, changed: Any?): Any {
        invoke(receiver as sh9, composer as hs1?, (changed as Number).toInt())
        return Unit
    }

    fun invoke(onBoardingButton: sh9, composer: hs1?, changed: Int) {
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as ps1
            if (composerImpl.A()) {
                composerImpl.R()
                return
            }
        }
        // Reached when changed and 0x11 is not 16, for example changed 0 or 17, or when A()
        // returned false.
        g2b.b("Prihlasit se", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
    }
}
