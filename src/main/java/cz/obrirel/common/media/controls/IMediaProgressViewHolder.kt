package cz.obrirel.common.media.controls

/**
 * This interface is used by [IMediaProgressView] working with progress display details for [IMediaPlaybackView] changes.
 */

interface IMediaProgressViewHolder : IMediaProgressView {

    /**
     * @return progress stored for the media of [mediaPlaybackView], 0 if there is none
     */
    override val progressViewPosition: Long
        get() = mediaPlaybackView.mediaViewProgressEntity?.progress ?: 0L

    /**
     * @return [IMediaPlaybackView] of this holder
     */
    val mediaPlaybackView: IMediaPlaybackView<*>

    /**
     * Skips refreshing only when the ad belongs to this holder's media, since the check compares
     * media ids.
     */
    override fun isProgressViewPlayingAd() = mediaPlaybackView.isActiveModelPlayingAd()
}
