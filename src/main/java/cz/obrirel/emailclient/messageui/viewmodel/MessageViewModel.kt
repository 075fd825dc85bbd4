/*
 * Wraps one NMessage as a list-row view model and derives display values from it: name, initials,
 * subject, date, brief, avatar and attachment icon. Brief, initials, reply and forward flags and
 * the icon are computed by setupMessageAttributes at construction and again whenever message is
 * reassigned, followed by notifyChange. Name, subject, date and avatar are recomputed on every
 * call. Selection lives in isSelected, apart from the message.
 */
package cz.obrirel.emailclient.messageui.viewmodel

import androidx.annotation.DrawableRes
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.core.jni.data.NAttachment.AttachmentStage
import cz.obrirel.emailclient.core.jni.data.NAttachment.AttachmentType
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.imgloading.model.IImageSource
import cz.obrirel.emailclient.imgloading.model.UrlImageSource
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.kexts.firstOrNull
import cz.obrirel.emailclient.kexts.get
import cz.obrirel.emailclient.kexts.isEmpty
import cz.obrirel.emailclient.kexts.items
import cz.obrirel.emailclient.utils.CommonStrings
import cz.obrirel.emailclient.utils.avatar.PublicAvatarProvider
import cz.obrirel.emailclient.utils.date.IDateFormatter
import unnamed.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class MessageViewModel(
        message: NMessage,
        labelColors: IntArray,
        private val dateFormatter: IDateFormatter,
        private val commonStrings: CommonStrings,
        private val inbox: Inbox
) : BaseViewModel(), IMessageListItemViewModel {
    /**
     * The field is stored before setupMessageAttributes runs because getName reads this property,
     * not the argument.
     */
    var message: NMessage = message
        set(value) {
            field = value
            setupMessageAttributes(value)
            notifyChange()
        }

    /**
     * Only triggers a refresh, since no derived values depend on it.
     */
    var labelColors: IntArray = labelColors
        set(value) {
            field = value
            notifyChange()
        }

    // Attachments that are being removed don't count.
    val hasAttachments get() = message.attachments.items.any { it.attachmentStage != AttachmentStage.Removing }

    val unread get() = message.isUnread
    val isMarked get() = message.isMarked

    var brief = ""
        private set
    var isReplied = false
        private set
    var isForwarded = false
        private set
    @DrawableRes var attachmentIconRes = 0
        private set

    var folderName: String = ""
        set(value) {
            field = value
            notifyChange()
        }

    /**
     * Falls back from an empty name to the contact's email, then to the no-recipient text when
     * there is no contact.
     */
    fun getName(): String {
        val contact = resolveAvatarContact()
        return if(!contact?.name.isNullOrEmpty()) {
            contact!!.name!!
        } else {
            contact?.email ?: commonStrings.getNoRecepient()
        }
    }

    fun getSubject(): String {
        return if (message.subject.isNotEmpty()) {
            message.subject
        } else {
            commonStrings.getNoSubject()
        }
    }

    fun getDate() = dateFormatter.formatDate(message.timestamp)

    /**
     * The sender is shown unless the message is a draft or was sent from the inbox's own address.
     * For example, with inboxEmail a@x, a message from a@x shows its first to, cc or bcc contact,
     * checked in that order.
     */
    private fun resolveAvatarContact(): NContact? = when {
        !message.isDraft && message.from.firstOrNull()?.email != inbox.inboxEmail -> message.from.firstOrNull()
        else -> message.to.firstOrNull() ?: message.cc.firstOrNull() ?: message.bcc.firstOrNull()
    }

    /**
     * Returns an empty string when there is no contact email or the provider gives no URL.
     */
    private fun resolveAvatarUrl(): String {
        resolveAvatarContact()?.email?.let {
            PublicAvatarProvider.getAvatarUrl(it)?.let { url ->
                return url
            }
        }

        return ""
    }

    fun getAvatar(): IImageSource = UrlImageSource(resolveAvatarUrl())

    var initials = ""
        private set

    val isSelected = MutableStateFlow(false)

    /**
     * This block sits after the initials initializer, because initializers run in textual order.
     * Placed above it, the computed initials would be reset to "".
     */
    init {
        setupMessageAttributes(message)
    }

    private fun setupMessageAttributes(message: NMessage) {
        if (message.hasAbstract()) {
            // Collapses every whitespace run to one space, so "Hi\n\n  there " becomes "Hi there".
            brief = message.abstract.replace("\\s+".toRegex(), " ").trim()
        } else {
            brief = ""
        }

        val name = getName()
        // Keeps the first character only if it is a letter or digit, unchanged in case: "anna"
        // gives "a", "\"Bob\"" gives "".
        initials = if (name.isNotEmpty() && name[0].let { it.isLetter() || it.isDigit() }) name[0].toString() else ""

        isReplied = message.isAnswered
        isForwarded = message.isForwarded

        // The icon comes from the first attachment whatever its stage, unlike hasAttachments,
        // which skips attachments being removed.
        attachmentIconRes = if (!message.attachments.isEmpty) resolveIconRes(message.attachments[0]) else 0
    }

    private fun resolveIconRes(attachment: NAttachment): Int {
        // Any type not listed, including unknown ones, gets the generic attachment icon.
        return when (attachment.attachmentType) {
            AttachmentType.Image -> R.drawable.ic_attachment_picture_small
            AttachmentType.Pdf -> R.drawable.ic_attachment_color_pdf
            AttachmentType.Doc -> R.drawable.ic_attachment_color_word
            AttachmentType.Sheet -> R.drawable.ic_attachment_color_excel
            AttachmentType.Presentation -> R.drawable.ic_attachment_color_powerpoint
            AttachmentType.Video -> R.drawable.ic_attachment_video_small
            else -> R.drawable.ic_attachment_small
        }
    }
}
