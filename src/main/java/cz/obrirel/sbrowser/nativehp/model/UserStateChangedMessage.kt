/*
 * Carries two required strings, type and rid, under messageType 4. writeToParcel writes type and
 * then rid, and Creator reads them back in the same order, throwing if either one comes back null.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.os.Parcel
import android.os.Parcelable

data class UserStateChangedMessage(val type: String, val rid: String) : WSS.IMessage {
	override val messageType = 4

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(type)
		dest.writeString(rid)
	}

	class Creator : Parcelable.Creator<UserStateChangedMessage> {
		override fun newArray(size: Int) = arrayOfNulls<UserStateChangedMessage>(size)
		override fun createFromParcel(parcel: Parcel) = UserStateChangedMessage(
			parcel.readString()!!,
			parcel.readString()!!
		)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<UserStateChangedMessage> = Creator()
	}
}
