/*
 * Holds parseImpression of the VastParser passed as receiver as a Function1 taking a nullable Node
 * and giving a nullable Impression list.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Impression
import kotlin.jvm.internal.FunctionReference
import org.w3c.dom.Node

// Bound reference to VastParser.parseImpression.
internal class ParseImpressionRef2_2(receiver: Any?) : FunctionReference(
        1,
        receiver,
        VastParser::class.java,
        "parseImpression",
        "parseImpression(Lorg/w3c/dom/Node;)Ljava/util/List;",
        0
), Function1<Node?, List<Impression>?> {

    /**
     * Forwards the node, null included, and returns the list as is; a non-VastParser receiver
     * throws on the cast.
     */
    override fun invoke(node: Node?): List<Impression>? = (receiver as VastParser).parseImpression(node)
}
