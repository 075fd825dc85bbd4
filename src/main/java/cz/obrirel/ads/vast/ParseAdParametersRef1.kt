/*
 * Lets a VastParser instance be passed as a one-argument function value whose each call runs that
 * parser's parseAdParameters on the given node.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdParameters
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseAdParametersRef1(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, VastParser::class.java, "parseAdParameters", "parseAdParameters(Lorg/w3c/dom/Node;)Lcz/obrirel/ads/vast/model/AdParameters;", 0), Function1<Node?, AdParameters> {
    /**
     * The stored receiver must be a VastParser, or this cast fails on every call.
     */
    override fun invoke(p1: Node?): AdParameters = (receiver as VastParser).parseAdParameters(p1)
}
