package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.VideoClick
import kotlin.jvm.functions.Function2
import org.w3c.dom.Node
import unnamed.jc4

/**
 * The Boolean parameter appears as Z in the descriptor, a primitive boolean in parseVideoClicks.
 */
private class VastParserParseVideoClicks1(p0: Any?) :
    Function2<Node?, Boolean, VideoClick>, jc4(2, 0, VastParser::class.java, p0, "parseVideoClicks", "parseVideoClicks(Lorg/w3c/dom/Node;Z)Lcz/obrirel/ads/vast/model/VideoClick;") {
    override fun invoke(p1: Node?, p2: Boolean): VideoClick {
        return (this.receiver as VastParser).parseVideoClicks(p1, p2)
    }
}
