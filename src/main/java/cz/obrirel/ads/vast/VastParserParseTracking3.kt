package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Tracking
import kotlin.jvm.functions.Function1
import org.w3c.dom.Node
import unnamed.jc4

/**
 * Returns parseTracking's list as is; the descriptor records it only as java.util.List.
 */
private class VastParserParseTracking3(p0: Any?) :
    Function1<Node?, List<Tracking>>, jc4(1, 0, VastParser::class.java, p0, "parseTracking", "parseTracking(Lorg/w3c/dom/Node;)Ljava/util/List;") {
    override fun invoke(p1: Node?): List<Tracking> {
        return (this.receiver as VastParser).parseTracking(p1)
    }
}
