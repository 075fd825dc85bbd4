/*
 * Wraps VastParser.parseAdVerifications as a Function1, forwarding the nullable node and returning
 * the parser's Verification list unchanged.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Verification
import org.w3c.dom.Node

internal class VastParserParseAdVerifications1(private val receiver: VastParser) : Function1<Node?, List<Verification>> {
    override operator fun invoke(p1: Node?): List<Verification> = receiver.parseAdVerifications(p1)
}
