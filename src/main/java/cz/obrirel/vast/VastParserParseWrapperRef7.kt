/*
 * Turns a VastParser's parseWrapper into a Function2 over a nullable node and an AdWrap.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.Wrapper
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Its descriptor must agree with invoke's two parameters.
 */
private class VastParserParseWrapperRef7(receiver: Any?) : FunctionReferenceImpl(
    2,
    receiver,
    VastParser::class.java,
    "parseWrapper",
    "parseWrapper(Lorg/w3c/dom/Node;Lcz/obrirel/vast/model/AdWrap;)Lcz/obrirel/vast/model/Wrapper;",
    0
) , Function2<Node?, AdWrap, Wrapper?> {
    /**
     * Casts the receiver to VastParser and forwards both arguments.
     */
    override fun invoke(p1: Node?, p2: AdWrap): Wrapper? {
        return (this.receiver as VastParser).parseWrapper(p1, p2)
    }

}
