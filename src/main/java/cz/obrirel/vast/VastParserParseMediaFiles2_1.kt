/*
 * Invoking this object calls VastParser.parseMediaFiles with the same node and AdWrap and returns
 * its media files.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.MediaFile
import org.w3c.dom.Node

internal class VastParserParseMediaFiles2_1(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?, adWrap: AdWrap): List<MediaFile> {
        return receiver.parseMediaFiles(node, adWrap)
    }
}
