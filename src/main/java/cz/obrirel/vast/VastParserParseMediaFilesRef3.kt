/*
 * Exposes a bound VastParser's parseMediaFiles as a Function2 over a nullable node and an AdWrap.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.MediaFile
import org.w3c.dom.Node
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity and JVM descriptor passed up must stay in step with invoke's parameters.
 */
private class VastParserParseMediaFilesRef3(receiver: Any?) : FunctionReferenceImpl(
    2,
    receiver,
    VastParser::class.java,
    "parseMediaFiles",
    "parseMediaFiles(Lorg/w3c/dom/Node;Lcz/obrirel/vast/model/AdWrap;)Ljava/util/List;",
    0
) , Function2<Node?, AdWrap, List<MediaFile>> {
    /**
     * A receiver that is not a VastParser makes the cast fail.
     */
    override fun invoke(p1: Node?, p2: AdWrap): List<MediaFile> {
        return (this.receiver as VastParser).parseMediaFiles(p1, p2)
    }

}
