/*
 * Wrapper object whose invoke returns exactly the list VastParser.parseMediaFiles produces for the
 * node and AdWrap.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.MediaFile
import org.w3c.dom.Node

internal class VastParserParseMediaFiles2_3(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?, adWrap: AdWrap): List<MediaFile> {
        return receiver.parseMediaFiles(node, adWrap)
    }
}
