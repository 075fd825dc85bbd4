/*
 * Carries a message with an optional filter, type and notification list under messageType 3, and
 * moves it through Android Parcels. The list uses the same scheme as the channel list: a presence
 * flag, a count, then each Notification's fields. Because type is nullable here, reading a null
 * type does not fail.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.os.Parcel
import android.os.Parcelable

data class UserListMessage(
	val filter: String?,
	val type: String?,
	val value: List<Notification>?
) : WSS.IMessage {
	override val messageType = 3

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(filter)
		dest.writeString(type)
		val value = this.value
		// Writing 0 for a null list and 1 plus the size otherwise lets the reader tell null apart
		// from empty.
		if (value == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(value.size)
			for (notification in value) {
				notification.writeToParcel(dest, flags)
			}
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<UserListMessage> = Creator()
	}

	class Creator : Parcelable.Creator<UserListMessage> {
		override fun newArray(size: Int): Array<UserListMessage?> {
			return arrayOfNulls(size)
		}

		override fun createFromParcel(parcel: Parcel): UserListMessage {
			val filter = parcel.readString()
			val type: String? = parcel.readString()
			// Reads the presence flag written by writeToParcel. size then presizes the list, and
			// each Notification consumes its own nine fields from the parcel.
			val notifications: ArrayList<Notification>? = if (parcel.readInt() == 0) {
				null
			} else {
				val size = parcel.readInt()
				ArrayList<Notification>(size).apply {
					for (i in 0 until size) {
						add(Notification.CREATOR.createFromParcel(parcel))
					}
				}
			}
			return UserListMessage(filter, type, notifications)
		}
	}

	data class Notification(
		val channel: String,
		val clicked: Long,
		val content: String,
		val created: Long,
		val displayed: Long,
		val id: String,
		val link: String,
		val subject: String,
		val title: String
	) : IModel {
		override fun describeContents() = 0

		/**
		 * Parcel stores no field names, so the order here (string, long, string, long, long, then
		 * four strings) must match createFromParcel exactly.
		 */
		override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeString(channel)
			dest.writeLong(clicked)
			dest.writeString(content)
			dest.writeLong(created)
			dest.writeLong(displayed)
			dest.writeString(id)
			dest.writeString(link)
			dest.writeString(subject)
			dest.writeString(title)
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<Notification> = Creator()
		}

		class Creator : Parcelable.Creator<Notification> {
			override fun newArray(size: Int): Array<Notification?> {
				return arrayOfNulls(size)
			}

			/**
			 * Any null string in the parcel makes !! throw.
			 */
			override fun createFromParcel(parcel: Parcel) = Notification(
				parcel.readString()!!,
				parcel.readLong(),
				parcel.readString()!!,
				parcel.readLong(),
				parcel.readLong(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!
			)
		}
	}
}
