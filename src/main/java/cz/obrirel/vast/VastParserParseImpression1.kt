/*
 * Function object forwarding a nullable DOM node to VastParser.parseImpression and returning its
 * impression list.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Impression
import org.w3c.dom.Node

internal class VastParserParseImpression1(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?): List<Impression> {
        return receiver.parseImpression(node)
    }
}
