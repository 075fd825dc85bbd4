/*
 * Presents VastParser.parseNonLinears as a one-argument function that maps a nullable Node to
 * NonLinearAds by calling that method on p0.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.NonLinearAds
import kotlin.jvm.functions.Function1
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches Function1, and the signature string must keep naming the Node parameter and the
 * NonLinearAds return type.
 */
private class VastParserParseNonLinears1(p0: Any?) :
    Function1<Node?, NonLinearAds>, FunctionReferenceImpl(1, p0, VastParser::class.java, "parseNonLinears", "parseNonLinears(Lorg/w3c/dom/Node;)Lcz/obrirel/ads/vast/model/NonLinearAds;", 0) {
    override fun invoke(p1: Node?): NonLinearAds {
        return (this.receiver as VastParser).parseNonLinears(p1)
    }
}
