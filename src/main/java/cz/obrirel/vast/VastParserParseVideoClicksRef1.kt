/*
 * Wraps a bound VastParser so parseVideoClicks works as a function of a nullable node and a flag.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.VideoClick
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The Z in the descriptor is the JVM boolean matching invoke's second parameter.
 */
private class VastParserParseVideoClicksRef1(receiver: Any?) : FunctionReferenceImpl(
    2,
    receiver,
    VastParser::class.java,
    "parseVideoClicks",
    "parseVideoClicks(Lorg/w3c/dom/Node;Z)Lcz/obrirel/vast/model/VideoClick;",
    0
) ,Function2<Node?, Boolean, VideoClick> {
    /**
     * Both arguments reach the parser unchanged.
     */
    override fun invoke(p1: Node?, p2: Boolean): VideoClick {
        return (this.receiver as VastParser).parseVideoClicks(p1, p2)
    }

}
