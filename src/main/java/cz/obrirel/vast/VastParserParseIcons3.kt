/*
 * Single-expression wrapper that delegates each call to VastParser.parseIcons with the same node.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Icon
import org.w3c.dom.Node

internal class VastParserParseIcons3(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?): List<Icon> = receiver.parseIcons(node)
}
