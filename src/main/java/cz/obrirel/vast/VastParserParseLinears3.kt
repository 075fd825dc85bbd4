/*
 * Function object that hands a node and a non-null AdWrap to VastParser.parseLinears unchanged,
 * returning its result.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.Linear
import org.w3c.dom.Node

internal class VastParserParseLinears3(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?, wrap: AdWrap): List<Linear> {
        return receiver.parseLinears(node, wrap)
    }
}
