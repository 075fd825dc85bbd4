/*
 * Wraps a VastParser as a Function2 that calls parseAdSystem with the given node and AdWrap and
 * returns its AdSystem.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdSystem
import cz.obrirel.ads.vast.model.AdWrap
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseAdSystemRef4(
    receiver: Any?,
) : FunctionReferenceImpl(2, receiver, VastParser::class.java, "parseAdSystem", "parseAdSystem(Lorg/w3c/dom/Node;Lcz/obrirel/ads/vast/model/AdWrap;)Lcz/obrirel/ads/vast/model/AdSystem;", 0), Function2<Node?, AdWrap, AdSystem> {
    override fun invoke(p0: Node?, p1: AdWrap): AdSystem = (receiver as VastParser).parseAdSystem(p0, p1)
}
