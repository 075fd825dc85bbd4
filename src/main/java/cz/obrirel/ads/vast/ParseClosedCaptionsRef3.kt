package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.ClosedCaptionFile
import org.w3c.dom.Node
import unnamed.jc4

/**
 * The leading 1 matches the single Node parameter in the descriptor; change both together.
 */
internal class ParseClosedCaptionsRef3(
    receiver: Any?,
) : jc4(1, 0, VastParser::class.java, receiver, "parseClosedCaptions", "parseClosedCaptions(Lorg/w3c/dom/Node;)Ljava/util/List;"), Function1<Node?, List<ClosedCaptionFile>> {
    override fun invoke(p1: Node?): List<ClosedCaptionFile> = (receiver as VastParser).parseClosedCaptions(p1)
}
