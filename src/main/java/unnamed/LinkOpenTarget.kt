package unnamed

enum class LinkOpenTarget(private val text: String) {
    /** Display the content in an in-app web view. */
    IN_APP_WEBVIEW("webview"),

    /** Open the content in an external browser. */
    BROWSER("browser"),

    /** Display the content in place of the current screen */
    REPLACE_CONTENT("replacement");

    /**
     * Returns the wire text, so the output of toString maps back to the same constant through
     * fromString.
     */
    override fun toString(): String {
        return text
    }

    companion object {
        /**
         * Returns a [LinkOpenTarget] for a string value.
         *
         * @param value the string value
         * @return a [LinkOpenTarget] matching the given string, or null if no match was found
         */
        fun fromString(value: String?): LinkOpenTarget? {
            for (method in values()) {
                // The match ignores case. A null value matches no constant and falls through to
                // return null.
                if (method.text.equals(value, ignoreCase = true)) {
                    return method
                }
            }
            return null
        }
    }
}
