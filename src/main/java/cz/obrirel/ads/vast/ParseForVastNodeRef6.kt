/*
 * Binds a VastParser's parseForVastNode as a three-argument suspend function; arity 4 and the
 * descriptor both include the Continuation the suspend call adds.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdWrap
import kotlin.jvm.internal.FunctionReference

// Bound reference to VastParser.parseForVastNode.
internal class ParseForVastNodeRef6(receiver: Any?) : FunctionReference(4,
        receiver,
        VastParser::class.java,
        "parseForVastNode",
        "parseForVastNode(Ljava/lang/String;Lcz/obrirel/ads/vast/model/AdWrap;ILkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0), suspend (String?, AdWrap?, Int) -> Any? {

    /**
     * The receiver is cast at call time, so a null or wrong-typed receiver only fails when this
     * runs.
     */
    override suspend fun invoke(s: String?, wrap: AdWrap?, i: Int): Any? =
            (receiver as VastParser).parseForVastNode(s, wrap, i)
}
