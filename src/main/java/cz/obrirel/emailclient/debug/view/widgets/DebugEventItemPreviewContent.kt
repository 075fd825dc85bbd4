/*
 * Renders a preview of two DebugEventItem entries laid out with Arrangement.Top. Each entry is
 * built from a sample DebugEventWithTime that differs from the other only in its first argument.
 * invoke is the entry point: it may return early, and otherwise it opens a layout node. For each
 * item it then caches a formatter lambda and a click lambda in composer slots, and passes a
 * DebugEventViewModel plus the click lambda to DebugEventItem. The empty or fixed-result helper
 * methods are the targets of those cached lambdas, so formatting and clicks in the preview have no
 * side effects.
 */
package cz.obrirel.emailclient.debug.view.widgets

import androidx.compose.foundation.layout.Arrangement

import cz.obrirel.emailclient.debug.logger.DebugEventWithTime
import cz.obrirel.emailclient.debug.logger.DebugMessageEvent
import cz.obrirel.emailclient.debug.viewmodel.DebugEventViewModel
import unnamed.as1
import unnamed.c41
import unnamed.gs1
import unnamed.hb2
import unnamed.hs1
import unnamed.ie2
import unnamed.ps1
import unnamed.q97
import unnamed.rm1
import unnamed.tf4
import unnamed.z8e

internal object DebugEventItemPreviewContent : Function2<hs1, Int, Unit> {
    /**
     * Target of the first item's click lambda; it does nothing, so clicking in the preview has no
     * effect.
     */
    fun onEventClick(model: DebugEventViewModel) {}

    /**
     * Returns the same fixed text whatever timestamp and flag are passed, so the second item's
     * shown date never depends on its event time.
     */
    fun formatEventStamp(timestamp: Long, flag: Boolean): String {
        return "1.1. 2022"
    }

    /**
     * Wired as the second item's click handler and ignores the model it receives.
     */
    fun onEventLongClick(model: DebugEventViewModel) {}

    /**
     * Formatter for the first item; like formatEventStamp it ignores both arguments, so both items
     * show identical date text.
     */
    fun formatEventDate(timestamp: Long, flag: Boolean): String {
        return "1.1. 2022"
    }

    override fun invoke(composer: hs1, changed: Int) {
        // The early return happens only when the low two bits of changed equal 2 and A() returns
        // true; then R() is called and nothing is emitted. For example changed = 6 gives 6 and 3 =
        // 2, so A() is consulted, while changed = 1 gives 1 and always runs the full body.
        if ((changed and 3) == 2) {
            val composerImpl = composer as ps1
            if (composerImpl.A()) {
                composerImpl.R()
                return
            }
        }
        // Emits the layout node that holds both items.
        val measurePolicy = rm1.a(Arrangement.Top, tf4.H0, composer, 0)
        val compositeKeyHash = hb2.b(composer)
        val composerImpl = composer as ps1
        val localMap = composerImpl.l()
        val modifier = ie2.f(composer, q97.d)
        val nodeFactory = as1.b
        composerImpl.b0()
        // When S is true the node factory is passed to k, otherwise l0 is called; the z8e.f calls
        // below run in both branches.
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.l0()
        }
        z8e.f(composer, measurePolicy, as1.e)
        z8e.f(composer, localMap, as1.d)
        val setCompositeKeyHash = as1.f
        // The key hash is written only when S is true or the value from L() differs from the hash
        // computed above.
        if (composerImpl.S || composerImpl.L() != compositeKeyHash) {
            c41.v(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
        }
        z8e.f(composer, modifier, as1.c)

        // Both items share the same sample time and message; only the first constructor argument
        // differs, 0 here and 1 below.
        val event = DebugEventWithTime(0, 1656941956741L, DebugMessageEvent("summary", "data"))
        // Each X and p(false) pair brackets one cached value: L() is compared by identity with
        // gs1.a, and only on a match is a new lambda created and stored through i0, so later
        // passes reuse the same instance.
        composerImpl.X(1849434622)
        var rememberedFormatter = composerImpl.L()
        val empty = gs1.a
        if (rememberedFormatter === empty) {
            rememberedFormatter = { timestamp: Long, flag: Boolean -> formatEventDate(timestamp, flag) }
            composerImpl.i0(rememberedFormatter)
        }
        val formatter = rememberedFormatter as Function2<Long, Boolean, String>
        composerImpl.p(false)
        val model = DebugEventViewModel(event, formatter)
        composerImpl.X(1849434622)
        var rememberedClick = composerImpl.L()
        if (rememberedClick === empty) {
            rememberedClick = { clicked: DebugEventViewModel -> onEventClick(clicked) }
            composerImpl.i0(rememberedClick)
        }
        val onClick = rememberedClick as Function1<DebugEventViewModel, Unit>
        composerImpl.p(false)
        DebugEventItem(model, onClick, composer, 48)

        // The second item repeats the same steps but wires formatEventStamp and onEventLongClick
        // instead.
        val event1 = DebugEventWithTime(1, 1656941956741L, DebugMessageEvent("summary", "data"))
        composerImpl.X(1849434622)
        var rememberedFormatter1 = composerImpl.L()
        if (rememberedFormatter1 === empty) {
            rememberedFormatter1 = { timestamp: Long, flag: Boolean -> formatEventStamp(timestamp, flag) }
            composerImpl.i0(rememberedFormatter1)
        }
        val formatter1 = rememberedFormatter1 as Function2<Long, Boolean, String>
        composerImpl.p(false)
        val model1 = DebugEventViewModel(event1, formatter1)
        composerImpl.X(1849434622)
        var rememberedClick1 = composerImpl.L()
        if (rememberedClick1 === empty) {
            rememberedClick1 = { clicked: DebugEventViewModel -> onEventLongClick(clicked) }
            composerImpl.i0(rememberedClick1)
        }
        val onClick1 = rememberedClick1 as Function1<DebugEventViewModel, Unit>
        composerImpl.p(false)
        DebugEventItem(model1, onClick1, composer, 48)
        composerImpl.p(true)
    }
}
