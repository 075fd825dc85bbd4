/*
 * Binds a VastParser's parseLinears as a two-argument function value; the DOM Node may be null but
 * the AdWrap may not, as the Function2 types require.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdWrap
import cz.obrirel.ads.vast.model.Linear
import kotlin.jvm.internal.FunctionReference
import org.w3c.dom.Node

// Bound reference to VastParser.parseLinears.
internal class ParseLinearsRef1(receiver: Any?) : FunctionReference(2,
        receiver,
        VastParser::class.java,
        "parseLinears",
        "parseLinears(Lorg/w3c/dom/Node;Lcz/obrirel/ads/vast/model/AdWrap;)Ljava/util/List;",
        0), Function2<Node?, AdWrap, List<Linear>?> {

    /**
     * Passes both arguments straight through and returns parseLinears' nullable list as is; a
     * wrong receiver throws on the cast.
     */
    override fun invoke(node: Node?, wrap: AdWrap): List<Linear>? =
            (receiver as VastParser).parseLinears(node, wrap)
}
