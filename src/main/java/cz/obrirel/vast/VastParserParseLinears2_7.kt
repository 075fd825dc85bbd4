/*
 * Delegates each call to VastParser.parseLinears, passing the node and wrap in the same order.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.Linear
import org.w3c.dom.Node

internal class VastParserParseLinears2_7(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?, wrap: AdWrap): List<Linear> {
        return receiver.parseLinears(node, wrap)
     }
}
