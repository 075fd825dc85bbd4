/*
 * Describes the state and operations behind writing a message. Sender, subject, body, three
 * recipient lists with matching suggestion lists, attachments and send progress are each exposed
 * as a StateFlow, and setters and query-change methods are the inputs. A message is started from a
 * blank or prefilled new message, a saved draft, a reply, a reply-all or a forward, and each of
 * these takes an Inbox.
 */
package cz.obrirel.emailclient.write.viewmodel

import cz.obrirel.emailclient.foldermessages.notification.EmailNotification

import kotlinx.coroutines.flow.Flow

import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.kommons.mvvm.IViewModel
import kotlinx.coroutines.flow.StateFlow

interface IWriteViewModel : IViewModel {
  val draftId: NMessageId?
  val isEmpty: Boolean
  val isDraftCreated: Boolean
  val isSending: StateFlow<Boolean>
  val isSent: StateFlow<Boolean>
  val senderOptions: StateFlow<SenderOptionsModel?>
  val sender: StateFlow<ContactModel>
  val inbox: StateFlow<Inbox>
  val subject: StateFlow<String>
  val body: StateFlow<WriteBodyModel>
  val abstract: StateFlow<String>
  val recipients: StateFlow<List<NContact>>
  val ccRecipients: StateFlow<List<NContact>>
  val bccRecipients: StateFlow<List<NContact>>
  val attachments: StateFlow<List<WriteAttachmentViewModel>>
  val recipientsSuggestions: StateFlow<List<NContact>>
  val ccRecipientsSuggestions: StateFlow<List<NContact>>
  val bccRecipientsSuggestions: StateFlow<List<NContact>>
  val loadingMessage: StateFlow<NMessage?>
  val accessToken: StateFlow<String?>
  val hasMultipleSenderOptions: StateFlow<Boolean>
  /**
   * A plain Flow rather than a StateFlow, so collectors receive emitted notifications but have no
   * current value to read.
   */
  val notificationFlow: Flow<EmailNotification>

  fun setSender(
      sender: ContactModel
  )

  fun setSubject(
      subject: String
  )

  /**
   * Body and abstract are set together, and the body flow delivers the body as a WriteBodyModel
   * that also carries a Source.
   */
  fun setBody(
      body: String,
      abstract: String
  )

  fun setRecipients(
      contacts: List<NContact>
  )

  fun setCCRecipients(
      contacts: List<NContact>
  )

  fun setBCCRecipients(contacts: List<NContact>)

  fun addAttachment(
      attachment: NAttachment
  )

  fun removeAttachment(
      attachment: NAttachment
  )

  fun send()

  fun onRecipientsQueryChanged(query: String)

  fun onCcRecipientsQueryChanged(query: String)

  fun onBccRecipientsQueryChanged(query: String)

  /**
   * Overload without prefilled fields; the other one takes an initial subject, body, recipient
   * lists and attachments.
   */
  fun createNewMessage(inbox: Inbox)

  fun createNewMessage(
      inbox: Inbox,
      subject: String,
      body: String,
      recipients: List<NContact>,
      ccRecipients: List<NContact>,
      bccRecipients: List<NContact>,
      attachments: List<NAttachment>
  )

  fun loadDraft(inbox: Inbox, messageId: NMessageId)

  fun dismiss()

  fun save()

  fun createReply(inbox: Inbox, messageToReplyId: NMessageId)

  fun createReplyAll(inbox: Inbox, messageToReplyId: NMessageId)

  fun createForward(inbox: Inbox, messageToForward: NMessageId)

  /**
   * The only suspend member, so it must be called from a coroutine.
   */
  suspend fun notifyFailedToAddAttachment()

  fun retryAttachment(attachment: NAttachment)
}
