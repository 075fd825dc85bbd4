/*
 * Exposes a VastParser's parseViewableImpressions as a Function1 from a nullable node to a
 * nullable result.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.ViewableImpression
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor string mirrors invoke's parameter and return types.
 */
private class VastParserParseViewableImpressionsRef6(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    VastParser::class.java,
    "parseViewableImpressions",
    "parseViewableImpressions(Lorg/w3c/dom/Node;)Lcz/obrirel/vast/model/ViewableImpression;",
    0
) , Function1<Node?, ViewableImpression?> {
    /**
     * Casts the receiver to VastParser, then returns its result as is.
     */
    override fun invoke(p1: Node?): ViewableImpression? {
        return (this.receiver as VastParser).parseViewableImpressions(p1)
    }

}
