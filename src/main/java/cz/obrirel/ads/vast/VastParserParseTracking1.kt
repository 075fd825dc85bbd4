/*
 * Adapts VastParser.parseTracking into a Function1 that takes a nullable Node and returns the
 * method's list of Tracking.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Tracking
import kotlin.jvm.functions.Function1
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the name and signature strings describe parseTracking and must change together with
 * it.
 */
private class VastParserParseTracking1(p0: Any?) :
    Function1<Node?, List<Tracking>>, FunctionReferenceImpl(1, p0, VastParser::class.java, "parseTracking", "parseTracking(Lorg/w3c/dom/Node;)Ljava/util/List;", 0) {
    override fun invoke(p1: Node?): List<Tracking> {
        return (this.receiver as VastParser).parseTracking(p1)
    }
}
