/*
 * A composable content lambda that emits one box layout node. The box has start, top and end
 * padding, a fixed size and centered alignment. Inside it, painter is composed with color as the
 * content color and the body typography as the text style. p2 carries the change flags, and when
 * the composer reports nothing to execute the whole group is skipped.
 */
package unnamed

import kotlin.jvm.functions.Function2

class PaddedContentLambda(val endPadding: Float, val color: Long, val painter: ContentTheme) :
    Function2<Composer?, Int, Unit> {
    override fun invoke(p1: Composer?, p2: Int) {
        // The lowest flag bit is passed along, together with whether the low two bits differ from
        // 2.
        if ((p1 as ComposerImpl).shouldExecute(p2 and 1, p2 and 3 != 2)) {
            val paddedModifier = PaddingModifiers.padding(
                ModifierRoot.INSTANCE,
                PaddedContentDefaults.startPadding,
                PaddedContentDefaults.topPadding,
                endPadding,
                8
            )
            val boxModifier = SizeModifiers.size(paddedModifier, PaddedContentDefaults.size)
            val boxMeasurePolicy = BoxLayouts.measurePolicy(Alignments.CENTER, false)
            val hashCode = p1.compositeKeyHash.hashCode()
            val composeComposition = p1.currentLocalMap()
            val boxModifierResult = ModifierMaterializer.materialize(p1, boxModifier)
            // This reusable node is closed by end(true) further down.
            p1.startReusableNode()
            if (p1.inserting) {
                // A new node is created only while inserting; otherwise the existing node is
                // reused.
                p1.createNode(UiNodeOps.nodeFactory)
            } else {
                p1.useNode()
            }
            NodeUpdater.set(p1, boxMeasurePolicy, UiNodeOps.setMeasurePolicy)
            NodeUpdater.set(
                p1,
                composeComposition,
                UiNodeOps.setLocals
            )
            // The key hash is written only on insertion or when the remembered value differs from
            // the current hash.
            if (p1.inserting || p1.rememberedValue() != hashCode) {
                StringBuilderHelper.updateKeyHash(hashCode, p1, hashCode, UiNodeOps.setKeyHash)
            }
            NodeUpdater.set(p1, boxModifierResult, UiNodeOps.setModifier)
            val textStyle = TypographyResolver.resolve(TextStyleTokens.BODY, p1)
            // painter is composed inside these provided locals.
            LocalProviders.provide(
                arrayOf(
                    ColorLocals.provide(color, ContentColorLocal.local),
                    TextStyleLocal.local.provides(textStyle)
                ),
                painter, p1, 8
            )
            p1.end(true)
        } else {
            (p1 as ComposerImpl).skipToGroupEnd()
        }
    }
}
