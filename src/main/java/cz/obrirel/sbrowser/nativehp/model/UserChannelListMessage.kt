/*
 * Carries a message with an optional session, a required type and an optional list of channels,
 * and moves it through Android Parcels under messageType 1. writeToParcel writes session, type,
 * then a presence flag, a count and each Channel's own fields. Creator.createFromParcel reads them
 * back in exactly that order, so both sides must be changed together.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.os.Parcel
import android.os.Parcelable

data class UserChannelListMessage(
	val session: String?,
	val type: String,
	val channels: List<Channel>?
) : WSS.IMessage {
	override val messageType = 1

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(session)
		dest.writeString(type)
		val channels = this.channels
		// A 0 flag marks a null list so the reader can return null rather than an empty one; an
		// empty list writes 1 followed by size 0.
		if (channels == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(channels.size)
			for (channel in channels) {
				channel.writeToParcel(dest, flags)
			}
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<UserChannelListMessage> = Creator()
	}

	class Creator : Parcelable.Creator<UserChannelListMessage> {
		override fun newArray(size: Int): Array<UserChannelListMessage?> {
			return arrayOfNulls(size)
		}

		override fun createFromParcel(parcel: Parcel): UserChannelListMessage {
			val session = parcel.readString()
			val type = parcel.readString()
			val channels: ArrayList<Channel>? =
				if (parcel.readInt() == 0) {
					null
				} else {
					// size both presizes the list and drives the loop, and each Channel consumes
					// its own four fields from the parcel.
					val size = parcel.readInt()
					ArrayList<Channel>(size).apply {
						for (i in 0 until size) {
							add(Channel.CREATOR.createFromParcel(parcel))
						}
					}
				}
			// type is non-null in the constructor, so a parcel holding a null type string throws
			// here.
			return UserChannelListMessage(session, type!!, channels)
		}
	}

	data class Channel(
		val icon: String,
		val id: String,
		val name: String,
		val receivedMessages: Int
	) : IModel {
		override fun describeContents() = 0

		override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeString(icon)
			dest.writeString(id)
			dest.writeString(name)
			dest.writeInt(receivedMessages)
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<Channel> = Creator()
		}

		class Creator : Parcelable.Creator<Channel> {
			override fun newArray(size: Int): Array<Channel?> {
				return arrayOfNulls(size)
			}

			/**
			 * Reads icon, id, name and receivedMessages in the order writeToParcel wrote them; any
			 * null string fails on !!.
			 */
			override fun createFromParcel(parcel: Parcel) = Channel(
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readInt()
			)
		}
	}
}
