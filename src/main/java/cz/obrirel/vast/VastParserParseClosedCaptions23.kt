/*
 * Makes the receiver's parseClosedCaptions usable as a Function1 value, adding no checks; any null
 * node reaches the parser.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.ClosedCaptionFile
import org.w3c.dom.Node

internal class VastParserParseClosedCaptions23(private val receiver: VastParser) : Function1<Node?, List<ClosedCaptionFile>> {
    override operator fun invoke(p1: Node?): List<ClosedCaptionFile> = receiver.parseClosedCaptions(p1)
}
