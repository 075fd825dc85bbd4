/*
 * Holds the title, text, content intent and large-icon source shown in a playback notification,
 * and is built through a Builder that needs only the title. The large icon is a function that
 * takes an ImageListener and is called each time getCurrentLargeIcon runs; the icon URI is kept
 * alongside it. The object is Parcelable: writeToParcel writes title, intent, text, URI and icon
 * function in that order, and Creator must read them back in exactly the same order.
 */
package cz.obrirel.exo2.model

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import cz.obrirel.exo2.iface.ImageListener
import cz.obrirel.exo2.iface.NotificationMedia

import java.io.Serializable

data class DefaultSznExo2NotificationMedia(
    private val currentContentTitle: CharSequence,
    private val currentContentIntent: PendingIntent?,
    private val currentContentText: CharSequence?,
    private val currentLargeIconUri: Uri?,
    private val currentLargeIcon: ((ImageListener) -> Bitmap?)?,
) : NotificationMedia {

    override fun getCurrentContentTitle(): CharSequence {
        return currentContentTitle
    }

    override fun getCurrentContentText(): CharSequence? {
        return currentContentText
    }

    override fun getCurrentLargeIconUri(): Uri? {
        return currentLargeIconUri
    }

    override fun getCurrentLargeIcon(imageListener: ImageListener): Bitmap? {
        return currentLargeIcon?.invoke(imageListener)
    }

    /**
     * Puts the text before the title, so text "Episode 3" and title "Show" give "Episode 3 -
     * Show". If one of them is empty, the other is returned alone; if both are empty, the result
     * is null.
     */
    override fun getSingleLineFormatted(context: Context): CharSequence? {
        val text = currentContentText
        val title = currentContentTitle
        val isEmptyText = TextUtils.isEmpty(text)
        val isEmptyTitle = TextUtils.isEmpty(title)

        // watch out, for some reason there could be both title and text missing...
        return if (!isEmptyText && !isEmptyTitle) {
            String.format(CONTENT_TITLE_TEMPLATE, text, title)
        } else if (!isEmptyTitle) {
            title
        } else if (!isEmptyText) {
            text
        } else {
            null
        }
    }

    override fun createCurrentContentIntent(): PendingIntent? {
        return currentContentIntent
    }

    /**
     * Zero means the parceled data carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /** Implements the builder pattern. */
    class Builder(val currentContentTitle: CharSequence) {
        /**
         * Every optional field starts as null; build passes the fields in the constructor's order,
         * with the URI before the icon function.
         */
        private var currentContentIntent: PendingIntent? = null
        private var currentContentText: CharSequence? = null
        private var currentLargeIcon: ((ImageListener) -> Bitmap?)? = null
        private var currentLargeIconUri: Uri? = null

        fun build(): NotificationMedia {
            return DefaultSznExo2NotificationMedia(
                currentContentTitle,
                currentContentIntent,
                currentContentText,
                currentLargeIconUri,
                currentLargeIcon
            )
        }

        fun setCurrentContentIntent(currentContentIntent: PendingIntent?): Builder {
            this.currentContentIntent = currentContentIntent
            return this
        }

        fun setCurrentContentText(currentContentText: CharSequence?): Builder {
            this.currentContentText = currentContentText
            return this
        }

        fun setCurrentLargeIcon(currentLargeIcon: ((ImageListener) -> Bitmap?)?): Builder {
            this.currentLargeIcon = currentLargeIcon
            return this
        }

        fun setCurrentLargeIconUri(currentLargeIconUri: Uri?): Builder {
            this.currentLargeIconUri = currentLargeIconUri
            return this
        }
    }


    /**
     * Writes all fields to [dest]; the large icon function is written as a [Serializable].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        TextUtils.writeToParcel(this.currentContentTitle, dest, flags)
        dest.writeParcelable(this.currentContentIntent, flags)
        TextUtils.writeToParcel(this.currentContentText, dest, flags)
        dest.writeParcelable(this.currentLargeIconUri, flags)
        // The icon function must be Serializable or null; a non-null function that is not
        // Serializable fails this cast with ClassCastException.
        dest.writeSerializable(this.currentLargeIcon as Serializable?)
    }

    companion object {
        private const val CONTENT_TITLE_TEMPLATE = "%s - %s"

        /**
         * Implement [CREATOR][Parcelable.Creator].
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultSznExo2NotificationMedia?> = Creator()
    }

    class Creator : Parcelable.Creator<DefaultSznExo2NotificationMedia?> {
        /**
         * Reads fields in writeToParcel's order; reordering either side shifts every later field.
         * The intent and URI are read with this class's class loader.
         */
        override fun createFromParcel(source: Parcel): DefaultSznExo2NotificationMedia {
            return DefaultSznExo2NotificationMedia(
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
                source.readParcelable(DefaultSznExo2NotificationMedia::class.java.classLoader),
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),

                source.readParcelable(DefaultSznExo2NotificationMedia::class.java.classLoader),
                @Suppress("UNCHECKED_CAST")
                (source.readSerializable() as ((ImageListener) -> Bitmap?)?)
            )
        }

        /**
         * The new array starts filled with nulls.
         */
        override fun newArray(size: Int): Array<DefaultSznExo2NotificationMedia?> {
            return arrayOfNulls(size)
        }

    }
}
