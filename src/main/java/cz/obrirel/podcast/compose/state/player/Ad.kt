package cz.obrirel.podcast.compose.state.player

/**
 * When media is advertisement, additional information are available.
 */
data class Ad(
    val isPlayingAd: Boolean? = null,
    val skipCounterSec: Int? = null,
    val skipProgressPercentage: Float? = null,
) {
    /** Is advertisement skipping possible flag. */
    fun isSkipEnabled() =
        skipCounterSec != null && skipCounterSec == 0
}
