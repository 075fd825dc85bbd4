/*
 * Receives a mini player's visibility changes as an Int.
 */
package cz.obrirel.common.media.controls

interface IMediaMiniPlayerVisibilityListener {
    fun onMediaMiniVisibilityChanged(visibility: Int)
}
