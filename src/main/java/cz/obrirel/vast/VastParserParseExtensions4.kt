/*
 * Wraps the receiver's parseExtensions as a Function1; invoking it equals calling parseExtensions
 * directly with the same node.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Extension
import org.w3c.dom.Node

internal class VastParserParseExtensions4(private val receiver: VastParser) : Function1<Node?, List<Extension>> {
    override operator fun invoke(p1: Node?): List<Extension> = receiver.parseExtensions(p1)
}
