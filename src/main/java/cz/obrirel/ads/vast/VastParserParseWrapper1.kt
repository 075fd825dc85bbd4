/*
 * Binds p0 to parseWrapper and offers it as a Function2 that takes a nullable Node and an AdWrap
 * and returns that method's Wrapper.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdWrap
import cz.obrirel.ads.vast.model.Wrapper
import kotlin.jvm.functions.Function2
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 matches Function2, and the signature string records the Node and AdWrap parameters and
 * the Wrapper result.
 */
private class VastParserParseWrapper1(p0: Any?) :
    Function2<Node?, AdWrap, Wrapper>, FunctionReferenceImpl(2, p0, VastParser::class.java, "parseWrapper", "parseWrapper(Lorg/w3c/dom/Node;Lcz/obrirel/ads/vast/model/AdWrap;)Lcz/obrirel/ads/vast/model/Wrapper;", 0) {
    override fun invoke(p1: Node?, p2: AdWrap): Wrapper {
        return (this.receiver as VastParser).parseWrapper(p1, p2)
    }
}
