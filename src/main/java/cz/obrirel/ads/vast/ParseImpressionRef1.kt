/*
 * Binds a VastParser's parseImpression as a one-argument function value from a nullable DOM Node
 * to a nullable list of Impression.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Impression
import kotlin.jvm.internal.FunctionReference
import org.w3c.dom.Node

// Bound reference to VastParser.parseImpression.
internal class ParseImpressionRef1(receiver: Any?) : FunctionReference(
        1,
        receiver,
        VastParser::class.java,
        "parseImpression",
        "parseImpression(Lorg/w3c/dom/Node;)Ljava/util/List;",
        0
), Function1<Node?, List<Impression>?> {

    /**
     * Returns parseImpression's result unchanged; the receiver is cast on each call, so a wrong
     * type fails only here.
     */
    override fun invoke(node: Node?): List<Impression>? = (receiver as VastParser).parseImpression(node)
}
