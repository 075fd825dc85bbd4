/*
 * Converts native message and contact objects into the parcelable header data and converts
 * contacts back, copying fields one to one.
 */
@file:JvmName("MessageHeaderDataKt")

package cz.obrirel.emailclient.emaildetail.data

import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.kexts.items

fun NMessage.toMessageHeaderData(): MessageHeaderData {
    // The native message id is split into its local and remote parts, which
    // MessageHeaderData.messageId later recombines.
    val messageId = this.messageId
    return MessageHeaderData(
        localId = messageId.localId,
        remoteId = messageId.remoteId,
        subject = subject,
        timestamp = timestamp,
        isDraft = isDraft,
        folderId = folderId,
        to = to.items.map { it.toMessageHeaderDataContact() },
        cc = cc.items.map { it.toMessageHeaderDataContact() },
        bcc = bcc.items.map { it.toMessageHeaderDataContact() },
        from = from.items.map { it.toMessageHeaderDataContact() }
    )
}

fun NContact.toMessageHeaderDataContact(): MessageHeaderData.Contact {
    return MessageHeaderData.Contact(
        personId,
        name,
        email
    )
}

/**
 * The inverse of toMessageHeaderDataContact, so a contact round-trips with personId, name and
 * email unchanged.
 */
fun MessageHeaderData.Contact.toNativeContact(): NContact {
    return NContact(
        this.personId,
        this.name,
        this.email
    )
}
