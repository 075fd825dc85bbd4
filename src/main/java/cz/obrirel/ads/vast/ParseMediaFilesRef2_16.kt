/*
 * Wraps a VastParser's parseMediaFiles as a function value taking a nullable Node and a non-null
 * AdWrap and returning a nullable list of MediaFile.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdWrap
import cz.obrirel.ads.vast.model.MediaFile
import kotlin.jvm.internal.FunctionReference
import org.w3c.dom.Node

// Bound reference to VastParser.parseMediaFiles.
internal class ParseMediaFilesRef2_16(receiver: Any?) : FunctionReference(2,
        receiver,
        VastParser::class.java,
        "parseMediaFiles",
        "parseMediaFiles(Lorg/w3c/dom/Node;Lcz/obrirel/ads/vast/model/AdWrap;)Ljava/util/List;",
        0), Function2<Node?, AdWrap, List<MediaFile>?> {

    /**
     * Forwards node and wrap untouched and hands back whatever list parseMediaFiles returns; the
     * cast throws for a non-VastParser receiver.
     */
    override fun invoke(node: Node?, wrap: AdWrap): List<MediaFile>? =
            (receiver as VastParser).parseMediaFiles(node, wrap)
}
