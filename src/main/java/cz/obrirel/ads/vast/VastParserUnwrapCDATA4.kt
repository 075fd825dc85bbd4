/*
 * Adapts VastParser.unwrapCDATA into a one-argument function and passes the node through
 * unchanged.
 */
package cz.obrirel.ads.vast

import kotlin.jvm.functions.Function1
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

private class VastParserUnwrapCDATA4(p0: Any?) :
    Function1<Node?, String>, FunctionReferenceImpl(1, p0, VastParser::class.java, "unwrapCDATA", "unwrapCDATA(Lorg/w3c/dom/Node;)Ljava/lang/String;", 0) {
    override fun invoke(p1: Node?): String {
        // This cast runs on each call, so the receiver p0 must be a VastParser.
        return (this.receiver as VastParser).unwrapCDATA(p1)
    }
}
