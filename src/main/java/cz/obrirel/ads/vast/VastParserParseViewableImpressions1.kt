/*
 * Exposes parseViewableImpressions, bound to the receiver p0, as a one-argument function that maps
 * a nullable Node to a ViewableImpression.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.ViewableImpression
import kotlin.jvm.functions.Function1
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches Function1. The name and signature strings identify parseViewableImpressions and
 * must stay in step with its parameter and return type.
 */
private class VastParserParseViewableImpressions1(p0: Any?) :
    Function1<Node?, ViewableImpression>, FunctionReferenceImpl(1, p0, VastParser::class.java, "parseViewableImpressions", "parseViewableImpressions(Lorg/w3c/dom/Node;)Lcz/obrirel/ads/vast/model/ViewableImpression;", 0) {
    override fun invoke(p1: Node?): ViewableImpression {
        return (this.receiver as VastParser).parseViewableImpressions(p1)
    }
}
