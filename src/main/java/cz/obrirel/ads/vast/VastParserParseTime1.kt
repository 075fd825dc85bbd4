/*
 * Exposes parseTime on the receiver p0 as a function from String to Int.
 */
package cz.obrirel.ads.vast

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The signature records a String parameter and a primitive int result, so it must match parseTime.
 */
private class VastParserParseTime1(p0: Any?) :
    Function1<String, Int>, FunctionReferenceImpl(1, p0, VastParser::class.java, "parseTime", "parseTime(Ljava/lang/String;)I", 0) {
    override fun invoke(p1: String): Int {
        return (this.receiver as VastParser).parseTime(p1)
    }
}
