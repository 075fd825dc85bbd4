package cz.obrirel.ads.vast

import kotlin.jvm.functions.Function1
import unnamed.jc4

private class VastParserParsePercent1(p0: Any?) :
    Function1<String, Int>, jc4(1, 0, VastParser::class.java, p0, "parsePercent", "parsePercent(Ljava/lang/String;)I") {
    override fun invoke(p1: String): Int {
        return (this.receiver as VastParser).parsePercent(p1)
    }
}
