/*
 * Lists the fixed playback speed multipliers as Float rates, from 0.5 to 2.0 in steps of 0.25,
 * with DEFAULT at normal speed 1.0.
 */
package cz.obrirel.common.media.util

enum class MediaPlaybackSpeed(val value: Float) {
    VERY_SLOW ( value = 0.5f ),
    SLOW ( value = 0.75f ),
    DEFAULT ( value = 1.0f ),
    MILDLY_FASTER ( value = 1.25f ),
    FAST ( value = 1.5f ),
    VERY_FAST ( value = 1.75f ),
    DOUBLE_SPEED ( value = 2.0f ),
    ;

    companion object {
        fun getDefaultPlaybackSpeed(): Float {
            return DEFAULT.value
        }
    }
}
