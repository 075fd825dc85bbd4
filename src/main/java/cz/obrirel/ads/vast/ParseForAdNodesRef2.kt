/*
 * Wraps a VastParser as a suspending three-argument function value that forwards a node, an
 * optional AdWrap and an Int to parseForAdNodes.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdWrap
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseForAdNodesRef2(
    receiver: Any?,
) : FunctionReferenceImpl(4, receiver, VastParser::class.java, "parseForAdNodes", "parseForAdNodes(Lorg/w3c/dom/Node;Lcz/obrirel/ads/vast/model/AdWrap;ILkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (Node?, AdWrap?, Int) -> Any? {
    override suspend fun invoke(p1: Node?, p2: AdWrap?, p3: Int): Any? = (receiver as VastParser).parseForAdNodes(p1, p2, p3)
}
