package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Extension
import kotlin.jvm.functions.Function1
import org.w3c.dom.Node
import unnamed.jc4

/**
 * Keep the name and descriptor in step with parseSznAdNode(Node?) returning Extension.
 */
private class VastParserParseSznAdNode2_1_2(p0: Any?) :
    Function1<Node?, Extension>, jc4(1, 0, VastParser::class.java, p0, "parseSznAdNode", "parseSznAdNode(Lorg/w3c/dom/Node;)Lcz/obrirel/ads/vast/model/Extension;") {
    override fun invoke(p1: Node?): Extension {
        return (this.receiver as VastParser).parseSznAdNode(p1)
    }
}
