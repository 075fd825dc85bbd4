/*
 * Draws one on-boarding button with an empty click handler, using the cached text value from the
 * buttons singleton as its label. The handler is read through L() between the X and p calls and is
 * only built anew when that read equals gs1.a.
 */
package cz.obrirel.auth.app.onboarding.component

import unnamed.gs1
import unnamed.hs1
import unnamed.ps1

internal object OnBoardingButtonsEmptyLambda : Function2<hs1?, Int, Unit> {
    override fun invoke(composer: hs1?, changed: Int) {
        // With changed 2 the low two bits equal 2 and the A() check runs; with 0, 1 or 3 the body
        // always draws.
        if ((changed and 3) == 2) {
            val composerImpl = composer as ps1
            if (composerImpl.A()) {
                composerImpl.R()
                return
            }
        }
        val composerImpl = composer as ps1
        composerImpl.X(1849434622)
        // Remembered no-op click handler
        var remembered: Any? = composerImpl.L()
        // Only the gs1.a marker leads to a new empty lambda and an i0 call; any other value read
        // from L() is cast and used as the handler as is.
        if (remembered === gs1.a) {
            remembered = {}
            composerImpl.i0(remembered)
        }
        val onClick = remembered as () -> Unit
        composerImpl.p(false)
        OnBoardingButtonsKt.OnBoardingButton_Y0xEhic(null, null, 0L, 0L, onClick,
                `ComposableSingletons$OnBoardingButtonsKt`.`lambda$_1037394755`,
                composerImpl, 221184, 15)
    }
}
