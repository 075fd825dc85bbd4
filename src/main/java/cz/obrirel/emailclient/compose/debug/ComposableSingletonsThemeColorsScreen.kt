/*
 * Holds the screen's lambdas, each wrapped once by uq1 with a fixed key that matches its field
 * name and a false flag, then shared on every use. Two lambdas pass xmc.b() or anc.g() to j35.a
 * with the same modifier. A card-scope lambda builds a 32-unit layout node that holds the dark
 * theme label. Two pairs nest: an outer lambda hands an inner one, which calls TestWidgets or
 * ColorsScreen, to cra.a.
 */
package cz.obrirel.emailclient.compose.debug

import cz.obrirel.emailclient.R
import unnamed.anc
import unnamed.as1
import unnamed.azd
import unnamed.c41
import unnamed.c9d
import unnamed.cra
import unnamed.dta
import unnamed.fs0
import unnamed.g2b
import unnamed.hb2
import unnamed.hs1
import unnamed.ie2
import unnamed.j35
import unnamed.nb4
import unnamed.ps1
import unnamed.q97
import unnamed.tf4
import unnamed.um1
import unnamed.uq1
import unnamed.x9a
import unnamed.xmc
import unnamed.z8e

/** Composable lambdas of the theme colors screen, created once and shared. */
object `ComposableSingletons$ThemeColorsScreenKt` {
   /**
    * With changed=2, (2 and 3) is 2, so when A() is true R() runs and nothing else is drawn; with
    * changed=3 the test fails and drawing proceeds.
    */
   internal val `lambda$1471994685`: (hs1, Int) -> Unit = uq1(lambda@{ composer: hs1, changed: Int ->
      if ((changed and 3) == 2) {
         val composerImpl = composer as ps1
         if (composerImpl.A()) {
            composerImpl.R()
            return@lambda
         }
      }
      val modifier = x9a.k(q97.d, dta.a)
      j35.a(xmc.b(), null, modifier, 0L, composer, 48, 8)
   }, false, 1471994685)

   /**
    * Same early-exit test as the lambda above; only the first argument given to j35.a differs.
    */
   internal val `lambda$1391390516`: (hs1, Int) -> Unit = uq1(lambda@{ composer: hs1, changed: Int ->
      if ((changed and 3) == 2) {
         val composerImpl = composer as ps1
         if (composerImpl.A()) {
            composerImpl.R()
            return@lambda
         }
      }
      val modifier = x9a.k(q97.d, dta.a)
      j35.a(anc.g(), null, modifier, 0L, composer, 48, 8)
   }, false, 1391390516)

   internal val `lambda$-1604962581`: nb4 = uq1(object : nb4 {
      // nb4 takes three untyped arguments, so this override casts them and forwards to the typed
      // invoke below, then returns Unit; arguments of other types throw ClassCastException.
      override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
         invoke(scope as um1, composer as hs1, (changed as Number).toInt())
         return Unit
      }

      fun invoke(cardScope: um1, composer: hs1, changed: Int) {
         // The mask 0x11 keeps bits 0 and 4: changed=16 gives 16 and may exit early, changed=17
         // gives 17 and always draws.
         if ((changed and 0x11) == 16) {
            val composerImpl = composer as ps1
            if (composerImpl.A()) {
               composerImpl.R()
               return
            }
         }
         val dimension = 32f
         val modifier = c9d.h(q97.d, dimension)
         val measurePolicy = fs0.d(tf4.w, false)
         val keyHash = hb2.b(composer)
         val composerImpl = composer as ps1
         val locals = composerImpl.l()
         val materializedModifier = ie2.f(composer, modifier)
         val factory = as1.b
         // Card content: a layout node holding the dark theme label
         composerImpl.b0()
         if (composerImpl.S) {
            composerImpl.k(factory)
         } else {
            composerImpl.l0()
         }
         // Between b0() and p(true), the measure policy, locals and materialized modifier are each
         // written through z8e.f under its own as1 key.
         z8e.f(composer, measurePolicy, as1.e)
         z8e.f(composer, locals, as1.d)
         val setKeyHash = as1.f
         // The key hash is written through c41.v when S is true or L() no longer equals it, so an
         // unchanged hash is not written again.
         if (composerImpl.S || composerImpl.L() != keyHash) {
            c41.v(keyHash, composerImpl, keyHash, setKeyHash)
         }
         z8e.f(composer, materializedModifier, as1.c)
         // The text comes from the emailclient_theme_dark resource; the other arguments are left
         // null, zero or false.
         g2b.b(azd.c(composer, R.string.emailclient_theme_dark), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0,
            0, 131070)
         composerImpl.p(true)
      }
   }, false, -1604962581)

   internal val `lambda$760522993`: (hs1, Int) -> Unit = uq1(lambda@{ composer: hs1, changed: Int ->
      if ((changed and 3) == 2) {
         val composerImpl = composer as ps1
         if (composerImpl.A()) {
            composerImpl.R()
            return@lambda
         }
      }
      // TestWidgets is called with changed 0.
      TestWidgets(composer, 0)
   }, false, 760522993)

   internal val `lambda$567490518`: (hs1, Int) -> Unit = uq1(lambda@{ composer: hs1, changed: Int ->
      if ((changed and 3) == 2) {
         val composerImpl = composer as ps1
         if (composerImpl.A()) {
            composerImpl.R()
            return@lambda
         }
      }
      // Object properties initialize in declaration order, so lambda$760522993 must stay above
      // this field; moved below, cra.a would receive null.
      cra.a(null, null, 0L, 0L, 0.0F, 0.0F, null,
         `ComposableSingletons$ThemeColorsScreenKt`.`lambda$760522993`, composer,
         12582912, 127)
   }, false, 567490518)

   internal val `lambda$-270711138`: (hs1, Int) -> Unit = uq1(lambda@{ composer: hs1, changed: Int ->
      if ((changed and 3) == 2) {
         val composerImpl = composer as ps1
         if (composerImpl.A()) {
            composerImpl.R()
            return@lambda
         }
      }
      // ColorsScreen is called with changed 0.
      ColorsScreen(composer, 0)
   }, false, -270711138)

   internal val `lambda$-1959750567`: (hs1, Int) -> Unit = uq1(lambda@{ composer: hs1, changed: Int ->
      if ((changed and 3) == 2) {
         val composerImpl = composer as ps1
         if (composerImpl.A()) {
            composerImpl.R()
            return@lambda
         }
      }
      // As with the pair above, lambda$-270711138 must be declared before this field so cra.a gets
      // an initialized lambda.
      cra.a(null, null, 0L, 0L, 0.0F, 0.0F, null,
         `ComposableSingletons$ThemeColorsScreenKt`.`lambda$-270711138`, composer,
         12582912, 127)
   }, false, -1959750567)
}
