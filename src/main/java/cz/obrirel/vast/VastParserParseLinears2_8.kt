/*
 * Wrapper object: calling it returns whatever list VastParser.parseLinears builds from the node
 * and wrap.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.Linear
import org.w3c.dom.Node

internal class VastParserParseLinears2_8(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?, wrap: AdWrap): List<Linear> {
        return receiver.parseLinears(node, wrap)
    }
}
