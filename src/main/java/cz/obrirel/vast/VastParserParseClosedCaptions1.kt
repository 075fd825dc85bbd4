/*
 * Wraps VastParser.parseClosedCaptions as a one-argument function, passing the nullable node
 * through and returning its ClosedCaptionFile list.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.ClosedCaptionFile
import org.w3c.dom.Node

internal class VastParserParseClosedCaptions1(private val receiver: VastParser) : Function1<Node?, List<ClosedCaptionFile>> {
    override operator fun invoke(p1: Node?): List<ClosedCaptionFile> = receiver.parseClosedCaptions(p1)
}
