package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdSystem
import cz.obrirel.ads.vast.model.AdWrap
import org.w3c.dom.Node
import unnamed.jc4

internal class ParseAdSystemRef3(
    receiver: Any?,
) : jc4(2, 0, VastParser::class.java, receiver, "parseAdSystem", "parseAdSystem(Lorg/w3c/dom/Node;Lcz/obrirel/ads/vast/model/AdWrap;)Lcz/obrirel/ads/vast/model/AdSystem;"), Function2<Node?, AdWrap, AdSystem> {
    /**
     * Receiver must be a VastParser; null or any other type throws here, before parseAdSystem
     * runs.
     */
    override fun invoke(p0: Node?, p1: AdWrap): AdSystem = (receiver as VastParser).parseAdSystem(p0, p1)
}
