package cz.obrirel.emailclient.core.jni.net

internal enum class HttpStatus {
    None,
    Success,

    /**
     * Request timed out
     */
    Timeout,

    /**
     * Request was aborted
     */
    Abort,

    Error,

    /**
     * Used for missing branch when converting from int
     */
    Unknown;

    companion object {
        /**
         * Maps native codes 0 to 4 in declaration order. Any other value becomes Unknown instead
         * of throwing.
         */
        fun create(status: Int): HttpStatus = when(status) {
            0 -> None
            1 -> Success
            2 -> Timeout
            3 -> Abort
            4 -> Error
            else -> Unknown
        }
    }
}
