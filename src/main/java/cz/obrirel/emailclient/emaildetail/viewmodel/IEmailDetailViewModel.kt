/*
 * Declares the email detail view model's contract: observable account, access token, connectivity
 * and screen state, plus commands that load a message and change its folder, read flag, mark,
 * labels or spam status.
 */
package cz.obrirel.emailclient.emaildetail.viewmodel

import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.emailclient.emaildetail.data.MessageHeaderData
import cz.obrirel.emailclient.emaildetail.model.EmailDetailState
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.kommons.mvvm.IViewModel
import kotlinx.coroutines.flow.StateFlow

interface IEmailDetailViewModel : IViewModel {
    val message: NMessage?

    /**
     * Access token for the current account.
     */
    val accessToken: StateFlow<String>

    /**
     * Account.
     */
    val inbox: StateFlow<Inbox?>

    /**
     * Message ID.
     */
    val messageId: NMessageId?

    val state: StateFlow<EmailDetailState>
    val isConnectedToInternet: StateFlow<Boolean>
    fun moveTo(folder: NLabel)
    fun moveMessageToTrashOrDelete()
    fun setMessageRead(read: Boolean)
    fun toggleMark()
    fun addLabel(label: NLabel)
    fun removeLabel(label: NLabel)
    /**
     * The two overloads load a message either from header data already at hand or from only its
     * message ID.
     */
    fun loadEmailDetail(
            inbox: Inbox,
            message: MessageHeaderData
    )
    fun loadEmailDetail(
            inbox: Inbox,
            messageId: NMessageId
    )

    fun setMessageAsSpam(isSpam: Boolean)

    fun reload()
}
