/*
 * Holds one shared composable lambda that receives a BackgroundBoxScope and emits nothing, so
 * every caller that needs empty box content reuses this single instance instead of building its
 * own.
 */
package cz.obrirel.podcast.compose.components.player

import unnamed.BackgroundBoxScope
import unnamed.ComposableLambdaHolder
import unnamed.ScopedComposableLambda
import unnamed.UiComposer
import unnamed.UiComposerImpl

object `ComposableSingletons$PlayerBackgroundBoxKt` {
    // Empty box content; only skips the group when nothing changed
    internal val `lambda$282312289`: ScopedComposableLambda =
        ComposableLambdaHolder({ _: BackgroundBoxScope, composer: UiComposer, changed: Int ->
            val composerImpl = composer as UiComposerImpl
            if (!composerImpl.shouldRun(changed and 1, (changed and 0x11) != 16)) {
                composerImpl.skipGroup()
            }
        }, false, 282312289)
}
