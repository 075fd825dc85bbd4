/*
 * Wraps a VastParser's parseImpression as a function value from a nullable DOM Node to a nullable
 * list of Impression.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Impression
import kotlin.jvm.internal.FunctionReference
import org.w3c.dom.Node

// Bound reference to VastParser.parseImpression.
internal class ParseImpressionRef3(receiver: Any?) : FunctionReference(
        1,
        receiver,
        VastParser::class.java,
        "parseImpression",
        "parseImpression(Lorg/w3c/dom/Node;)Ljava/util/List;",
        0
), Function1<Node?, List<Impression>?> {

    /**
     * The cast to VastParser happens at call time, so a null or wrong receiver fails here and not
     * at construction.
     */
    override fun invoke(node: Node?): List<Impression>? = (receiver as VastParser).parseImpression(node)
}
