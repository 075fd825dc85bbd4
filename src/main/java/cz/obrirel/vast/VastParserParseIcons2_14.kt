/*
 * Callable wrapper: the node, which may be null, goes straight to VastParser.parseIcons.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Icon
import org.w3c.dom.Node

internal class VastParserParseIcons2_14(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?): List<Icon> {
        return receiver.parseIcons(node)
    }
}
