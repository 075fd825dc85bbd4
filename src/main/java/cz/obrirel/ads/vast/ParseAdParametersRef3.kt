/*
 * Binds a VastParser to a one-argument function value that forwards each node to parseAdParameters
 * and returns the parsed AdParameters.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdParameters
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseAdParametersRef3(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, VastParser::class.java, "parseAdParameters", "parseAdParameters(Lorg/w3c/dom/Node;)Lcz/obrirel/ads/vast/model/AdParameters;", 0), Function1<Node?, AdParameters> {
    /**
     * A null node is passed through unchanged, so parseAdParameters itself decides how null is
     * handled.
     */
    override fun invoke(p1: Node?): AdParameters = (receiver as VastParser).parseAdParameters(p1)
}
