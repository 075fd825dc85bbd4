/*
 * Models an unread count and a list of mail messages and flattens them to a Parcel. The wrapper
 * writes unread, then the message count, then each Message in turn. Its CREATOR reads them back in
 * exactly that order and hands each entry to Message.CREATOR.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.os.Parcel
import android.os.Parcelable

data class EmailDataWrapper(
    val unread: Int,
    val messages: List<Message>
): IModel
{

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EmailDataWrapper> {
            override fun createFromParcel(parcel: Parcel): EmailDataWrapper {
                val unread = parcel.readInt()
                // The count read here decides how many Message records follow; zero gives an empty
                // list.
                val messagesSize = parcel.readInt()
                val messages = mutableListOf<Message>()
                for (i in 0 until messagesSize) {
                    messages.add(Message.CREATOR.createFromParcel(parcel))
                }
                return EmailDataWrapper(
                    unread = unread,
                    messages = messages
                )
            }
            override fun newArray(size: Int): Array<EmailDataWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Message(
        val id: Long,
        val from: String,
        val subject: String,
        val timestamp: Long,
        val isRead: Boolean
    ): IModel
    {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Message> {
                override fun createFromParcel(parcel: Parcel): Message {
                    // isRead comes back true for any nonzero int; the writer stores only 1 or 0.
                    return Message(
                        id = parcel.readLong(),
                        from = parcel.readString()!!,
                        subject = parcel.readString()!!,
                        timestamp = parcel.readLong(),
                        isRead = parcel.readInt() != 0
                    )
                }
                override fun newArray(size: Int): Array<Message?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(id)
            dest.writeString(from)
            dest.writeString(subject)
            dest.writeLong(timestamp)
            // The boolean goes out as an int: 1 for read, 0 for unread.
            dest.writeInt(if (isRead) 1 else 0)}

        override fun describeContents(): Int {
            return 0
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(unread)
        // The size precedes the messages so the reader knows how many to rebuild; for example, two
        // messages give 2 followed by two Message records.
        dest.writeInt(messages.size)
        for (message in messages) {
            message.writeToParcel(dest, flags)
        }
    }
    override fun describeContents(): Int {
        return 0
    }
}
