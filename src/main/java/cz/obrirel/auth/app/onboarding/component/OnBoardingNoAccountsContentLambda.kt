/*
 * Assembles a no-accounts on-boarding screen from fixed data and hands it to
 * OnBoardingContentNoAccounts. OnBoardingSizeConfig is built from the scope's d() and c().
 * OnBoardingScreenConfig is built from literal texts and three bullet points that share one arrow
 * icon. A remembered empty click handler and the cached footer value are passed along with them.
 * The us0 scope is the one a5e.a supplies when called from OnBoardingNoAccountsBoxLambda.
 */
package cz.obrirel.auth.app.onboarding.component

import cz.obrirel.auth.R
import cz.obrirel.auth.app.onboarding.model.BulletPoint
import cz.obrirel.auth.app.onboarding.model.NoAccountSection
import cz.obrirel.auth.app.onboarding.model.OnBoardingScreenConfig
import unnamed.gs1
import unnamed.hs1
import unnamed.jt
import unnamed.nb4
import unnamed.nl1
import unnamed.ps1
import unnamed.s2d
import unnamed.us0
import unnamed.vs0

internal object OnBoardingNoAccountsContentLambda : nb4 {
    override fun invoke(receiver: Any?, composer: Any?, changed: Any?): Any {
        invoke(receiver as us0, composer as hs1?, (changed as Number).toInt())
        return Unit
    }

    fun invoke(boxWithConstraints: us0, composer: hs1?, changed: Int) {
        // Compute the change flags of the scope before deciding whether to skip
        if (((if ((changed and 6) == 0) changed or (if ((composer as ps1).f(boxWithConstraints)) 4 else 2) else changed) and 0x13) == 18) {
            val composerImpl = composer as ps1
            if (composerImpl.A()) {
                composerImpl.R()
                return
            }
        }
        // The cast to vs0 is needed to read d() and c(); a scope of any other us0 type throws
        // ClassCastException here.
        val scopeImpl = boxWithConstraints as vs0
        val sizeConfig = OnBoardingSizeConfig(scopeImpl.d(), scopeImpl.c())
        // Each of the three bullets loads the same ic_arrow_right drawable with its own s2d.f
        // call, and nl1.i turns the array into the list passed to NoAccountSection.BulletPoints.
        val screenConfig = OnBoardingScreenConfig(jt("Prihlaste se"),
                jt("A budete prihlaseni"), jt("Prihlasit se"), jt("Jiny ucet"),
                NoAccountSection.BulletPoints(nl1.i(arrayOf(
                        BulletPoint(jt("Protoze 1"), s2d.f(R.drawable.ic_arrow_right, composer, 0)),
                        BulletPoint(jt("Protoze 2"), s2d.f(R.drawable.ic_arrow_right, composer, 0)),
                        BulletPoint(jt("Protoze 3"), s2d.f(R.drawable.ic_arrow_right, composer, 0))))),
                null, true, false)
        val composerImpl = composer as ps1
        composerImpl.X(1849434622)
        var remembered: Any? = composerImpl.L()
        // Same marker test as in OnBoardingButtonsEmptyLambda: only gs1.a leads to a new empty
        // lambda stored through i0.
        if (remembered === gs1.a) {
            remembered = {}
            composerImpl.i0(remembered)
        }
        val onClick = remembered as () -> Unit
        composerImpl.p(false)
        // The footer argument is the cached value wrapping OnBoardingNoAccountsFooterLambda, which
        // draws a fixed footer text.
        OnBoardingContentNoAccountsKt.OnBoardingContentNoAccounts(null, screenConfig, sizeConfig, onClick,
                `ComposableSingletons$OnBoardingContentNoAccountsKt`.`lambda$_508860355`,
                composerImpl, 27648, 1)
    }
}
