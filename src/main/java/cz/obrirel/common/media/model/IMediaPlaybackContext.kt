package cz.obrirel.common.media.model

/**
 * Where a playback queue came from (playlist, show, search, ...), stored with the queue as a type code.
 */
interface IMediaPlaybackContext {
    fun type(): Int

    /** The context stored under [type]. */
    fun getPlaybackContext(type: Int): IMediaPlaybackContext
}
