/*
 * Presents a VastParser's parseSznAdNode as a Function1 from a nullable node to a nullable
 * Extension.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Extension
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor mirrors invoke's signature.
 */
private class VastParserParseSznAdNodeRef212(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    VastParser::class.java,
    "parseSznAdNode",
    "parseSznAdNode(Lorg/w3c/dom/Node;)Lcz/obrirel/vast/model/Extension;",
    0
) , Function1<Node?, Extension?> {
    /**
     * Casts the receiver, then delegates unchanged.
     */
    override fun invoke(p1: Node?): Extension? {
        return (this.receiver as VastParser).parseSznAdNode(p1)
    }

}
