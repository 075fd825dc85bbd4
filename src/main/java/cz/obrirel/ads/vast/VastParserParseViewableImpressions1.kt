package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.ViewableImpression
import kotlin.jvm.functions.Function1
import org.w3c.dom.Node
import unnamed.jc4

/**
 * Arity 1 and the descriptor must both change if parseViewableImpressions gains a parameter.
 */
private class VastParserParseViewableImpressions1(p0: Any?) :
    Function1<Node?, ViewableImpression>, jc4(1, 0, VastParser::class.java, p0, "parseViewableImpressions", "parseViewableImpressions(Lorg/w3c/dom/Node;)Lcz/obrirel/ads/vast/model/ViewableImpression;") {
    override fun invoke(p1: Node?): ViewableImpression {
        return (this.receiver as VastParser).parseViewableImpressions(p1)
    }
}
