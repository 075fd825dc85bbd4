/*
 * Exposes a VastParser's parseTime as a function from a string to an int.
 */
package cz.obrirel.vast

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor lists a String argument and int result.
 */
private class VastParserParseTimeRef1(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    VastParser::class.java,
    "parseTime",
    "parseTime(Ljava/lang/String;)I",
    0
) , Function1<String, Int> {
    /**
     * Delegates to the bound parser.
     */
    override fun invoke(p1: String): Int {
        return (this.receiver as VastParser).parseTime(p1)
    }

}
