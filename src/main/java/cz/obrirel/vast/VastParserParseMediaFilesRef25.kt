/*
 * Adapts a bound VastParser into a two-argument function that hands a node and an AdWrap straight
 * to its parseMediaFiles.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.MediaFile
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 matches invoke's two parameters; the descriptor string records the target's JVM
 * signature.
 */
private class VastParserParseMediaFilesRef25(receiver: Any?) : FunctionReferenceImpl(
    2,
    receiver,
    VastParser::class.java,
    "parseMediaFiles",
    "parseMediaFiles(Lorg/w3c/dom/Node;Lcz/obrirel/vast/model/AdWrap;)Ljava/util/List;",
    0
) , Function2<Node?, AdWrap, List<MediaFile>> {
    /**
     * The receiver is cast back to VastParser on every call.
     */
    override fun invoke(p1: Node?, p2: AdWrap): List<MediaFile> {
        return (this.receiver as VastParser).parseMediaFiles(p1, p2)
    }

}
