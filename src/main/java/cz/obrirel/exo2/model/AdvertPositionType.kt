/*
 * Classifies an advert by its start time in milliseconds into one of three positions, with a check
 * method for each.
 */
package cz.obrirel.exo2.model

enum class AdvertPositionType {
    PRE_ROLL, MID_ROLL, POST_ROLL;

    fun isPreRoll(): Boolean {
        return this == PRE_ROLL
    }

    fun isMidRoll(): Boolean {
        return this == MID_ROLL
    }

    fun isPostRoll(): Boolean {
        return this == POST_ROLL
    }

    companion object {
        /**
         * Only two inputs are special. For example, 0 gives PRE_ROLL and Long.MIN_VALUE gives
         * POST_ROLL. Every other value, such as 15000 or -5, gives MID_ROLL.
         */
        fun fromStartAtMs(ms: Long): AdvertPositionType {
            // Long.MIN_VALUE marks an advert placed at the end of the content
            if (ms == Long.MIN_VALUE) {
                return POST_ROLL
            }
            if (ms == 0L) {
                return PRE_ROLL
            }
            return MID_ROLL
        }
    }
}
