/*
 * Draws the avatar placeholder for the uq1 value in ComposableSingletons$UserAvatarKt. It takes a
 * zma receiver and a d40 value, reads neither, and passes the R.drawable.ic_avatar_placeholder
 * painter from s2d.f to j35.b together with OnBoardingTheme's getPrimary1_0d7_KjU color.
 */
package cz.obrirel.auth.app.onboarding.component

import cz.obrirel.auth.R
import cz.obrirel.auth.app.onboarding.theme.OnBoardingTheme
import unnamed.d40
import unnamed.hs1
import unnamed.j35
import unnamed.pb4
import unnamed.ps1
import unnamed.q97
import unnamed.s2d
import unnamed.x9a
import unnamed.zma

internal object UserAvatarPlaceholderLambda : pb4 {
    /**
     * Untyped entry point that casts its four arguments to zma, d40, hs1? and Int; a mismatched
     * type throws ClassCastException before anything is drawn.
     */
    override fun invoke(receiver: Any?, state: Any?, composer: Any?, changed: Any?): Any {
        invoke(receiver as zma, state as d40, composer as hs1?, (changed as Number).toInt())
        return Unit
    }

    fun invoke(subcomposeAsyncImage: zma, it: d40, composer: hs1?, changed: Int) {
        // The 0x81 mask looks at bits 0x80 and 0x01, so changed 128 may skip, while 0 or 129
        // always draws.
        if ((changed and 0x81) == 128) {
            val composerImpl = composer as ps1
            if (composerImpl.A()) {
                composerImpl.R()
                return
            }
        }
        // x9a.r receives q97.d, null and 3 to form the image modifier passed to j35.b.
        val modifier = x9a.r(q97.d, null, 3)
        j35.b(s2d.f(R.drawable.ic_avatar_placeholder, composer, 0), null, modifier,
                OnBoardingTheme.INSTANCE.getColorScheme(composer, 6).getPrimary1_0d7_KjU(), composer, 432, 0)
    }
}
