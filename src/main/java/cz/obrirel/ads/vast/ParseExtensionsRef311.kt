/*
 * Binds a VastParser so parseExtensions can be used as a function value from an optional node to a
 * list of extensions.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Extension
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseExtensionsRef311(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, VastParser::class.java, "parseExtensions", "parseExtensions(Lorg/w3c/dom/Node;)Ljava/util/List;", 0), Function1<Node?, List<Extension>> {
    /**
     * A null node is forwarded unchanged, and the receiver must be a VastParser or the cast fails.
     */
    override fun invoke(p1: Node?): List<Extension> = (receiver as VastParser).parseExtensions(p1)
}
