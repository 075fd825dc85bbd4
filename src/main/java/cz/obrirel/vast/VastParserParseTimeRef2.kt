/*
 * Wraps a bound VastParser so parseTime can be passed as a string-to-int function.
 */
package cz.obrirel.vast

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches invoke's single string.
 */
private class VastParserParseTimeRef2(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    VastParser::class.java,
    "parseTime",
    "parseTime(Ljava/lang/String;)I",
    0
) , Function1<String, Int> {
    /**
     * Casts the receiver and forwards.
     */
    override fun invoke(p1: String): Int {
        return (this.receiver as VastParser).parseTime(p1)
    }

}
