/*
 * Presents parseSznAdNode on the receiver p0 as a Function1 that maps a nullable Node to an
 * Extension.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Extension
import kotlin.jvm.functions.Function1
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The name and signature strings identify parseSznAdNode and must stay in step with its parameter
 * and return type.
 */
private class VastParserParseSznAdNode1(p0: Any?) :
    Function1<Node?, Extension>, FunctionReferenceImpl(1, p0, VastParser::class.java, "parseSznAdNode", "parseSznAdNode(Lorg/w3c/dom/Node;)Lcz/obrirel/ads/vast/model/Extension;", 0) {
    override fun invoke(p1: Node?): Extension {
        return (this.receiver as VastParser).parseSznAdNode(p1)
    }
}
