/*
 * Notifies a listener once a playback manager is ready; the handling-screen lookup returns null
 * unless overridden.
 */
package cz.obrirel.common.media.manager

import cz.obrirel.common.media.service.IMediaServiceHandlingScreen

interface IMediaManagerListener {
    fun onMediaManagerReady(mediaManager: IMediaPlaybackManager)

    fun getRegistrationMediaHandlingScreen(): IMediaServiceHandlingScreen? = null
}
