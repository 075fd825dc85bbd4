/*
 * Holds three shared composable lambdas that each draw PlayerPlaybackButton with actions from
 * previewPlayerScreenActions, differing only in the first argument: true, false or null. Each runs
 * its body when shouldRun allows and otherwise skips its group, and none of them takes outside
 * input.
 */
package cz.obrirel.podcast.compose.components.player

import unnamed.ComposableLambdaHolder
import unnamed.UiComposer
import unnamed.UiComposerImpl

object `ComposableSingletons$PlayerPlaybackButtonKt` {
    internal val `lambda$_1664283617`: (UiComposer, Int) -> Unit =
        ComposableLambdaHolder({ composer: UiComposer, changed: Int ->
            val composerImpl = composer as UiComposerImpl
            if (composerImpl.shouldRun(changed and 1, (changed and 3) != 2)) {
                // The null third argument and the flags 6 and 4 are the same in all three lambdas;
                // only the leading value changes.
                PlayerPlaybackButton(true, previewPlayerScreenActions(composerImpl, 0), null, composerImpl, 6, 4)
            } else {
                composerImpl.skipGroup()
            }
        }, false, -1664283617)

    internal val `lambda$1046608429`: (UiComposer, Int) -> Unit =
        ComposableLambdaHolder({ composer: UiComposer, changed: Int ->
            val composerImpl = composer as UiComposerImpl
            if (composerImpl.shouldRun(changed and 1, (changed and 3) != 2)) {
                PlayerPlaybackButton(false, previewPlayerScreenActions(composerImpl, 0), null, composerImpl, 6, 4)
            } else {
                composerImpl.skipGroup()
            }
        }, false, 1046608429)

    internal val `lambda$_1095536908`: (UiComposer, Int) -> Unit =
        ComposableLambdaHolder({ composer: UiComposer, changed: Int ->
            val composerImpl = composer as UiComposerImpl
            if (composerImpl.shouldRun(changed and 1, (changed and 3) != 2)) {
                // null is passed where the other two lambdas pass true or false, so this one
                // covers the third value of that nullable argument.
                PlayerPlaybackButton(null, previewPlayerScreenActions(composerImpl, 0), null, composerImpl, 6, 4)
            } else {
                composerImpl.skipGroup()
            }
        }, false, -1095536908)
}
