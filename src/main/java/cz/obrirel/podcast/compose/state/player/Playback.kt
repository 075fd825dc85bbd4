package cz.obrirel.podcast.compose.state.player

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Holds the queue, [activeMedia], playback speed and ads positions.
 */
data class Playback(
    val queue: ImmutableList<Media> = persistentListOf(),
    val activeMedia: Media? = null,
    val isPlaying: Boolean? = null,
    val playbackSpeed: Float? = null,
    val adsPositions: ImmutableList<Long> = persistentListOf(),
) {
    /**
     * Gets the queue items following [activeMedia]; the whole queue when [activeMedia] is not in it.
     */
    val subsequentQueue: ImmutableList<Media>
        get() {
            // A miss gives -1, so the +1 starts at 0 and returns the whole queue; a null
            // activeMedia never matches. When the active item is last, startIndex equals size and
            // the result is empty.
            val startIndex = queue.indexOfFirst { it.id == activeMedia?.id } + 1
            return queue.subList(startIndex, queue.size)
        }

    /**
     * Gets information about available transitions.
     */
    fun getQueueSkipInfo(settledItem: Media): QueueSkipInfo {
        val playingIndex = queue.indexOfFirst { it.id == activeMedia?.id }
        return if (playingIndex != -1) {
            // Settling on the active item itself makes both flags false, and an item missing from
            // the queue leaves both null.
            val nextIndex = queue.indexOfFirst { it.id == settledItem.id }
            QueueSkipInfo(
                isPrevFromQueue = if (nextIndex != -1) nextIndex < playingIndex else null,
                isNextFromQueue = if (nextIndex != -1) nextIndex > playingIndex else null,
            )
        } else {
            QueueSkipInfo()
        }
    }

    data class QueueSkipInfo(
        val isPrevFromQueue: Boolean? = null,
        val isNextFromQueue: Boolean? = null,
    )
}
