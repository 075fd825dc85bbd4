/*
 * Exposes a bound VastParser's parseTracking as a Function1 over a nullable node.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Tracking
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor shows a Node argument and List result.
 */
private class VastParserParseTrackingRef23(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    VastParser::class.java,
    "parseTracking",
    "parseTracking(Lorg/w3c/dom/Node;)Ljava/util/List;",
    0
) , Function1<Node?, List<Tracking>> {
    /**
     * Casts the receiver to VastParser, then delegates.
     */
    override fun invoke(p1: Node?): List<Tracking> {
        return (this.receiver as VastParser).parseTracking(p1)
    }

}
