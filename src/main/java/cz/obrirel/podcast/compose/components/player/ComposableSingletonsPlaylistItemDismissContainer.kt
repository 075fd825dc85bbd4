/*
 * Holds two shared composable lambdas for dismiss-container content, each emitting a box layout
 * node by hand with the text "Swipe to dismiss me" inside. The first box fills the width, has
 * PodcastTheme's white colour as background with BasicShapes.DEFAULT, and has padding 16; the
 * second has only full width and padding 16. Each body first gathers the measure policy, key hash,
 * local values and materialized modifier. It then starts the node, sets those values on it and
 * emits the text before ending the node.
 */
package cz.obrirel.podcast.compose.components.player

import cz.obrirel.podcast.compose.theme.PodcastTheme
import unnamed.Alignments
import unnamed.BackgroundModifiers
import unnamed.BasicShapes
import unnamed.BoxLayout
import unnamed.ComposableLambdaHolder
import unnamed.ComposedModifiers
import unnamed.DismissContentScope
import unnamed.NodeUpdater
import unnamed.PaddingModifiers
import unnamed.ScopedComposableLambda
import unnamed.SizeModifiers
import unnamed.TextComponents
import unnamed.UiComposer
import unnamed.UiComposerImpl
import unnamed.UiModifier
import unnamed.UiNodeOps

object `ComposableSingletons$PlaylistItemDismissContainerKt` {
    internal val `lambda$1707338900`: ScopedComposableLambda =
        ComposableLambdaHolder({ _: DismissContentScope, composer: UiComposer, changed: Int ->
            val composerImpl = composer as UiComposerImpl
            if (composerImpl.shouldRun(changed and 1, (changed and 0x11) != 16)) {
                // The modifiers chain from the inside out: fill width first, then background, then
                // padding, so the padding comes after the background in the chain.
                val modifier = PaddingModifiers.withPadding(
                    BackgroundModifiers.withBackground(
                        SizeModifiers.fillWidth(UiModifier.EMPTY, 1.0f),
                        PodcastTheme.getColors(composerImpl, 6).white,
                        BasicShapes.DEFAULT
                    ),
                    16
                )
                val measurePolicy = BoxLayout.measurePolicy(Alignments.BOX_ALIGNMENT, false)
                val keyHash = composerImpl.keyHash.hashCode()
                val localValues = composerImpl.localValues()
                // The modifier is materialized against this composer before the node starts, and
                // that materialized value is what SET_MODIFIER receives below.
                val materialized = ComposedModifiers.materialize(composerImpl, modifier)
                val factory = UiNodeOps.CONSTRUCTOR
                // Emits the box layout node by hand
                composerImpl.startNode()
                // isInserting chooses the path: a new node is created from the factory while
                // inserting, otherwise the existing node is reused and only the values below are
                // set on it.
                if (composerImpl.isInserting) {
                    composerImpl.createNode(factory)
                } else {
                    composerImpl.reuseNode()
                }
                // These updates sit between startNode and endNode so they apply to the node just
                // created or reused; measure policy, local values and key hash are set before the
                // modifier.
                NodeUpdater.setValue(composerImpl, measurePolicy, UiNodeOps.SET_MEASURE_POLICY)
                NodeUpdater.setValue(composerImpl, localValues, UiNodeOps.SET_LOCAL_VALUES)
                NodeUpdater.setKeyHash(composerImpl, keyHash, UiNodeOps.SET_KEY_HASH)
                NodeUpdater.applyUpdate(composerImpl, UiNodeOps.NODE_UPDATE)
                NodeUpdater.setValue(composerImpl, materialized, UiNodeOps.SET_MODIFIER)
                // The text is emitted while the node is still open, so it becomes the box's child.
                TextComponents.text(
                    "Swipe to dismiss me", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composerImpl, 6, 0, 262142
                )
                // Closes the node opened by startNode, after the text has been placed inside it.
                composerImpl.endNode(true)
            } else {
                composerImpl.skipGroup()
            }
        }, false, 1707338900)

    internal val `lambda$_1570523987`: ScopedComposableLambda =
        ComposableLambdaHolder({ _: DismissContentScope, composer: UiComposer, changed: Int ->
            val composerImpl = composer as UiComposerImpl
            if (composerImpl.shouldRun(changed and 1, (changed and 0x11) != 16)) {
                // Same construction as lambda$1707338900 but without the background modifier, so
                // only full width and padding 16 apply.
                val modifier = PaddingModifiers.withPadding(SizeModifiers.fillWidth(UiModifier.EMPTY, 1.0f), 16)
                val measurePolicy = BoxLayout.measurePolicy(Alignments.BOX_ALIGNMENT, false)
                val keyHash = composerImpl.keyHash.hashCode()
                val localValues = composerImpl.localValues()
                val materialized = ComposedModifiers.materialize(composerImpl, modifier)
                val factory = UiNodeOps.CONSTRUCTOR
                // Emits the box layout node by hand
                composerImpl.startNode()
                // As in the first lambda, the node is created only while inserting and reused on
                // later passes.
                if (composerImpl.isInserting) {
                    composerImpl.createNode(factory)
                } else {
                    composerImpl.reuseNode()
                }
                NodeUpdater.setValue(composerImpl, measurePolicy, UiNodeOps.SET_MEASURE_POLICY)
                NodeUpdater.setValue(composerImpl, localValues, UiNodeOps.SET_LOCAL_VALUES)
                NodeUpdater.setKeyHash(composerImpl, keyHash, UiNodeOps.SET_KEY_HASH)
                NodeUpdater.applyUpdate(composerImpl, UiNodeOps.NODE_UPDATE)
                NodeUpdater.setValue(composerImpl, materialized, UiNodeOps.SET_MODIFIER)
                TextComponents.text(
                    "Swipe to dismiss me", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composerImpl, 6, 0, 262142
                )
                // Closes the node opened above once its text child is emitted.
                composerImpl.endNode(true)
            } else {
                composerImpl.skipGroup()
            }
        }, false, -1570523987)
}
