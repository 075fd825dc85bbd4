package cz.obrirel.exo2.iface

import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcelable

/**
 * The artwork of a media: its URIs or a function that loads it.
 */
interface MediaArtSource : Parcelable {
    val mediaArtworkUri: Uri?
    val mediaArtworkUrl: Uri?

    fun hasMediaArtworkListener(): Boolean

    fun getMediaArtwork(imageListener: ImageListener): Bitmap?
}
