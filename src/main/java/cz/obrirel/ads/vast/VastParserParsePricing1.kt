/*
 * Binds p0 to parsePricing and offers it as a two-argument function that takes a nullable Node and
 * an AdWrap and returns that method's Pricing.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdWrap
import cz.obrirel.ads.vast.model.Pricing
import kotlin.jvm.functions.Function2
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 matches Function2. The signature string lists the Node and AdWrap parameters and the
 * Pricing return type.
 */
private class VastParserParsePricing1(p0: Any?) :
    Function2<Node?, AdWrap, Pricing>, FunctionReferenceImpl(2, p0, VastParser::class.java, "parsePricing", "parsePricing(Lorg/w3c/dom/Node;Lcz/obrirel/ads/vast/model/AdWrap;)Lcz/obrirel/ads/vast/model/Pricing;", 0) {
    override fun invoke(p1: Node?, p2: AdWrap): Pricing {
        return (this.receiver as VastParser).parsePricing(p1, p2)
    }
}
