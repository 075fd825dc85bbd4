/*
 * Exposes parseExtensions of a bound VastParser as a one-argument function value returning its
 * Extension list.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Extension
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseExtensionsRef4(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, VastParser::class.java, "parseExtensions", "parseExtensions(Lorg/w3c/dom/Node;)Ljava/util/List;", 0), Function1<Node?, List<Extension>> {
    /**
     * Each call casts the stored receiver to VastParser before it delegates to parseExtensions.
     */
    override fun invoke(p1: Node?): List<Extension> = (receiver as VastParser).parseExtensions(p1)
}
