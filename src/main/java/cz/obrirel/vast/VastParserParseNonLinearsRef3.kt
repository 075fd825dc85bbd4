/*
 * Presents a bound VastParser's parseNonLinears as a function value taking one nullable node.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.NonLinearAds
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity and descriptor here describe the single-node target method.
 */
private class VastParserParseNonLinearsRef3(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    VastParser::class.java,
    "parseNonLinears",
    "parseNonLinears(Lorg/w3c/dom/Node;)Lcz/obrirel/vast/model/NonLinearAds;",
    0
) , Function1<Node?, NonLinearAds?> {
    /**
     * Null from the parser is returned as is.
     */
    override fun invoke(p1: Node?): NonLinearAds? {
        return (this.receiver as VastParser).parseNonLinears(p1)
    }

}
