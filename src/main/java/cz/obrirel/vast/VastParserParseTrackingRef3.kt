/*
 * Makes a VastParser's parseTracking usable as a function value from a nullable node to Tracking
 * entries.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Tracking
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity and descriptor match invoke's signature.
 */
private class VastParserParseTrackingRef3(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    VastParser::class.java,
    "parseTracking",
    "parseTracking(Lorg/w3c/dom/Node;)Ljava/util/List;",
    0
) , Function1<Node?, List<Tracking>> {
    /**
     * Forwards the node and returns the parser's list.
     */
    override fun invoke(p1: Node?): List<Tracking> {
        return (this.receiver as VastParser).parseTracking(p1)
    }

}
