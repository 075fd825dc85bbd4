package cz.obrirel.exo2.model.ad

/**
 * Represents information about group of ad breaks.
 */
data class SznExo2AdGroup(
    /**
     * Start time of ad break in microseconds. Use [startTimeMs] for the start time in milliseconds.
     */
    var startTimeUs: Long,
    /**
     * Reference to [SznExo2AdHolder] collection.
     */
    var ads: Collection<SznExo2AdHolder>?,
) {

    /**
     * Start time of ad break in milliseconds.
     */
    val startTimeMs: Long
        get() = if (startTimeUs == Long.MIN_VALUE) startTimeUs else startTimeUs / 1_000

    /**
     * Order position.
     *
     * Used for sorting ad groups by their start time. A group whose start time is
     * [Long.MIN_VALUE] gets [Long.MAX_VALUE], so it is ordered last.
     */
    val orderPosition: Long = when (startTimeMs) {
        // This is computed once at construction, so a later change to startTimeUs does not update
        // it. For example, 5_000_000 µs orders at 5_000.
        Long.MIN_VALUE -> Long.MAX_VALUE
        else -> startTimeMs
    }
}
