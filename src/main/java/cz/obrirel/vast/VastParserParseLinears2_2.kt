/*
 * Invoking this object forwards both arguments to VastParser.parseLinears; the AdWrap must be
 * non-null, unlike the node.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.Linear
import org.w3c.dom.Node

internal class VastParserParseLinears2_2(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?, adWrap: AdWrap): List<Linear> {
        return receiver.parseLinears(node, adWrap)
    }
}
