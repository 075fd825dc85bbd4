package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Extension
import org.w3c.dom.Node
import unnamed.jc4

internal class ParseExtensionsRef4(
    receiver: Any?,
) : jc4(1, 0, VastParser::class.java, receiver, "parseExtensions", "parseExtensions(Lorg/w3c/dom/Node;)Ljava/util/List;"), Function1<Node?, List<Extension>> {
    /**
     * The nullable Node is passed through unchanged; parseExtensions alone decides what a null
     * node produces.
     */
    override fun invoke(p1: Node?): List<Extension> = (receiver as VastParser).parseExtensions(p1)
}
