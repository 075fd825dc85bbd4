/*
 * Wraps a bound VastParser so its parseNonLinears can be used as a one-argument function of a
 * nullable node.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.NonLinearAds
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches the single node parameter of invoke.
 */
private class VastParserParseNonLinearsRef1(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    VastParser::class.java,
    "parseNonLinears",
    "parseNonLinears(Lorg/w3c/dom/Node;)Lcz/obrirel/vast/model/NonLinearAds;",
    0
) , Function1<Node?, NonLinearAds?> {
    /**
     * A null result from the parser passes through unchanged.
     */
    override fun invoke(p1: Node?): NonLinearAds? {
        return (this.receiver as VastParser).parseNonLinears(p1)
    }

}
