/*
 * Adapts a bound VastParser's parseViewableImpressions into a one-argument function of a nullable
 * node.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.ViewableImpression
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the descriptor match invoke's single node parameter.
 */
private class VastParserParseViewableImpressionsRef1(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    VastParser::class.java,
    "parseViewableImpressions",
    "parseViewableImpressions(Lorg/w3c/dom/Node;)Lcz/obrirel/vast/model/ViewableImpression;",
    0
) , Function1<Node?, ViewableImpression?> {
    /**
     * A null ViewableImpression from the parser passes straight through.
     */
    override fun invoke(p1: Node?): ViewableImpression? {
        return (this.receiver as VastParser).parseViewableImpressions(p1)
    }

}
