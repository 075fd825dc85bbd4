/*
 * Holds a shared composable lambda that shows PlayerComponent inside a shared-transition layout
 * and an animated visibility block whose visible flag is the literal true. Control runs from the
 * lambda into SharedTransitionLayouts.layout, whose content calls sharedTransitionContent, which
 * in turn hands animatedPlayerContent to animatedVisibility. animatedPlayerContent builds its own
 * data from previewPlayerStatePlaying and previewPlayerScreenActions, so the lambda needs nothing
 * but the composer and change bits. Both the shared-transition scope and the visibility scope are
 * passed down to PlayerComponent along with the modifier.
 */
package cz.obrirel.podcast.compose.components.player

import cz.obrirel.podcast.compose.components.player.params.IPlayerActions
import cz.obrirel.podcast.compose.state.player.BaseInfo
import unnamed.AnimatedVisibilities
import unnamed.AnimatedVisibilityContentScope
import unnamed.ComposableLambdaHolder
import unnamed.ComposableLambdas
import unnamed.ComposerConstants
import unnamed.SharedTransitionLayoutScope
import unnamed.SharedTransitionLayouts
import unnamed.UiComposer
import unnamed.UiComposerImpl
import unnamed.UiModifier

object `ComposableSingletons$PlayerComponentKt` {
    internal val `lambda$_457393401`: (UiComposer, Int) -> Unit =
        ComposableLambdaHolder({ composer: UiComposer, changed: Int ->
            val composerImpl = composer as UiComposerImpl
            if (composerImpl.shouldRun(changed and 1, (changed and 3) != 2)) {
                // The scope lambda is obtained through rememberLambda under its own key and this
                // composer, and that result is what layout receives as content.
                val content = ComposableLambdas.rememberLambda(
                    -209548919,
                    { scope: SharedTransitionLayoutScope, innerComposer: UiComposer, innerChanged: Int ->
                        sharedTransitionContent(UiModifier.EMPTY, scope, innerComposer, innerChanged)
                    },
                    composerImpl
                )
                SharedTransitionLayouts.layout(UiModifier.EMPTY, content, composerImpl, 54, 0)
            } else {
                composerImpl.skipGroup()
            }
        }, false, -457393401)

    private fun sharedTransitionContent(
        modifier: UiModifier,
        sharedTransitionScope: SharedTransitionLayoutScope,
        composer: UiComposer,
        changed: Int
    ) {
        val composerImpl = composer as UiComposerImpl
        var dirty = changed
        // When the bits under mask 6 are all zero, the composer is asked about the scope: 4 if it
        // changed, 2 if not. Example: changed = 0 with an unchanged scope gives dirty = 2; 2 and
        // 0x13 is 2, not 18, so shouldRun gets true as its second argument.
        if ((dirty and 6) == 0) {
            dirty = dirty or if (composerImpl.hasChanged(sharedTransitionScope)) 4 else 2
        }
        if (composerImpl.shouldRun(dirty and 1, (dirty and 0x13) != 18)) {
            // The visible flag is the literal true; the three nulls and the trailing 28 go to
            // animatedVisibility's other parameters unchanged.
            AnimatedVisibilities.animatedVisibility(
                true, modifier, null, null, null,
                ComposableLambdas.rememberLambda(
                    397751729,
                    { visibilityScope: AnimatedVisibilityContentScope, innerComposer: UiComposer, innerChanged: Int ->
                        animatedPlayerContent(sharedTransitionScope, modifier, visibilityScope, innerComposer, innerChanged)
                    },
                    composerImpl
                ),
                composerImpl, 196662, 28
            )
        } else {
            composerImpl.skipGroup()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun animatedPlayerContent(
        sharedTransitionScope: SharedTransitionLayoutScope,
        modifier: UiModifier,
        animatedVisibilityScope: AnimatedVisibilityContentScope,
        composer: UiComposer,
        changed: Int
    ) {
        // State and actions come from these helpers rather than from the parameters, so only the
        // scopes and modifier vary between calls.
        val baseInfo: BaseInfo = previewPlayerStatePlaying().baseInfo
        val actions: IPlayerActions = previewPlayerScreenActions(composer, 0)
        val composerImpl = composer as UiComposerImpl
        // No-op callbacks are remembered so they stay the same across recompositions
        val empty = ComposerConstants.EMPTY
        // The two reads must stay in this order: each readRemembered returns the next remembered
        // slot, so swapping or dropping one would hand a different callback to each parameter on
        // later compositions.
        var firstCallback = composerImpl.readRemembered()
        if (firstCallback === empty) {
            firstCallback = {}
            composerImpl.writeRemembered(firstCallback)
        }
        val first = firstCallback as () -> Unit
        var secondCallback = composerImpl.readRemembered()
        if (secondCallback === empty) {
            secondCallback = {}
            composerImpl.writeRemembered(secondCallback)
        }
        // The flag puts changed shifted left by 15 into the 0x70000 range and adds the fixed bits
        // 0x180d80; for changed = 2 that is 0x10000 or 0x180d80, giving 0x190d80.
        PlayerComponent(
            baseInfo, actions, first, secondCallback as () -> Unit, sharedTransitionScope, animatedVisibilityScope,
            modifier, composerImpl, ((changed shl 15) and 0x70000) or 0x180d80, 0
        )
    }
}
