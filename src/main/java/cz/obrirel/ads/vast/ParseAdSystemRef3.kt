/*
 * Binds a VastParser to a two-argument function value, so callers can pass parseAdSystem around as
 * a Function2 taking a node and an AdWrap.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdSystem
import cz.obrirel.ads.vast.model.AdWrap
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseAdSystemRef3(
    receiver: Any?,
) : FunctionReferenceImpl(2, receiver, VastParser::class.java, "parseAdSystem", "parseAdSystem(Lorg/w3c/dom/Node;Lcz/obrirel/ads/vast/model/AdWrap;)Lcz/obrirel/ads/vast/model/AdSystem;", 0), Function2<Node?, AdWrap, AdSystem> {
    /**
     * Both arguments go through in their original order, and the receiver cast fails if it is not
     * a VastParser.
     */
    override fun invoke(p0: Node?, p1: AdWrap): AdSystem = (receiver as VastParser).parseAdSystem(p0, p1)
}
