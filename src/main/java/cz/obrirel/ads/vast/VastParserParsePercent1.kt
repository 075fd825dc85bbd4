/*
 * Exposes parsePercent on the receiver p0 as a function from String to Int.
 */
package cz.obrirel.ads.vast

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the signature, which takes a String and returns a primitive int, must match
 * parsePercent.
 */
private class VastParserParsePercent1(p0: Any?) :
    Function1<String, Int>, FunctionReferenceImpl(1, p0, VastParser::class.java, "parsePercent", "parsePercent(Ljava/lang/String;)I", 0) {
    override fun invoke(p1: String): Int {
        return (this.receiver as VastParser).parsePercent(p1)
    }
}
