/*
 * Lifecycle states of an online TTS model, each with a single-state predicate; isActive here
 * matches only ACTIVE.
 */
package cz.obrirel.common.media.online

enum class OnlineTtsMediaModelState {
    UPCOMING, ACTIVE, FINISHED, UNKNOWN;

    fun isBefore(): Boolean {
        return this == UPCOMING
    }

    fun isFinished(): Boolean {
        return this == FINISHED
    }

    fun isActive(): Boolean {
        return this == ACTIVE
    }

    fun isUnknown(): Boolean {
        return this == UNKNOWN
    }
}
