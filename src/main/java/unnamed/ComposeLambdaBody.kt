/*
 * Implements the three-argument nb4 invoke as a switch on kind. Kinds 0 and 1 forward the three
 * stored values and the three call arguments to invokeEmptyPanelItem or
 * SecretPreferencesFragment.showNhpLineHeightMenu, and each branch casts the fields to the types
 * its callee expects. Any other kind runs an inline body that builds a node from two animated
 * values and a title. In that body each cached object is read through p.L(). It is rebuilt and
 * stored with p.i0 when an input check reports true or the value read is gs1.a.
 */
package unnamed

import cz.obrirel.sbrowser.panels.refaktor.browserhistory.BrowserHistoryState
import cz.obrirel.sbrowser.panels.refaktor.browserhistory.invokeEmptyPanelItem
import cz.obrirel.sbrowser.preferences.SecretPreferencesFragment

class ComposeLambdaBody(
    @JvmField val pop: Any?,
    @JvmField val tab: Any?,
    @JvmField val browserHistoryState: Any?,
    @JvmField val kind: Int,
) : nb4 {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> return invokeEmptyPanelItem(
                pop as BrowserHistoryState,
                tab as Function1<*, *>,
                browserHistoryState as Function1<*, *>,
                p1 as x36,
                p2 as hs1,
                p3 as Int,
            )
            1 -> return SecretPreferencesFragment.showNhpLineHeightMenu(
                pop as List<*>,
                tab as SecretPreferencesFragment,
                browserHistoryState as cf7,
                p1 as um1,
                p2 as hs1,
                p3 as Int,
            )
            else -> {
                // In this branch pop is a list, tab a tn3, browserHistoryState the title, p1 the
                // content lambda, p2 the composer and p3 the incoming flag bits.
                val theme = pop as ArrayList<*>
                val preference = tab as tn3
                val title = browserHistoryState as String
                val click = p1 as Function2<*, *, *>
                val composer = p2 as hs1
                var dirty = p3 as Int

                // Change flags of the content lambda
                if ((dirty and 6) == 0) {
                    // When bits 1 and 2 are both clear, they are filled from p.h(click): 4 if it
                    // reports true, otherwise 2. For example, dirty 0 becomes 4 or 2.
                    dirty = dirty or if ((composer as ps1).h(click)) 4 else 2
                }
                // Mask 0x13 keeps bits 0, 1 and 4. The result is false only when bits 1 and 4 are
                // set and bit 0 is clear: dirty 18 gives false, while dirty 2 or 4 gives true.
                val changed = (dirty and 0x13) != 18
                val p = composer as ps1
                // The body runs only when p.O accepts the low bit and changed; otherwise p.R() is
                // called.
                if (p.O(dirty and 1, changed)) {
                    // c is 0 when zc6.a(theme) has exactly one element and 75 otherwise. It
                    // becomes the second qgb argument for both animation specs.
                    val c = if (zc6.a(theme).size != 1) 75 else 0
                    val key2 = qgb(150, c, z63.c)
                    val boolean = p.h(null) or p.h(preference)
                    var iTestContent = p.L()
                    val b = gs1.a
                    if (boolean || iTestContent === b) {
                        iTestContent = gq7(preference, 29)
                        p.i0(iTestContent)
                    }
                    val onFinished = iTestContent as Function0<*>

                    // This value is created once from 0.0f and then reused, because it is rebuilt
                    // only when the value read is gs1.a.
                    var remembered = p.L()
                    if (remembered === b) {
                        remembered = c62.d(0.0f)
                        p.i0(remembered)
                    }
                    val cancelAnimation = remembered as pq
                    val topBarState3 = true
                    val boolean5 = p.h(cancelAnimation) or p.g(true) or p.h(key2) or p.f(onFinished)
                    var key = p.L()
                    if (boolean5 || key === b) {
                        key = h1(cancelAnimation, true, key2, onFinished, null, 4)
                        p.i0(key)
                    }
                    znc.d(p, topBarState3, key as Function2<*, *, *>)
                    val cancelAnimationState = cancelAnimation.c

                    val c2 = z63.a
                    val c3 = qgb(150, c, c2)
                    var iTestContent2 = p.L()
                    if (iTestContent2 === b) {
                        // Starts at 0.8f and, like the first value, has no input checks, so it
                        // survives later calls.
                        iTestContent2 = c62.d(0.8f)
                        p.i0(iTestContent2)
                    }
                    val isPlaying = iTestContent2 as pq
                    val wrapContent3 = true
                    val boolean2 = p.h(isPlaying) or p.g(true) or p.h(c3)
                    var iTestContent3 = p.L()
                    if (boolean2 || iTestContent3 === b) {
                        val effect = ag9(isPlaying, true, c3, null, 2)
                        p.i0(effect)
                        iTestContent3 = effect
                    }
                    znc.d(p, wrapContent3, iTestContent3 as Function2<*, *, *>)
                    val isPlayingState = isPlaying.c

                    // The first two floats read the same isPlayingState value, and the third comes
                    // from cancelAnimationState. All three go to n1d.d with 0.0f as the next
                    // argument.
                    val emailAddress2 = (isPlayingState.e.value as Number).toFloat()
                    val onBackClick = (isPlayingState.e.value as Number).toFloat()
                    val boolean4 = (cancelAnimationState.e.value as Number).toFloat()
                    val toolbarData2 = n1d.d(q97.d, emailAddress2, onBackClick, boolean4, 0.0f, null, 131064)

                    val delta4 = p.g(true) or p.f(title) or p.h(null)
                    var toolbarData3 = p.L()
                    if (delta4 || toolbarData3 === b) {
                        toolbarData3 = og8(3, title, true)
                        p.i0(toolbarData3)
                    }
                    val semanticsModifier = nv9.a(toolbarData2, false, toolbarData3 as Function1<*, *>)
                    val top2 = RememberHelper.d(Dimens.boxAlignment, false)
                    val hashCode = p.T.hashCode()
                    val runnable7 = p.l()
                    val chunk3 = ContentLayout.f(p, semanticsModifier)
                    val innerContent2 = ComposeUiNodeSetters.b
                    // The node steps run in a fixed order: p.b0, then p.k with the factory when
                    // p.S is true or p.l0 otherwise, then the NodeUpdater.f setters.
                    p.b0()
                    if (p.S) {
                        p.k(innerContent2)
                    } else {
                        p.l0()
                    }
                    NodeUpdater.f(p, top2, ComposeUiNodeSetters.e)
                    NodeUpdater.f(p, runnable7, ComposeUiNodeSetters.d)
                    val message4 = ComposeUiNodeSetters.f
                    // The hash is written through Strings.v when p.S is true or when p.L() differs
                    // from it.
                    if (p.S || p.L() != hashCode) {
                        Strings.v(hashCode, p, hashCode, message4)
                    }
                    NodeUpdater.f(p, chunk3, ComposeUiNodeSetters.c)
                    // Passes bits 1 to 3 of dirty along with click.
                    HashUtil.y(dirty and 0xe, click, p, true)
                } else {
                    p.R()
                }
                return Unit
            }
        }
    }
}
