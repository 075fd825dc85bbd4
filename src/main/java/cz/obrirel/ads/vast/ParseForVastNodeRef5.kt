/*
 * Wraps parseForVastNode of the VastParser passed as receiver in a suspend function value; the
 * arity 4 includes the Continuation seen in the descriptor.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdWrap
import kotlin.jvm.internal.FunctionReference

// Bound reference to VastParser.parseForVastNode.
internal class ParseForVastNodeRef5(receiver: Any?) : FunctionReference(4,
        receiver,
        VastParser::class.java,
        "parseForVastNode",
        "parseForVastNode(Ljava/lang/String;Lcz/obrirel/ads/vast/model/AdWrap;ILkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0), suspend (String?, AdWrap?, Int) -> Any? {

    /**
     * Forwards all three arguments, nulls included, and hands back whatever parseForVastNode
     * returns; the cast fails if the receiver is not a VastParser.
     */
    override suspend fun invoke(s: String?, wrap: AdWrap?, i: Int): Any? =
            (receiver as VastParser).parseForVastNode(s, wrap, i)
}
