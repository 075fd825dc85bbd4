/*
 * Forwards UI analytics events to an optional, app-configured IEmailStats and writes each event to
 * the debug log. Callers talk to the EmailStats singleton. Each override first calls logD with the
 * event name and its arguments. It then passes the same arguments, unchanged, to the
 * implementation read from EmailClientApplication.configuration. When the configuration holds no
 * implementation, the event is only logged. No state is kept here, so calls need no particular
 * order and each event is handled on its own.
 */
package cz.obrirel.emailclient.stats

import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.permission.Permission
import cz.obrirel.kommons.kexts.logD

/**
 * A singleton, so any screen can report an event without holding a reference. The methods are
 * listed alphabetically, not in the interface's order.
 */
object EmailStats : IEmailStats {

    /**
     * A custom getter with no backing field re-reads the configuration on every call. An
     * implementation set or replaced after startup is therefore used from the next event on. A
     * null value makes every forward below a no-op through the safe call.
     */
    private val emailStats: IEmailStats?
        get() = EmailClientApplication.configuration.emailStats


    /**
     * Batch events carry the number of messages selected at the time. The count is logged and
     * forwarded as given, with no check for zero or negative values.
     */
    override fun logBatchCancel(selectedMessagesCount: Int) {
        logD("logBatchCancel: $selectedMessagesCount")
        emailStats?.logBatchCancel(selectedMessagesCount)
    }

    override fun logBatchDelete(selectedMessagesCount: Int) {
        logD("logBatchDelete: $selectedMessagesCount")
        emailStats?.logBatchDelete(selectedMessagesCount)
    }

    override fun logBatchLabel(selectedMessagesCount: Int) {
        logD("logBatchLabel: $selectedMessagesCount")
        emailStats?.logBatchLabel(selectedMessagesCount)
    }

    override fun logBatchMove(selectedMessagesCount: Int) {
        logD("logBatchMove: $selectedMessagesCount")
        emailStats?.logBatchMove(selectedMessagesCount)
    }

    override fun logBatchSpam(selectedMessagesCount: Int) {
        logD("logBatchSpam: $selectedMessagesCount")
        emailStats?.logBatchSpam(selectedMessagesCount)
    }

    /**
     * The logged text is logBatchSpamConfirmed, without Dialog, so a log search must use that
     * string rather than the method name.
     */
    override fun logBatchSpamDialogConfirmed() {
        logD("logBatchSpamConfirmed")
        emailStats?.logBatchSpamDialogConfirmed()
    }

    override fun logDrawerMenuIconClicked() {
        logD("logDrawerMenuIconClicked")
        emailStats?.logDrawerMenuIconClicked()
    }

    override fun logEmptySpam() {
        logD("logEmptySpam")
        emailStats?.logEmptySpam()
    }

    override fun logEmptyTrash() {
        logD("logEmptyTrash")
        emailStats?.logEmptyTrash()
    }

    /**
     * Only the label position is forwarded, with no label count, unlike logMenuLabelClick, which
     * sends both.
     */
    override fun logLabelSelectionClicked(labelIndex: Int) {
        logD("logLabelSelectionClicked: labelIndex=$labelIndex")
        emailStats?.logLabelSelectionClicked(labelIndex)
    }

    override fun logMenuAccountSwitch() {
        logD("logMenuAccountSwitch")
        emailStats?.logMenuAccountSwitch()
    }

    override fun logMenuAddAccountClick() {
        logD("logMenuAddAccountClick")
        emailStats?.logMenuAddAccountClick()
    }

    /**
     * Both the position and the list size are forwarded, so a receiver can relate the two. Nothing
     * here checks that index is below folderCount.
     */
    override fun logMenuFolderClick(index: Int, folderCount: Int) {
        logD("logMenuFolderClick: index=$index, folderCount=$folderCount")
        emailStats?.logMenuFolderClick(index, folderCount)
    }

    override fun logMenuLabelClick(index: Int, labelCount: Int) {
        logD("logMenuLabelClick: index=$index, labelCount=$labelCount")
        emailStats?.logMenuLabelClick(index, labelCount)
    }

    override fun logMenuManageAccountsClick() {
        logD("logMenuManageAccountsClick")
        emailStats?.logMenuManageAccountsClick()
    }

    override fun logMenuOpened() {
        logD("logMenuOpened")
        emailStats?.logMenuOpened()
    }

    override fun logMenuPreferencesClick() {
        logD("logMenuPreferencesClick")
        emailStats?.logMenuPreferencesClick()
    }

    override fun logMenuReportProblemClick() {
        logD("logMenuReportProblemClick")
        emailStats?.logMenuReportProblemClick()
    }

    override fun logMessageDetailBackClick() {
        logD("logMessageDetailBackClick")
        emailStats?.logMessageDetailBackClick()
    }

    override fun logMessageDetailDeleteClick() {
        logD("logMessageDetailDeleteClick")
        emailStats?.logMessageDetailDeleteClick()
    }

    override fun logMessageDetailForwardClick() {
        logD("logMessageDetailForwardClick")
        emailStats?.logMessageDetailForwardClick()
    }

    override fun logMessageDetailLabelClick() {
        logD("logMessageDetailLabelClick")
        emailStats?.logMessageDetailLabelClick()
    }

