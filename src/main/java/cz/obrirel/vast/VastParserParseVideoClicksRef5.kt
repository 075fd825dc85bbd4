/*
 * Presents a VastParser's parseVideoClicks as a Function2 taking a nullable node and a Boolean.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.VideoClick
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 covers the node and the boolean flag.
 */
private class VastParserParseVideoClicksRef5(receiver: Any?) : FunctionReferenceImpl(
    2,
    receiver,
    VastParser::class.java,
    "parseVideoClicks",
    "parseVideoClicks(Lorg/w3c/dom/Node;Z)Lcz/obrirel/vast/model/VideoClick;",
    0
) ,Function2<Node?, Boolean, VideoClick> {
    /**
     * Casts the receiver to VastParser and returns its VideoClick.
     */
    override fun invoke(p1: Node?, p2: Boolean): VideoClick {
        return (this.receiver as VastParser).parseVideoClicks(p1, p2)
    }

}
