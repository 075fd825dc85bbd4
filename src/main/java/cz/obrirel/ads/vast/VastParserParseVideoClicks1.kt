/*
 * Turns parseVideoClicks on the receiver p0 into a two-argument function that takes a nullable
 * Node and a Boolean and returns a VideoClick.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.VideoClick
import kotlin.jvm.functions.Function2
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 matches Function2, and the signature lists the Node and primitive boolean parameters and
 * the VideoClick result.
 */
private class VastParserParseVideoClicks1(p0: Any?) :
    Function2<Node?, Boolean, VideoClick>, FunctionReferenceImpl(2, p0, VastParser::class.java, "parseVideoClicks", "parseVideoClicks(Lorg/w3c/dom/Node;Z)Lcz/obrirel/ads/vast/model/VideoClick;", 0) {
    override fun invoke(p1: Node?, p2: Boolean): VideoClick {
        return (this.receiver as VastParser).parseVideoClicks(p1, p2)
    }
}
