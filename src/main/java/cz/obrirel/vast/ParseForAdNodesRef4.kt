/*
 * Wraps a bound VastParser as a four-argument function object that forwards a Node, an optional
 * AdWrap and an Int to its suspending parseForAdNodes, passing the caller's Continuation through
 * as the last argument.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionReferenceImpl
import org.w3c.dom.Node

internal class ParseForAdNodesRef4(receiver: Any?) :
    FunctionReferenceImpl(4, receiver, VastParser::class.java, "parseForAdNodes", "parseForAdNodes(Lorg/w3c/dom/Node;Lcz/obrirel/vast/model/AdWrap;ILkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
    Function4<Node, AdWrap?, Int, Continuation<List<AdWrap>>, Any?> {
    /**
     * The receiver must be a VastParser or the cast throws; the result is either the List<AdWrap>
     * or the coroutine suspension marker when the parse suspends.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(param1: Node, param2: AdWrap?, param3: Int, param4: Continuation<List<AdWrap>>): Any? {
        // A suspend reference is a Function4 taking the continuation as its last argument
        val parse: suspend (Node, AdWrap?, Int) -> List<AdWrap> = (receiver as VastParser)::parseForAdNodes
        return (parse as Function4<Node, AdWrap?, Int, Continuation<List<AdWrap>>, Any?>).invoke(param1, param2, param3, param4)
    }
}
