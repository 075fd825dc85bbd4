/*
 * Turns a bound VastParser's parseSznAdNode into a function value taking one nullable node.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Extension
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity and descriptor describe that single-node method.
 */
private class VastParserParseSznAdNodeRef3(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    VastParser::class.java,
    "parseSznAdNode",
    "parseSznAdNode(Lorg/w3c/dom/Node;)Lcz/obrirel/vast/model/Extension;",
    0
) , Function1<Node?, Extension?> {
    /**
     * Returns whatever the parser gives, null included.
     */
    override fun invoke(p1: Node?): Extension? {
        return (this.receiver as VastParser).parseSznAdNode(p1)
    }

}
