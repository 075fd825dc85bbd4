/*
 * Loads media into the player at startPosition and then starts it playing.
 */
package cz.obrirel.common.media.podcast

import cz.obrirel.exo2.iface.Media

internal fun playMedia(
    self: PodcastPlaybackManager,
    media: Media,
    startPosition: Long,
) {
    self.exo2Implementation.setMedia(media, startPosition)
    self.exo2Implementation.play()
}
