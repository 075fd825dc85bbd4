/*
 * Binds a VastParser's parseIcons as a one-argument function from a nullable DOM Node to a
 * nullable Icon list.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Icon
import kotlin.jvm.internal.FunctionReference
import org.w3c.dom.Node

// Bound reference to VastParser.parseIcons.
internal class ParseIconsRef1(receiver: Any?) : FunctionReference(
        1,
        receiver,
        VastParser::class.java,
        "parseIcons",
        "parseIcons(Lorg/w3c/dom/Node;)Ljava/util/List;",
        0
), Function1<Node?, List<Icon>?> {

    /**
     * Returns parseIcons' result as is; a receiver that is not a VastParser throws on the cast.
     */
    override fun invoke(node: Node?): List<Icon>? = (receiver as VastParser).parseIcons(node)
}
