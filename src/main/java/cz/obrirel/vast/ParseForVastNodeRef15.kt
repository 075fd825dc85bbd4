/*
 * Adapts a bound VastParser into a four-argument function object that forwards a String, an
 * optional AdWrap and an Int to its suspending parseForVastNode, passing the Continuation along
 * last.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.VastTagModel
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseForVastNodeRef15(receiver: Any?) :
    FunctionReferenceImpl(4, receiver, VastParser::class.java, "parseForVastNode", "parseForVastNode(Ljava/lang/String;Lcz/obrirel/vast/model/AdWrap;ILkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
    Function4<String, AdWrap?, Int, Continuation<VastTagModel?>, Any?> {
    /**
     * The cast throws unless the receiver is a VastParser; the result is the nullable
     * VastTagModel, or the suspension marker when parseForVastNode suspends.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(param1: String, param2: AdWrap?, param3: Int, param4: Continuation<VastTagModel?>): Any? {
        // A suspend reference is a Function4 taking the continuation as its last argument
        val parse: suspend (String, AdWrap?, Int) -> VastTagModel? = (receiver as VastParser)::parseForVastNode
        return (parse as Function4<String, AdWrap?, Int, Continuation<VastTagModel?>, Any?>).invoke(param1, param2, param3, param4)
    }
}
