package unnamed

/** Level of the internal logging.  */
enum class LogLevel {
    /**
     * No logs.
     */
    NONE,

    /**
     * Fatal log level.
     */
    FATAL,

    /**
     * Error log level.
     */
    ERROR,

    /**
     * Warning log level.
     */
    WARN,

    /**
     * Info log level.
     */
    INFO,

    /**
     * Debug log level.
     */
    DEBUG,

    /**
     * VERBOSE log level.
     */
    VERBOSE;

    companion object {
        @JvmStatic
        fun fromInt(level: Int) : LogLevel {
            // The int is the ordinal, so 0 is NONE and 6 is VERBOSE; anything outside 0..6 throws
            // ArrayIndexOutOfBoundsException.
            return values()[level]
        }
    }
}
