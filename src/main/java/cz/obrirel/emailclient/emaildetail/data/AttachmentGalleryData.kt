/*
 * Flattens an attachment's metadata into an Android Parcel and rebuilds it by reading the fields
 * back in exactly the write order. Booleans travel as the ints 1 or 0, and the stage enum travels
 * as its name string. Every string is non-null on both sides, so a parcel holding a null string
 * fails on reading.
 */
package cz.obrirel.emailclient.emaildetail.data

import android.os.Parcel
import android.os.Parcelable

import cz.obrirel.emailclient.core.jni.data.NAttachment

data class AttachmentGalleryData(
    val localId: Long,
    val contentId: String,
    val filename: String,
    val number: Int,
    val mimeType: String,
    val hash: String,
    val size: Long,
    val disposition: String,
    val uri: String,
    val zombie: Boolean,
    val messageLocalId: Long,
    val messageRemoteId: Long,
    val stage: NAttachment.AttachmentStage,
    val isDownloaded: Boolean,
    val originNumber: Int,
    val originMessageId: Long,
    val isReferenced: Boolean
) : Parcelable {

    /**
     * Any reordering here must be mirrored in createFromParcel, because the parcel has no field
     * tags and a mismatch would misread every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            /* localId */ writeLong(localId)
            /* contentId */ writeString(contentId)
            /* filename */ writeString(filename)
            /* number */ writeInt(number)
            /* mimeType */ writeString(mimeType)
            /* hash */ writeString(hash)
            /* size */ writeLong(size)
            /* disposition */ writeString(disposition)
            /* uri */ writeString(uri)
            /* zombie */ writeInt(if (zombie) 1 else 0)
            /* messageLocalId */ writeLong(messageLocalId)
            /* messageRemoteId */ writeLong(messageRemoteId)
            /* stage */ writeString(stage.name)
            /* isDownloaded */ writeInt(if (isDownloaded) 1 else 0)
            /* originNumber */ writeInt(originNumber)
            /* originMessageId */ writeLong(originMessageId)
            /* isReferenced */ writeInt(if (isReferenced) 1 else 0)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Kotlin exposes this named companion as the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<AttachmentGalleryData> {
        override fun createFromParcel(parcel: Parcel): AttachmentGalleryData {
            // Each readString() is forced non-null. The stage name goes through valueOf, which
            // throws IllegalArgumentException if the name matches no AttachmentStage constant.
            return AttachmentGalleryData(
                /* localId */ parcel.readLong(),
                /* contentId */ parcel.readString()!!,
                /* filename */ parcel.readString()!!,
                /* number */ parcel.readInt(),
                /* mimeType */ parcel.readString()!!,
                /* hash */ parcel.readString()!!,
                /* size */ parcel.readLong(),
                /* disposition */ parcel.readString()!!,
                /* uri */ parcel.readString()!!,
                /* zombie */ parcel.readInt() != 0,
                /* messageLocalId */ parcel.readLong(),
                /* messageRemoteId */ parcel.readLong(),
                /* stage */ NAttachment.AttachmentStage.valueOf(parcel.readString()!!),
                /* isDownloaded */ parcel.readInt() != 0,
                /* originNumber */ parcel.readInt(),
                /* originMessageId */ parcel.readLong(),
                /* isReferenced */ parcel.readInt() != 0
            )
        }

        /**
         * Creates the null-filled array the framework asks for when unparcelling arrays of this
         * type.
         */
        override fun newArray(size: Int): Array<AttachmentGalleryData?> {
            return arrayOfNulls(size)
        }
    }
}
