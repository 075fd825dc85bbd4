package cz.obrirel.ads.vast

import kotlin.jvm.functions.Function1
import org.w3c.dom.Node
import unnamed.jc4

private class VastParserUnwrapCDATA2(p0: Any?) :
    Function1<Node?, String>, jc4(1, 0, VastParser::class.java, p0, "unwrapCDATA", "unwrapCDATA(Lorg/w3c/dom/Node;)Ljava/lang/String;") {
    /**
     * The cast throws ClassCastException if receiver holds anything but a VastParser.
     */
    override fun invoke(p1: Node?): String {
        return (this.receiver as VastParser).unwrapCDATA(p1)
    }
}
