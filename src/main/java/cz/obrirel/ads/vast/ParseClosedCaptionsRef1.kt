package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.ClosedCaptionFile
import org.w3c.dom.Node
import unnamed.jc4

/**
 * The descriptor returns a raw java.util.List; the ClosedCaptionFile element type exists only in
 * Kotlin.
 */
internal class ParseClosedCaptionsRef1(
    receiver: Any?,
) : jc4(1, 0, VastParser::class.java, receiver, "parseClosedCaptions", "parseClosedCaptions(Lorg/w3c/dom/Node;)Ljava/util/List;"), Function1<Node?, List<ClosedCaptionFile>> {
    override fun invoke(p1: Node?): List<ClosedCaptionFile> = (receiver as VastParser).parseClosedCaptions(p1)
}
