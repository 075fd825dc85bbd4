/*
 * Declares the analytics events the email client can report, one method per user action, each
 * returning nothing. Implementations must supply every method, since none has a body. EmailStats
 * is one implementation, and it relays each call to a configured implementation. Several events
 * take counts or indexes alongside the action. The message events take a ViewSource naming the
 * screen the action came from.
 */
package cz.obrirel.emailclient.stats

import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.permission.Permission

interface IEmailStats {

    fun logDrawerMenuIconClicked()

    fun logMenuOpened()

    fun logMenuAddAccountClick()

    fun logMenuManageAccountsClick()

    fun logMenuAccountSwitch()

    fun logMenuPreferencesClick()

    fun logMenuReportProblemClick()

    fun logMenuFolderClick(index: Int, folderCount: Int)

    fun logMenuLabelClick(index: Int, labelCount: Int)

    fun logSettingsNotificationsClick()

    fun logSettingsAccountSettingsClick(accountIndex: Int, numberOfAccounts: Int)

    fun logSettingsPinSecureOnClick()

    fun logSettingsPinSecureOffClick()

    fun logRatingRequestShown()

    fun logRatingRequestLikeClicked()

    fun logRatingRequestDislikeClicked()

    fun logRatingRequestNoRatingClicked()

    /**
     * folder is a plain Int, messageRead is a flag passed by the caller, and source says which
     * screen opened the message.
     */
    fun logOpenMessage(inbox: Inbox, folder: Int, messageRead:Boolean, source: ViewSource)

    fun logMessageMarked(marked: Boolean, source: ViewSource)

    fun logBatchCancel(selectedMessagesCount: Int)

    fun logBatchDelete(selectedMessagesCount: Int)

    fun logBatchMove(selectedMessagesCount: Int)

    fun logBatchLabel(selectedMessagesCount: Int)

    fun logBatchSpam(selectedMessagesCount: Int)

    fun logBatchSpamDialogConfirmed()

    fun logNewMessageClick()

    fun logNewMessageSendClick()

    fun logUndoDelete()

    fun logUndoMove()

    fun logUndoSpam()

    fun logSearchClick()

    fun logEmptyTrash()

    fun logEmptySpam()

    fun logMessageDetailBackClick()

    fun logMessageDetailDeleteClick()

    fun logMessageDetailMoveClick()

    fun logMessageDetailForwardClick()

    fun logMessageDetailReplyClick()

    fun logMessageDetailReplyAllClick()

    fun logMessageDetailSpamClick()

    fun logMessageDetailNotSpamClick()

    fun logMessageDetailLabelClick()

    fun logMoveFolderClicked(folderIndex: Int)

    fun logLabelSelectionClicked(labelIndex: Int)

    fun logOnMessageListSwipeActionsOpened(folder: Int)

    fun logMessageListSwipeActionDeleteClicked()

    fun logPermissionRequestShow(permission: Permission)

    fun logPermissionRequestResult(permission: Permission, granted: Boolean)

    /**
     * Three screens from which a message can be opened or marked. The constant names also appear
     * in EmailStats debug logs.
     */
    enum class ViewSource {
        MessageList, MessageDetail, Search
    }
}
