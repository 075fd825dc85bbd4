/*
 * Builds indexed receiver names; for example, index 2 gives "$context_receiver_2". The regex
 * matches one character that is neither a letter nor a digit.
 */
package unnamed

internal object ContextParameterNames {

    val CONTEXT_RECEIVER_NAME = "\$" + "context_receiver"

    val NON_ALPHANUMERIC = "[^\\p{L}\\p{Digit}]".toRegex()

    fun identifierForIndex(index: Int): NameRef {
        return NameRef.identifier("${CONTEXT_RECEIVER_NAME}_$index")
    }
}
