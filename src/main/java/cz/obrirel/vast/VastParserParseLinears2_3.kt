/*
 * Callable wrapper around VastParser.parseLinears; the node may be null but the AdWrap may not.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.Linear
import org.w3c.dom.Node

internal class VastParserParseLinears2_3(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?, wrap: AdWrap): List<Linear> {
        return receiver.parseLinears(node, wrap)
    }
}
