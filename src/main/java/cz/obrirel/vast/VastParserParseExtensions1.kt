/*
 * Exposes VastParser.parseExtensions as a Function1, forwarding the nullable node and returning
 * the parser's Extension list unchanged.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Extension
import org.w3c.dom.Node

internal class VastParserParseExtensions1(private val receiver: VastParser) : Function1<Node?, List<Extension>> {
    override operator fun invoke(p1: Node?): List<Extension> = receiver.parseExtensions(p1)
}
