/*
 * Callable wrapper around VastParser.parseMediaFiles; the node may be null, while the AdWrap type
 * rules out null.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.MediaFile
import org.w3c.dom.Node

internal class VastParserParseMediaFiles2_16(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?, adWrap: AdWrap): List<MediaFile> {
        return receiver.parseMediaFiles(node, adWrap)
    }
}
