/*
 * Wraps a VastParser's parseForVastNode as a suspending function value of string, AdWrap and Int;
 * the arity 4 covers the Continuation in the descriptor.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdWrap
import kotlin.jvm.internal.FunctionReference

// Bound reference to VastParser.parseForVastNode.
internal class ParseForVastNodeRef7_1(receiver: Any?) : FunctionReference(4,
        receiver,
        VastParser::class.java,
        "parseForVastNode",
        "parseForVastNode(Ljava/lang/String;Lcz/obrirel/ads/vast/model/AdWrap;ILkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0), suspend (String?, AdWrap?, Int) -> Any? {

    /**
     * Suspends in parseForVastNode and returns its Any? result as is; a receiver that is not a
     * VastParser throws at the cast.
     */
    override suspend fun invoke(s: String?, wrap: AdWrap?, i: Int): Any? =
            (receiver as VastParser).parseForVastNode(s, wrap, i)
}
