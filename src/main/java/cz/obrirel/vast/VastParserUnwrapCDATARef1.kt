/*
 * Exposes a bound VastParser's unwrapCDATA as a function from a nullable node to a nullable
 * string.
 */
package cz.obrirel.vast

import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the descriptor describe the single node parameter.
 */
private class VastParserUnwrapCDATARef1(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    VastParser::class.java,
    "unwrapCDATA",
    "unwrapCDATA(Lorg/w3c/dom/Node;)Ljava/lang/String;",
    0
) , Function1<Node?, String?> {
    /**
     * A null string from the parser passes through unchanged.
     */
    override fun invoke(p1: Node?): String? {
        return (this.receiver as VastParser).unwrapCDATA(p1)
    }

}
