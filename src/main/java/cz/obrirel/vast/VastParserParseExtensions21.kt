/*
 * Turns the receiver's parseExtensions into a one-argument function object, passing any node, null
 * included, straight to the parser.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Extension
import org.w3c.dom.Node

internal class VastParserParseExtensions21(private val receiver: VastParser) : Function1<Node?, List<Extension>> {
    override operator fun invoke(p1: Node?): List<Extension> = receiver.parseExtensions(p1)
}
