/*
 * Carries a browsable custom action (an action string, a display name that may hold styled text,
 * an icon resource and optional extras) across process boundaries as a Parcelable. writeToParcel
 * and CREATOR must read and write fields in the same order: string, char sequence, int, bundle.
 */
package cz.obrirel.common.media.browsing

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class MediaCustomAction(val action: String, val name: CharSequence, val icon: Int, val mExtras: Bundle? = null): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(action)
        TextUtils.writeToParcel(name, dest, flags)
        dest.writeInt(icon)
        dest.writeBundle(mExtras)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaCustomAction> = object: Parcelable.Creator<MediaCustomAction> {
            // A null action string read back throws a NullPointerException. Extras are read with
            // this class's loader so Parcelable values inside the bundle can be restored.
            override fun createFromParcel(parcel: Parcel) = MediaCustomAction(parcel.readString()!!,
                                                                              TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                                                                              parcel.readInt(),
                                                                              parcel.readBundle(MediaCustomAction::class.java.classLoader))

            override fun newArray(size: Int): Array<MediaCustomAction?> = arrayOfNulls(size)
        }
    }
}
