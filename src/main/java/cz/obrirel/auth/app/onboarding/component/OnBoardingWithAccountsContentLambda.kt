/*
 * Assembles an on-boarding screen with one fixed account and hands it to
 * OnBoardingContentWithAccounts. Size comes from the vs0 scope's d() and c(), and the screen
 * config uses NoAccountSection.Nothing instead of bullets. The account list holds a single
 * AccountModel wrapping a SznUser with id 12234. Three empty callbacks, two taking SznUser and one
 * taking no argument, are each rebuilt only when the value read back from the composer is gs1.a.
 */
package cz.obrirel.auth.app.onboarding.component

import cz.obrirel.auth.SznUser
import cz.obrirel.auth.app.onboarding.model.AccountModel
import cz.obrirel.auth.app.onboarding.model.NoAccountSection
import cz.obrirel.auth.app.onboarding.model.OnBoardingScreenConfig
import unnamed.gs1
import unnamed.hs1
import unnamed.jt
import unnamed.ml1
import unnamed.nb4
import unnamed.ps1
import unnamed.si3
import unnamed.us0
import unnamed.vs0

internal object OnBoardingWithAccountsContentLambda : nb4 {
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
        val scopeImpl = boxWithConstraints as vs0
        val sizeConfig = OnBoardingSizeConfig(scopeImpl.d(), scopeImpl.c())
        val screenConfig = OnBoardingScreenConfig(jt("Prihlaste se"),
                jt("A budete prihlaseni"), jt("Prihlasit se"), jt("Jiny ucet"),
                NoAccountSection.Nothing, null, true, false)
        // ml1.c receives exactly one AccountModel. The same email text fills three of its fields,
        // one field is an empty string, and the last two flags are false.
        val accounts = ml1.c(AccountModel(SznUser("account@mail.example", 12234), true, "account@mail.example",
                "account@mail.example", "", false, false))
        val composerImpl = composer as ps1
        composerImpl.X(1849434622)
        var remembered: Any? = composerImpl.L()
        // gs1.a is read once and reused for all three marker comparisons below.
        val empty = gs1.a
        if (remembered === empty) {
            remembered = { it: SznUser -> }
            composerImpl.i0(remembered)
        }
        val firstAccountCallback = remembered as (SznUser) -> Unit
        // Unlike the first slot, the second and third values come from si3.g, called with the
        // composer, false and the same key 1849434622 that was given to X.
        var rememberedSecond: Any? = si3.g(composerImpl, false, 1849434622)
        if (rememberedSecond === empty) {
            rememberedSecond = { it: SznUser -> }
            composerImpl.i0(rememberedSecond)
        }
        val secondAccountCallback = rememberedSecond as (SznUser) -> Unit
        var rememberedClick: Any? = si3.g(composerImpl, false, 1849434622)
        if (rememberedClick === empty) {
            rememberedClick = {}
            composerImpl.i0(rememberedClick)
        }
        val onClick = rememberedClick as () -> Unit
        // p(false) is called once after all three slots are read, whereas the no-accounts lambda
        // calls it after a single slot.
        composerImpl.p(false)
        // The two SznUser callbacks go in the fifth and sixth positions and the click handler in
        // the seventh; both SznUser callbacks are empty, so their order has no effect here.
        OnBoardingContentWithAccountsKt.OnBoardingContentWithAccounts(null, screenConfig, sizeConfig, accounts,
                firstAccountCallback, secondAccountCallback, onClick, composerImpl, 1794096, 1)
    }
}
