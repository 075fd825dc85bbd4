/*
 * Turns a bound VastParser into a Function2 whose calls run parseCreatives on the given node and
 * AdWrap.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdWrap
import cz.obrirel.ads.vast.model.Creative
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseCreativesRef36(
    receiver: Any?,
) : FunctionReferenceImpl(2, receiver, VastParser::class.java, "parseCreatives", "parseCreatives(Lorg/w3c/dom/Node;Lcz/obrirel/ads/vast/model/AdWrap;)Ljava/util/List;", 0), Function2<Node?, AdWrap, List<Creative>> {
    /**
     * The result list comes directly from parseCreatives, and the receiver is cast to VastParser
     * again on every call.
     */
    override fun invoke(p0: Node?, p1: AdWrap): List<Creative> = (receiver as VastParser).parseCreatives(p0, p1)
}
