/*
 * Makes a VastParser's parsePricing usable as a Function2 taking a nullable node and an AdWrap.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.Pricing
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Its descriptor must agree with invoke's two parameters and Pricing result.
 */
private class VastParserParsePricingRef2(receiver: Any?) : FunctionReferenceImpl(
    2,
    receiver,
    VastParser::class.java,
    "parsePricing",
    "parsePricing(Lorg/w3c/dom/Node;Lcz/obrirel/vast/model/AdWrap;)Lcz/obrirel/vast/model/Pricing;",
    0
) ,Function2<Node?, AdWrap, Pricing> {
    /**
     * Casts the receiver to VastParser, then forwards both arguments.
     */
    override fun invoke(p1: Node?, p2: AdWrap): Pricing {
        return (this.receiver as VastParser).parsePricing(p1, p2)
    }

}
