package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.ClosedCaptionFile
import org.w3c.dom.Node
import unnamed.jc4

internal class ParseClosedCaptionsRef23(
    receiver: Any?,
) : jc4(1, 0, VastParser::class.java, receiver, "parseClosedCaptions", "parseClosedCaptions(Lorg/w3c/dom/Node;)Ljava/util/List;"), Function1<Node?, List<ClosedCaptionFile>> {
    /**
     * Casting a receiver that is not a VastParser, or is null, throws before parseClosedCaptions
     * runs.
     */
    override fun invoke(p1: Node?): List<ClosedCaptionFile> = (receiver as VastParser).parseClosedCaptions(p1)
}
