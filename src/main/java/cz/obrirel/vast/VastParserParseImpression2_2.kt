/*
 * Invoking this object delegates to VastParser.parseImpression with the given node, null included.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Impression
import org.w3c.dom.Node

internal class VastParserParseImpression2_2(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?): List<Impression> {
        return receiver.parseImpression(node)
    }
}