    override fun logMessageDetailMoveClick() {
        logD("logMessageDetailMoveClick")
        emailStats?.logMessageDetailMoveClick()
    }

    override fun logMessageDetailNotSpamClick() {
        logD("logMessageDetailNotSpamClick")
        emailStats?.logMessageDetailNotSpamClick()
    }

    override fun logMessageDetailReplyAllClick() {
        logD("logMessageDetailReplyAllClick")
        emailStats?.logMessageDetailReplyAllClick()
    }

    override fun logMessageDetailReplyClick() {
        logD("logMessageDetailReplyClick")
        emailStats?.logMessageDetailReplyClick()
    }

    override fun logMessageDetailSpamClick() {
        logD("logMessageDetailSpamClick")
        emailStats?.logMessageDetailSpamClick()
    }

    override fun logMessageListSwipeActionDeleteClicked() {
        logD("logMessageListSwipeActionDeleteClicked")
        emailStats?.logMessageListSwipeActionDeleteClicked()
    }

    /**
     * The enum is printed by its default name, so a toggle from the search screen logs
     * source=Search.
     */
    override fun logMessageMarked(marked: Boolean, source: IEmailStats.ViewSource) {
        logD("logMessageMarked: marked=$marked, source=$source")
        emailStats?.logMessageMarked(marked, source)
    }

    override fun logMoveFolderClicked(folderIndex: Int) {
        logD("logMoveFolderClicked: folderIndex=$folderIndex")
        emailStats?.logMoveFolderClicked(folderIndex)
    }

    override fun logNewMessageClick() {
        logD("logNewMessageClick")
        emailStats?.logNewMessageClick()
    }

    override fun logNewMessageSendClick() {
        logD("logNewMessageSendClick")
        emailStats?.logNewMessageSendClick()
    }

    override fun logOnMessageListSwipeActionsOpened(folder: Int) {
        logD("logOnMessageListSwipeActionsOpened: folder=$folder")
        emailStats?.logOnMessageListSwipeActionsOpened(folder)
    }

    /**
     * The Inbox goes into the log through its string form under the label account=, while the
     * receiver gets the object itself.
     */
    override fun logOpenMessage(inbox: Inbox, folder: Int, messageRead: Boolean, source: IEmailStats.ViewSource) {
        logD("logOpenMessage: account=$inbox, folder=$folder, messageRead=$messageRead, source=$source")
        emailStats?.logOpenMessage(inbox, folder, messageRead, source)
    }

    /**
     * Only permission.id appears in the log, but the whole Permission object is forwarded, so
     * receivers can use any of its data.
     */
    override fun logPermissionRequestResult(permission: Permission, granted: Boolean) {
        logD("logPermissionRequestResult: permission=${permission.id}, granted=$granted")
        emailStats?.logPermissionRequestResult(permission, granted)
    }

    override fun logPermissionRequestShow(permission: Permission) {
        logD("logPermissionRequestShow: permission=${permission.id}")
        emailStats?.logPermissionRequestShow(permission)
    }

    override fun logRatingRequestDislikeClicked() {
        logD("logRatingRequestDislikeClicked")
        emailStats?.logRatingRequestDislikeClicked()
    }

    override fun logRatingRequestLikeClicked() {
        logD("logRatingRequestLikeClicked")
        emailStats?.logRatingRequestLikeClicked()
    }

    override fun logRatingRequestNoRatingClicked() {
        logD("logRatingRequestNoRatingClicked")
        emailStats?.logRatingRequestNoRatingClicked()
    }

    override fun logRatingRequestShown() {
        logD("logRatingRequestShown")
        emailStats?.logRatingRequestShown()
    }

    override fun logSearchClick() {
        logD("logSearchClick")
        emailStats?.logSearchClick()
    }

    /**
     * accountIndex and numberOfAccounts are logged and forwarded untouched. For example, the
     * second of three accounts is sent as whatever index the caller passes, with no adjustment or
     * range check here.
     */
    override fun logSettingsAccountSettingsClick(accountIndex: Int, numberOfAccounts: Int) {
        logD("logSettingsAccountSettingsClick: accountIndex=$accountIndex, numberOfAccounts=$numberOfAccounts")
        emailStats?.logSettingsAccountSettingsClick(accountIndex, numberOfAccounts)
    }

    override fun logSettingsNotificationsClick() {
        logD("logSettingsNotificationsClick")
        emailStats?.logSettingsNotificationsClick()
    }

    override fun logSettingsPinSecureOffClick() {
        logD("logSettingsPinSecureOffClick")
        emailStats?.logSettingsPinSecureOffClick()
    }

    override fun logSettingsPinSecureOnClick() {
        logD("logSettingsPinSecureOnClick")
        emailStats?.logSettingsPinSecureOnClick()
    }

    /**
     * The three undo events share one shape: no arguments, a fixed log tag, then the forward.
     */
    override fun logUndoDelete() {
        logD("logUndoDelete")
        emailStats?.logUndoDelete()
    }

    override fun logUndoMove() {
        logD("logUndoMove")
        emailStats?.logUndoMove()
    }

    override fun logUndoSpam() {
        logD("logUndoSpam")
        emailStats?.logUndoSpam()
    }
}
