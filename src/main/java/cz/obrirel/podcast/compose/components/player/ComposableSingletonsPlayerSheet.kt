/*
 * Holds shared composable lambdas for the player sheet: one draws a full-width empty box, and two
 * pairs each have a PodcastTheme lambda whose inner lambda draws PlayerSheet. The two pairs differ
 * only in the page, PLAYER or PLAYLIST, and both take their data from previewPlayerViewModel. The
 * wrapping lambdas read the inner fields of this same object only when they run.
 */
package cz.obrirel.podcast.compose.components.player

import cz.obrirel.podcast.compose.theme.PodcastTheme
import unnamed.BoxLayout
import unnamed.ComposableLambdaHolder
import unnamed.SizeModifiers
import unnamed.UiComposer
import unnamed.UiComposerImpl
import unnamed.UiModifier

object `ComposableSingletons$PlayerSheetKt` {
    internal val `lambda$_1456677128`: (UiComposer, Int) -> Unit =
        ComposableLambdaHolder({ composer: UiComposer, changed: Int ->
            val composerImpl = composer as UiComposerImpl
            if (composerImpl.shouldRun(changed and 1, (changed and 3) != 2)) {
                // The box gets only a full-width modifier with fraction 1.0 and no content.
                BoxLayout.box(SizeModifiers.fillWidth(UiModifier.EMPTY, 1.0f), composerImpl, 6)
            } else {
                composerImpl.skipGroup()
            }
        }, false, -1456677128)

    internal val `lambda$_1841382163`: (UiComposer, Int) -> Unit =
        ComposableLambdaHolder({ composer: UiComposer, changed: Int ->
            val composerImpl = composer as UiComposerImpl
            if (composerImpl.shouldRun(changed and 1, (changed and 3) != 2)) {
                // The page is the only argument that differs from lambda$1150886878; the view
                // model comes from previewPlayerViewModel on each run.
                PlayerSheet(
                    null, null, PlayerSheetPage.PLAYER,
                    previewPlayerViewModel(composerImpl, 0), null, composerImpl, 384, 19
                )
            } else {
                composerImpl.skipGroup()
            }
        }, false, -1841382163)

    internal val `lambda$37926970`: (UiComposer, Int) -> Unit =
        ComposableLambdaHolder({ composer: UiComposer, changed: Int ->
            val composerImpl = composer as UiComposerImpl
            if (composerImpl.shouldRun(changed and 1, (changed and 3) != 2)) {
                // false goes to PodcastTheme's first parameter, and the PLAYER sheet lambda from
                // this object is passed in as the lambda argument.
                PodcastTheme(false, `lambda$_1841382163`, composerImpl, 48, 1)
            } else {
                composerImpl.skipGroup()
            }
        }, false, 37926970)

    internal val `lambda$1150886878`: (UiComposer, Int) -> Unit =
        ComposableLambdaHolder({ composer: UiComposer, changed: Int ->
            val composerImpl = composer as UiComposerImpl
            if (composerImpl.shouldRun(changed and 1, (changed and 3) != 2)) {
                PlayerSheet(
                    null, null, PlayerSheetPage.PLAYLIST,
                    previewPlayerViewModel(composerImpl, 0), null, composerImpl, 384, 19
                )
            } else {
                composerImpl.skipGroup()
            }
        }, false, 1150886878)

    internal val `lambda$_1014267925`: (UiComposer, Int) -> Unit =
        ComposableLambdaHolder({ composer: UiComposer, changed: Int ->
            val composerImpl = composer as UiComposerImpl
            if (composerImpl.shouldRun(changed and 1, (changed and 3) != 2)) {
                // Same wrapping as lambda$37926970, here around the PLAYLIST sheet lambda.
                PodcastTheme(false, `lambda$1150886878`, composerImpl, 48, 1)
            } else {
                composerImpl.skipGroup()
            }
        }, false, -1014267925)
}
