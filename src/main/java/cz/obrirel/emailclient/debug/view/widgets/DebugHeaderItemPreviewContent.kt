/*
 * Renders a preview of DebugHeaderItem with a sample HttpRequestStats, the filter list ALL,
 * Network and Debug, and ALL selected. invoke may return early. Otherwise it caches four handler
 * lambdas in composer slots and passes them with the sample data to DebugHeaderItem. The three
 * no-argument handlers and the filter callback all lead to empty methods, so interacting with the
 * preview changes nothing.
 */
package cz.obrirel.emailclient.debug.view.widgets

import cz.obrirel.emailclient.debug.logger.HttpRequestStats
import unnamed.gs1
import unnamed.hs1
import unnamed.ps1
import unnamed.si3

internal object DebugHeaderItemPreviewContent : Function2<hs1, Int, Unit> {
    fun onFirstAction() {}
    fun onSecondAction() {}
    fun onThirdAction() {}
    fun selectedFilterChanged(filter: String) {}

    override fun invoke(
        composer: hs1,
        changed: Int
    ) {
        // Same early-return check as the event preview: only when changed and 3 equals 2 and A()
        // is true does it call R() and stop.
        if ((changed and 3) == 2) {
            val composerImpl = composer as ps1
            if (composerImpl.A()) {
                composerImpl.R()
                return
            }
        }
        val stats = HttpRequestStats(10, 111L, 222L)
        // listOf over the spread array yields a read-only list despite the variable name; its
        // "ALL" entry matches the selected value passed below.
        val mutableList = listOf(*arrayOf("ALL", "Network", "Debug"))
        val composerImpl = composer as ps1
        // Each handler is cached the same way: the slot value is compared by identity with gs1.a,
        // and a new lambda is stored through i0 only on a match. The first slot reads L() after X,
        // while slots two to four get their value from si3.g with false and the same key.
        composerImpl.X(1849434622)
        var rememberedValue = composerImpl.L()
        val figureOutComposition = gs1.a
        if (rememberedValue === figureOutComposition) {
            rememberedValue = { onFirstAction() }
            composerImpl.i0(rememberedValue)
        }
        val function0 = rememberedValue as Function0<Unit>
        var rememberedValue2 = si3.g(composerImpl, false, 1849434622)
        if (rememberedValue2 === figureOutComposition) {
            rememberedValue2 = { onSecondAction() }
            composerImpl.i0(rememberedValue2)
        }
        val function02 = rememberedValue2 as Function0<Unit>
        var rememberedValue3 = si3.g(composerImpl, false, 1849434622)
        if (rememberedValue3 === figureOutComposition) {
            rememberedValue3 = { onThirdAction() }
            composerImpl.i0(rememberedValue3)
        }
        val function03 = rememberedValue3 as Function0<Unit>
        var rememberedValue4 = si3.g(composerImpl, false, 1849434622)
        if (rememberedValue4 === figureOutComposition) {
            rememberedValue4 = { filter: String -> selectedFilterChanged(filter) }
            composerImpl.i0(rememberedValue4)
        }
        val function1 = rememberedValue4 as Function1<String, Unit>
        composerImpl.p(false)
        // Argument order matters here: the three no-argument lambdas go to onFirstAction,
        // onSecondAction and onThirdAction in that order, followed by the filter callback.
        DebugHeaderItem(
            stats,
            "ALL",
            mutableList,
            function0,
            function02,
            function03,
            function1,
            composerImpl,
            1797552
        )
    }
}
