/*
 * Declares what the email detail screen's view can do: download or open attachments, pick a folder
 * or label with the choice returned through callbacks, go back, reply, reply to all, forward a
 * possibly null message, and handle a long click on a URL.
 */
package cz.obrirel.emailclient.emaildetail.view

import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.kommons.mvvm.IViewActions

interface IEmailDetailViewActions : IViewActions {

    fun downloadAttachment(attachment: NAttachment)

    fun openAttachment(attachment: NAttachment, attachments: List<NAttachment>)

    fun selectFolder(selectedFolder: Int?, callback: (NLabel) -> Unit)

    fun selectLabel(isRead: Boolean?, labelCallback: (NLabel) -> Unit, messageReadCallback: (isRead: Boolean) -> Unit)

    fun back()

    fun replyAll(inbox: Inbox, message: NMessage?)

    fun reply(inbox: Inbox, message: NMessage?)

    fun forward(inbox: Inbox, message: NMessage?)

    fun handleUrlLongClick(url: String): Boolean
}
