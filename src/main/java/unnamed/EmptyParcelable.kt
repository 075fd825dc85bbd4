/*
 * A parcelable with no fields: writing emits only an opened-and-closed object header, and creation
 * goes through an IndexedParcelCreator cast to this type.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class EmptyParcelable: AbstractParcelable(0) {
    /**
     * Writes an object header without any fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtil.finishHeader(dest, ParcelUtil.beginHeader(dest, 20293))
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<EmptyParcelable> =
            IndexedParcelCreator(17) as Parcelable.Creator<EmptyParcelable>
    }
}
