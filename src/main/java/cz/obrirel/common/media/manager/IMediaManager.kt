/*
 * Declares the combined media manager contract: it inherits the playback, session and
 * auto-playback interfaces and adds the current playback kind and model, progress percentages and
 * IMediaManagerCallback registration.
 */
package cz.obrirel.common.media.manager

import cz.obrirel.common.media.browsing.IAutoPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel

interface IMediaManager : IMediaPlayback, IMediaSessionManager, IAutoPlaybackManager {

    enum class PlaybackType { NONE, PODCAST, TTS }

    val playbackType: PlaybackType

    val playbackModel: IBaseMediaModel?

    var percentProgress: Int

    var percentBuffered: Int

    fun addListener(listener: IMediaManagerCallback)

    fun removeListener(listener: IMediaManagerCallback)

}
