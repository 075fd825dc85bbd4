/*
 * Function object passing a nullable node and a required AdWrap to VastParser.parseLinears,
 * returning its linears.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.Linear
import org.w3c.dom.Node

internal class VastParserParseLinears1(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?, adWrap: AdWrap): List<Linear> {
        return receiver.parseLinears(node, adWrap)
    }
}
