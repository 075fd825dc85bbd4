/*
 * Holds a shared composable lambda that shows PlaylistComponent inside a shared-transition layout
 * and an animated visibility block whose visible flag is the literal true. Control passes from the
 * lambda into SharedTransitionLayouts.layout, then sharedTransitionContent, then
 * animatedVisibility, which calls animatedPlaylistContent with its visibility scope. The playlist
 * data is the playback taken from previewPlayerStatePlaying's baseInfo, and the actions come from
 * previewPlayerScreenActions, so callers supply only the composer and change bits. Both scopes
 * reach PlaylistComponent together with the modifier.
 */
package cz.obrirel.podcast.compose.components.player

import cz.obrirel.podcast.compose.components.player.params.IPlayerActions
import cz.obrirel.podcast.compose.state.player.Playback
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

object `ComposableSingletons$PlaylistComponentKt` {
    internal val `lambda$227380600`: (UiComposer, Int) -> Unit =
        ComposableLambdaHolder({ composer: UiComposer, changed: Int ->
            val composerImpl = composer as UiComposerImpl
            if (composerImpl.shouldRun(changed and 1, (changed and 3) != 2)) {
                // The scope lambda is obtained through rememberLambda under its own key and this
                // composer, and that result is the content given to layout.
                val content = ComposableLambdas.rememberLambda(
                    -2112240774,
                    { scope: SharedTransitionLayoutScope, innerComposer: UiComposer, innerChanged: Int ->
                        sharedTransitionContent(UiModifier.EMPTY, scope, innerComposer, innerChanged)
                    },
                    composerImpl
                )
                SharedTransitionLayouts.layout(UiModifier.EMPTY, content, composerImpl, 54, 0)
            } else {
                composerImpl.skipGroup()
            }
        }, false, 227380600)

    private fun sharedTransitionContent(
        modifier: UiModifier,
        sharedTransitionScope: SharedTransitionLayoutScope,
        composer: UiComposer,
        changed: Int
    ) {
        val composerImpl = composer as UiComposerImpl
        var dirty = changed
        // If the bits under mask 6 are zero, the composer decides: 4 when the scope changed, 2
        // otherwise. Example: changed = 0 and the scope changed gives dirty = 4; 4 and 0x13 is 4,
        // not 18, so shouldRun's second argument is true.
        if ((dirty and 6) == 0) {
            dirty = dirty or if (composerImpl.hasChanged(sharedTransitionScope)) 4 else 2
        }
        if (composerImpl.shouldRun(dirty and 1, (dirty and 0x13) != 18)) {
            // The visible flag is the literal true; the three nulls and the trailing 28 are passed
            // through to animatedVisibility's other parameters.
            AnimatedVisibilities.animatedVisibility(
                true, modifier, null, null, null,
                ComposableLambdas.rememberLambda(
                    1683096994,
                    { visibilityScope: AnimatedVisibilityContentScope, innerComposer: UiComposer, innerChanged: Int ->
                        animatedPlaylistContent(sharedTransitionScope, modifier, visibilityScope, innerComposer, innerChanged)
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
    private fun animatedPlaylistContent(
        sharedTransitionScope: SharedTransitionLayoutScope,
        modifier: UiModifier,
        animatedVisibilityScope: AnimatedVisibilityContentScope,
        composer: UiComposer,
        changed: Int
    ) {
        // Only the playback part of the state is used, not the whole baseInfo as in the player
        // component.
        val playback: Playback = previewPlayerStatePlaying().baseInfo.playback
        val actions: IPlayerActions = previewPlayerScreenActions(composer, 0)
        val composerImpl = composer as UiComposerImpl
        // The no-op callback is remembered so it stays the same across recompositions
        var callback = composerImpl.readRemembered()
        if (callback === ComposerConstants.EMPTY) {
            callback = {}
            composerImpl.writeRemembered(callback)
        }
        // The flag moves changed left by 12 into the 0xe000 range and adds 0x30180; for changed =
        // 2 that is 0x2000 or 0x30180, giving 0x32180.
        PlaylistComponent(
            playback, actions, callback as () -> Unit, sharedTransitionScope, animatedVisibilityScope, modifier,
            composerImpl, ((changed shl 12) and 0xe000) or 0x30180, 0
        )
    }
}
