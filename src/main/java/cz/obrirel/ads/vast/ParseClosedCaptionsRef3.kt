/*
 * Exposes parseClosedCaptions of a bound VastParser as a one-argument function value returning a
 * list of ClosedCaptionFile.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.ClosedCaptionFile
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseClosedCaptionsRef3(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, VastParser::class.java, "parseClosedCaptions", "parseClosedCaptions(Lorg/w3c/dom/Node;)Ljava/util/List;", 0), Function1<Node?, List<ClosedCaptionFile>> {
    /**
     * Each call casts the receiver to VastParser and returns the list built by parseClosedCaptions
     * without changing it.
     */
    override fun invoke(p1: Node?): List<ClosedCaptionFile> = (receiver as VastParser).parseClosedCaptions(p1)
}
