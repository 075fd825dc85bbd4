/*
 * Callable wrapper whose result is exactly what VastParser.parseImpression returns for the node.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Impression
import org.w3c.dom.Node

internal class VastParserParseImpression3(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?): List<Impression> {
        return receiver.parseImpression(node)
    }
}
