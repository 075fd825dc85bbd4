/*
 * Holds the artwork references for one media item: two optional URIs and an optional function that
 * returns a bitmap when given an ImageListener. The Builder gathers the three values in any order,
 * and build() wraps them in this class, returned as a MediaArtSource. As a Parcelable, it writes
 * the two URIs and then the function to a Parcel, and CREATOR reads them back in that same order.
 */
package cz.obrirel.exo2.model

import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.exo2.iface.ImageListener
import cz.obrirel.exo2.iface.MediaArtSource
import java.io.Serializable

data class DefaultSznExo2MediaArtSource(
    override val mediaArtworkUri: Uri?,
    override val mediaArtworkUrl: Uri?,
    private val mediaArtwork: ((ImageListener) -> Bitmap?)?
) : Parcelable, MediaArtSource {

    override fun hasMediaArtworkListener(): Boolean {
        // Reports only whether a function was supplied; the function itself is not called here.
        return mediaArtwork != null
    }

    override fun getMediaArtwork(imageListener: ImageListener): Bitmap? {
        // Returns null when no function was supplied; otherwise returns whatever the function
        // yields, which may also be null.
        return mediaArtwork?.invoke(imageListener)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel: two parcelables, then one
        // serializable.
        dest.writeParcelable(mediaArtworkUri, flags)
        dest.writeParcelable(mediaArtworkUrl, flags)
        dest.writeSerializable(mediaArtwork as Serializable?)
    }

    class Builder {

        private var mediaArtwork: ((ImageListener) -> Bitmap?)? = null

        private var mediaArtworkUri: Uri? = null

        private var mediaArtworkUrl: Uri? = null

        /**
         * Set the function that retrieves the artwork for the media item.
         */
        fun setMediaArtwork(mediaArtwork: ((ImageListener) -> Bitmap?)?): Builder {
            this.mediaArtwork = mediaArtwork
            return this
        }

        /**
         * Set the URI of the artwork for the media item.
         */
        fun setMediaArtworkUri(uri: Uri?): Builder {
            mediaArtworkUri = uri
            return this
        }

        fun setMediaArtworkUrl(uri: Uri?): Builder {
            mediaArtworkUrl = uri
            return this
        }

        /**
         * Any setter that was never called leaves its field null in the built object.
         */
        fun build(): MediaArtSource {
            return DefaultSznExo2MediaArtSource(
                mediaArtworkUri,
                mediaArtworkUrl,
                mediaArtwork
            )
        }
    }

    companion object CREATOR : Parcelable.Creator<DefaultSznExo2MediaArtSource> {
        /**
         * Reads the fields in the order writeToParcel wrote them, using this class's loader for
         * the URI parcelables.
         */
        override fun createFromParcel(parcel: Parcel): DefaultSznExo2MediaArtSource =
            DefaultSznExo2MediaArtSource(
                parcel.readParcelable(DefaultSznExo2MediaArtSource::class.java.classLoader),
                parcel.readParcelable(DefaultSznExo2MediaArtSource::class.java.classLoader),
                parcel.readSerializable() as ((ImageListener) -> Bitmap?)?
            )

        override fun newArray(size: Int): Array<DefaultSznExo2MediaArtSource?> {
            return arrayOfNulls(size)
        }
    }
}
