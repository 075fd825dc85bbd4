/*
 * Binds a VastParser's parseLinears as a Function2; the node may be null, while the AdWrap type
 * forbids null from Kotlin callers.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdWrap
import cz.obrirel.ads.vast.model.Linear
import kotlin.jvm.internal.FunctionReference
import org.w3c.dom.Node

// Bound reference to VastParser.parseLinears.
internal class ParseLinearsRef2_7(receiver: Any?) : FunctionReference(2,
        receiver,
        VastParser::class.java,
        "parseLinears",
        "parseLinears(Lorg/w3c/dom/Node;Lcz/obrirel/ads/vast/model/AdWrap;)Ljava/util/List;",
        0), Function2<Node?, AdWrap, List<Linear>?> {

    /**
     * Forwards node and wrap untouched and hands back the list; a receiver of another type throws
     * on the cast.
     */
    override fun invoke(node: Node?, wrap: AdWrap): List<Linear>? =
            (receiver as VastParser).parseLinears(node, wrap)
}
