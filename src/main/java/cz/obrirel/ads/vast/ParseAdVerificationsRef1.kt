/*
 * Exposes a VastParser's parseAdVerifications as a one-argument function value that maps a node to
 * a list of Verification objects.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Verification
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseAdVerificationsRef1(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, VastParser::class.java, "parseAdVerifications", "parseAdVerifications(Lorg/w3c/dom/Node;)Ljava/util/List;", 0), Function1<Node?, List<Verification>> {
    /**
     * Whatever list parseAdVerifications builds is returned directly, with no copy or filtering
     * here.
     */
    override fun invoke(p1: Node?): List<Verification> = (receiver as VastParser).parseAdVerifications(p1)
}
