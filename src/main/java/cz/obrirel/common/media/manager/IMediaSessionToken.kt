/*
 * Declares a provider of a media session token that may be null.
 */
package cz.obrirel.common.media.manager

import android.support.v4.media.session.MediaSessionCompat

interface IMediaSessionToken {
    fun getMediaSessionToken(): MediaSessionCompat.Token?
}
