/*
 * Binds a VastParser so that parseAdVerifications can be passed where a Function1 from node to
 * verification list is required.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Verification
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseAdVerificationsRef25(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, VastParser::class.java, "parseAdVerifications", "parseAdVerifications(Lorg/w3c/dom/Node;)Ljava/util/List;", 0), Function1<Node?, List<Verification>> {
    override fun invoke(p1: Node?): List<Verification> = (receiver as VastParser).parseAdVerifications(p1)
}
