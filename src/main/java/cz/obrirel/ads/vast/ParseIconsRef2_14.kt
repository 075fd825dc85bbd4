/*
 * Holds parseIcons of the VastParser given as receiver as a Function1 from a nullable Node to a
 * nullable list of Icon.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Icon
import kotlin.jvm.internal.FunctionReference
import org.w3c.dom.Node

// Bound reference to VastParser.parseIcons.
internal class ParseIconsRef2_14(receiver: Any?) : FunctionReference(
        1,
        receiver,
        VastParser::class.java,
        "parseIcons",
        "parseIcons(Lorg/w3c/dom/Node;)Ljava/util/List;",
        0
), Function1<Node?, List<Icon>?> {

    /**
     * Passes the node through, null included; the receiver cast runs on every call and fails for a
     * wrong type.
     */
    override fun invoke(node: Node?): List<Icon>? = (receiver as VastParser).parseIcons(node)
}
