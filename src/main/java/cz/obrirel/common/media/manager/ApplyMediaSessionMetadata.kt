package cz.obrirel.common.media.manager

import android.support.v4.media.MediaMetadataCompat
import cz.obrirel.common.media.model.IBaseMediaModel

/**
 * Function to abstract metadata management.
 *
 * @param metadata session metadata
 * @param buildNotification rebuild notification when true
 * @param model current model playing
 */
fun MediaPlaybackManager.applyMediaSessionMetadata(
    metadata: MediaMetadataCompat.Builder,
    buildNotification: Boolean,
    model: IBaseMediaModel
) {
    mediaSession?.setMetadata(metadata.build())

    // The session is activated only if it is not already active. A null session skips every
    // session step.
    if (mediaSession?.isActive != true) {
        mediaSession?.isActive = true
    }

    if (buildNotification) {
        showNotification(context, model, currentMediaBitmap.get())
    }
}
