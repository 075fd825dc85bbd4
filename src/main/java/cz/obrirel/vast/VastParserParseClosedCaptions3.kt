/*
 * Exposes parseClosedCaptions on the held VastParser as a Function1, returning the parser's
 * ClosedCaptionFile list exactly as produced.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.ClosedCaptionFile
import org.w3c.dom.Node

internal class VastParserParseClosedCaptions3(private val receiver: VastParser) : Function1<Node?, List<ClosedCaptionFile>> {
    override operator fun invoke(p1: Node?): List<ClosedCaptionFile> = receiver.parseClosedCaptions(p1)
}
