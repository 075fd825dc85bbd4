/*
 * Carries expires, filter, type and value under messageType 2. writeToParcel writes them as int,
 * string, string and int, and Creator rebuilds the message by reading them in that same order.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.os.Parcel
import android.os.Parcelable

data class UserStateMessage(
	val expires: Int,
	val filter: String,
	val type: String,
	val value: Int
) : WSS.IMessage {
	override val messageType = 2

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(expires)
		dest.writeString(filter)
		dest.writeString(type)
		dest.writeInt(value)
	}

	class Creator : Parcelable.Creator<UserStateMessage> {
		override fun newArray(size: Int) = arrayOfNulls<UserStateMessage>(size)
		/**
		 * filter and type are non-null fields, so reading a null for either one fails on !!.
		 */
		override fun createFromParcel(parcel: Parcel) = UserStateMessage(
			parcel.readInt(),
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readInt()
		)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<UserStateMessage> = Creator()
	}
}
