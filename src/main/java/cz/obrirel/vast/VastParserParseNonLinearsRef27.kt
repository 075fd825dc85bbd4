/*
 * Turns a VastParser's parseNonLinears into a Function1 from a nullable node to nullable
 * NonLinearAds.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.NonLinearAds
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor string mirrors invoke's parameter and return types.
 */
private class VastParserParseNonLinearsRef27(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    VastParser::class.java,
    "parseNonLinears",
    "parseNonLinears(Lorg/w3c/dom/Node;)Lcz/obrirel/vast/model/NonLinearAds;",
    0
) , Function1<Node?, NonLinearAds?> {
    /**
     * Casts the stored receiver to VastParser and delegates.
     */
    override fun invoke(p1: Node?): NonLinearAds? {
        return (this.receiver as VastParser).parseNonLinears(p1)
    }

}
