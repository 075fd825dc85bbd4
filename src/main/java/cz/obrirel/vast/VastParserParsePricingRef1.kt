/*
 * Adapts a bound VastParser's parsePricing into a two-argument function of a nullable node and an
 * AdWrap.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.Pricing
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 matches invoke; the descriptor names both parameter types.
 */
private class VastParserParsePricingRef1(receiver: Any?) : FunctionReferenceImpl(
    2,
    receiver,
    VastParser::class.java,
    "parsePricing",
    "parsePricing(Lorg/w3c/dom/Node;Lcz/obrirel/vast/model/AdWrap;)Lcz/obrirel/vast/model/Pricing;",
    0
),Function2<Node?, AdWrap, Pricing>  {
    /**
     * The Pricing result is non-null in this declared type.
     */
    override fun invoke(p1: Node?, p2: AdWrap): Pricing {
        return (this.receiver as VastParser).parsePricing(p1, p2)
    }

}
