/*
 * Wraps a VastParser as a two-argument function value that forwards a node and an AdWrap to
 * parseCreatives and returns its Creative list.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdWrap
import cz.obrirel.ads.vast.model.Creative
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseCreativesRef1(
    receiver: Any?,
) : FunctionReferenceImpl(2, receiver, VastParser::class.java, "parseCreatives", "parseCreatives(Lorg/w3c/dom/Node;Lcz/obrirel/ads/vast/model/AdWrap;)Ljava/util/List;", 0), Function2<Node?, AdWrap, List<Creative>> {
    override fun invoke(p0: Node?, p1: AdWrap): List<Creative> = (receiver as VastParser).parseCreatives(p0, p1)
}
