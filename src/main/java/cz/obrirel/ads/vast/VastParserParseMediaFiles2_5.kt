/*
 * Gives parseMediaFiles a Function2 shape, bound to the receiver p0, so callers can pass a
 * nullable Node and an AdWrap and get back a MediaFile list.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.AdWrap
import cz.obrirel.ads.vast.model.MediaFile
import kotlin.jvm.functions.Function2
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The signature string records the Node and AdWrap parameters and the List return type, and it
 * must match the real method.
 */
private class VastParserParseMediaFiles2_5(p0: Any?) :
    Function2<Node?, AdWrap, List<MediaFile>>, FunctionReferenceImpl(2, p0, VastParser::class.java, "parseMediaFiles", "parseMediaFiles(Lorg/w3c/dom/Node;Lcz/obrirel/ads/vast/model/AdWrap;)Ljava/util/List;", 0) {
    override fun invoke(p1: Node?, p2: AdWrap): List<MediaFile> {
        return (this.receiver as VastParser).parseMediaFiles(p1, p2)
    }
}
