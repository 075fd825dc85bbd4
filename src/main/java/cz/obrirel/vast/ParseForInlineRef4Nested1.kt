/*
 * Adapts a bound VastParser into a non-suspending two-argument function that calls parseForInline
 * with a nullable Node and an AdWrap, returning the nullable Inline as is.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.Inline
import kotlin.jvm.internal.FunctionReferenceImpl
import org.w3c.dom.Node

internal class ParseForInlineRef4Nested1(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, VastParser::class.java, "parseForInline", "parseForInline(Lorg/w3c/dom/Node;Lcz/obrirel/vast/model/AdWrap;)Lcz/obrirel/vast/model/Inline;", 0),
    Function2<Node?, AdWrap, Inline?> {
    override fun invoke(param1: Node?, param2: AdWrap): Inline? =
        (receiver as VastParser).parseForInline(param1, param2)
}
