/*
 * Binds a VastParser so its parseClosedCaptions can be used as a Function1 from an optional node
 * to caption files.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.ClosedCaptionFile
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseClosedCaptionsRef23(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, VastParser::class.java, "parseClosedCaptions", "parseClosedCaptions(Lorg/w3c/dom/Node;)Ljava/util/List;", 0), Function1<Node?, List<ClosedCaptionFile>> {
    override fun invoke(p1: Node?): List<ClosedCaptionFile> = (receiver as VastParser).parseClosedCaptions(p1)
}
