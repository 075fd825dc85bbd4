/*
 * Adapts parseExtensions on the held VastParser to Function1, so callers get its Extension list
 * without holding a reference to the parser.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Extension
import org.w3c.dom.Node

internal class VastParserParseExtensions311(private val receiver: VastParser) : Function1<Node?, List<Extension>> {
    override operator fun invoke(p1: Node?): List<Extension> = receiver.parseExtensions(p1)
}
