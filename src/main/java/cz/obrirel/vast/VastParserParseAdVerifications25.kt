/*
 * Exposes the receiver's parseAdVerifications as a one-argument function, with no checks of its
 * own on the node passed.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Verification
import org.w3c.dom.Node

internal class VastParserParseAdVerifications25(private val receiver: VastParser) : Function1<Node?, List<Verification>> {
    override operator fun invoke(p1: Node?): List<Verification> = receiver.parseAdVerifications(p1)
}
