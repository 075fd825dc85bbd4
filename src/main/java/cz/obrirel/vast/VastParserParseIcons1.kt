/*
 * Function object that hands a nullable node to VastParser.parseIcons and returns its list.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Icon
import org.w3c.dom.Node

internal class VastParserParseIcons1(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?): List<Icon> {
        return receiver.parseIcons(node)
    }
}
