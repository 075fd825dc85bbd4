/*
 * Function object forwarding a nullable node and a required AdWrap to VastParser.parseMediaFiles,
 * returning its list.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.MediaFile
import org.w3c.dom.Node

internal class VastParserParseMediaFiles1(
    private val receiver: VastParser
) {
    operator fun invoke(node: Node?, adWrap: AdWrap): List<MediaFile> {
        return receiver.parseMediaFiles(node, adWrap)
    }
}
