/*
 * Binds one VastParser's parseMediaFiles as a two-argument function value; only the Node argument
 * and the resulting MediaFile list are nullable in its types.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdWrap
import cz.obrirel.ads.vast.model.MediaFile
import kotlin.jvm.internal.FunctionReference
import org.w3c.dom.Node

// Bound reference to VastParser.parseMediaFiles.
internal class ParseMediaFilesRef2_2(receiver: Any?) : FunctionReference(2,
        receiver,
        VastParser::class.java,
        "parseMediaFiles",
        "parseMediaFiles(Lorg/w3c/dom/Node;Lcz/obrirel/ads/vast/model/AdWrap;)Ljava/util/List;",
        0), Function2<Node?, AdWrap, List<MediaFile>?> {

    /**
     * Returns parseMediaFiles' result as is; since the cast happens at call time, a null or wrong
     * receiver is caught only here.
     */
    override fun invoke(node: Node?, wrap: AdWrap): List<MediaFile>? =
            (receiver as VastParser).parseMediaFiles(node, wrap)
}
