/*
 * Exposes a VastParser's parsePercent as a function from a string to an int.
 */
package cz.obrirel.vast

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor shows a String argument and int result.
 */
private class VastParserParsePercentRef1(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    VastParser::class.java,
    "parsePercent",
    "parsePercent(Ljava/lang/String;)I",
    0
) , Function1<String, Int> {
    /**
     * Delegates to the bound parser.
     */
    override fun invoke(p1: String): Int {
        return (this.receiver as VastParser).parsePercent(p1)
    }

}
