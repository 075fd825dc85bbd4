/*
 * Delegates each call to VastParser.parseMediaFiles, keeping the argument order of node first,
 * then AdWrap.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.MediaFile
import org.w3c.dom.Node

internal class VastParserParseMediaFiles2_2(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?, adWrap: AdWrap): List<MediaFile> {
        return receiver.parseMediaFiles(node, adWrap)
    }
}
