/*
 * Holds one email message's display data as an immutable value, and its getters work out flags and
 * label colors from the lists again on every read.
 */
package cz.obrirel.emailclient.emaildetail.data

import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.emaildetail.viewmodel.AttachmentModel
import cz.obrirel.emailclient.emaildetail.viewmodel.LabelViewModel

data class MessageModel(
    val subject: String,
    val date: String,
    val body: String,
    val sender: SenderModel?,
    val recipients: List<NContact>,
    val recipientsCC: List<NContact>,
    val recipientsBCC: List<NContact>,
    val isMarked: Boolean,

    val isRich: Boolean,
    val isSpam: Boolean,
    val labels: List<LabelViewModel>,
    val attachments: List<AttachmentModel>,
) {
    val hasLabels: Boolean get() = labels.isNotEmpty()
    /**
     * Keeps the label order, so labels colored A then B give [A, B], and no labels give an empty
     * array.
     */
    val labelColors: IntArray get() = labels.map { it.color }.toIntArray()

    val hasRecipients get() = recipients.isNotEmpty()
    val hasRecipientsCC get() = recipientsCC.isNotEmpty()
    val hasRecipientsBCC get() = recipientsBCC.isNotEmpty()
}
