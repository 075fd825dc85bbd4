/*
 * Carries a message's header (ids, subject, timestamp, draft flag, folder and four recipient
 * lists) as a Parcelable so it can travel through Android parcels. The secondary constructor reads
 * the fields in exactly the order writeToParcel writes them. The nested Contact does the same for
 * its three fields, and each list's contacts are written inline after a count. The CREATOR
 * companions hand parcels to those constructors, so any field that is added or reordered must
 * change the writer and the reader together.
 */
package cz.obrirel.emailclient.emaildetail.data

import android.os.Parcel
import android.os.Parcelable

import cz.obrirel.emailclient.core.jni.data.NMessageId

data class MessageHeaderData(
    val localId: Long,
    val remoteId: Long,
    val subject: String,
    val timestamp: Long,
    val isDraft: Boolean,
    val folderId: Int,
    val to: List<Contact>,
    val cc: List<Contact>,
    val bcc: List<Contact>,
    val from: List<Contact>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.let { p ->
            val size = p.readInt()
            // The list is pre-sized from the count written before it; for example, a count of 2
            // reads two Contacts, each as one long and two strings, before the next list's count.
            ArrayList<Contact>(size).apply {
                repeat(size) {
                    add(Contact.CREATOR.createFromParcel(p))
                }
            }
        },
        parcel.let { p ->
            val size = p.readInt()
            ArrayList<Contact>(size).apply {
                repeat(size) {
                    add(Contact.CREATOR.createFromParcel(p))
                }
            }
        },
        parcel.let { p ->
            val size = p.readInt()
            ArrayList<Contact>(size).apply {
                repeat(size) {
                    add(Contact.CREATOR.createFromParcel(p))
                }
            }
        },
        parcel.let { p ->
            val size = p.readInt()
            ArrayList<Contact>(size).apply {
                repeat(size) {
                    add(Contact.CREATOR.createFromParcel(p))
                }
            }
        }
    )

    /**
     * Rebuilt on each access from the two stored ids, the reverse of how the mapping splits a
     * native message id.
     */
    val messageId: NMessageId
        get() = NMessageId(localId, remoteId)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(localId)
        parcel.writeLong(remoteId)
        parcel.writeString(subject)
        parcel.writeLong(timestamp)
        // Stored as an int, so true goes out as 1 and reads back as 1 != 0, which is true.
        parcel.writeInt(if (isDraft) 1 else 0)
        parcel.writeInt(folderId)
        // Each list is written as its size followed by its contacts, in to, cc, bcc, from order,
        // matching the constructor.
        parcel.writeInt(to.size)
        to.forEach { contact ->
            contact.writeToParcel(parcel, flags)
        }
        parcel.writeInt(cc.size)
        cc.forEach { contact ->
            contact.writeToParcel(parcel, flags)
        }
        parcel.writeInt(bcc.size)
        bcc.forEach { contact ->
            contact.writeToParcel(parcel, flags)
        }
        parcel.writeInt(from.size)
        from.forEach { contact ->
            contact.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    data class Contact(
        val personId: Long,
        val name: String,
        val email: String
    ) : Parcelable {
        /**
         * Reads personId, name and email in writeToParcel's order; a null string read here throws.
         */
        constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(personId)
            parcel.writeString(name)
            parcel.writeString(email)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Contact> {
            override fun createFromParcel(parcel: Parcel): Contact {
                return Contact(parcel)
            }

            override fun newArray(size: Int): Array<Contact?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<MessageHeaderData> {
        override fun createFromParcel(parcel: Parcel): MessageHeaderData {
            return MessageHeaderData(parcel)
        }

        override fun newArray(size: Int): Array<MessageHeaderData?> {
            return arrayOfNulls(size)
        }
    }
}
