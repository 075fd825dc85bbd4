package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdParameters
import org.w3c.dom.Node
import unnamed.jc4

/**
 * Name and descriptor strings must match VastParser.parseAdParameters exactly; the compiler never
 * checks them.
 */
internal class ParseAdParametersRef1(
    receiver: Any?,
) : jc4(1, 0, VastParser::class.java, receiver, "parseAdParameters", "parseAdParameters(Lorg/w3c/dom/Node;)Lcz/obrirel/ads/vast/model/AdParameters;"), Function1<Node?, AdParameters> {
    override fun invoke(p1: Node?): AdParameters = (receiver as VastParser).parseAdParameters(p1)
}
