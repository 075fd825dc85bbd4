/*
 * Wraps a VastParser as a function value that hands each node to parseAdVerifications and yields
 * its list of Verification results.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Verification
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseAdVerificationsRef3(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, VastParser::class.java, "parseAdVerifications", "parseAdVerifications(Lorg/w3c/dom/Node;)Ljava/util/List;", 0), Function1<Node?, List<Verification>> {
    /**
     * The stored receiver is cast to VastParser on every call, so a receiver of any other type
     * fails here.
     */
    override fun invoke(p1: Node?): List<Verification> = (receiver as VastParser).parseAdVerifications(p1)
}
