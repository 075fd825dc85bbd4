/*
 * Turns email-client UI callbacks into analytics events: each IEmailStats override picks one event
 * constant, optionally attaches parameters with addParam, and passes the result to
 * Analytics.logEvent. Most methods relay a single event with no parameters; the others add counts,
 * indices, a view source with its first letter lower-cased, or a folder name. Folder ids are
 * translated through folderIdMap, which is shared by the swipe and open-message methods.
 * logOpenMessage also reads the active inbox account and the current browser user to report
 * whether the message belongs to the primary account. The class holds no mutable state, so its
 * methods can be called in any order.
 */
package cz.obrirel.sbrowser.nativeemail

import android.Manifest

import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.account.account
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.permission.Permission
import cz.obrirel.emailclient.stats.IEmailStats
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent.*
import cz.obrirel.sbrowser.user.UserProvider

class EmailStats : IEmailStats {

    /**
     * Maps the numeric folder ids given to logOnMessageListSwipeActionsOpened and logOpenMessage
     * to the names sent in their folder parameter. A miss returns null, which callers replace with
     * other: folder 258 is sent as inbox, while an id not listed here, such as 300, is sent as
     * other.
     */
    private val folderIdMap =
        mapOf(
            258 to "inbox",
            266 to "drafts",
            286 to "trash",
            262 to "sent",
            278 to "archive"
        )

    override fun logMenuOpened() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_MENU_SHOW)
    }

    /**
     * All the batch methods (delete, spam, move, label, cancel) attach the number of selected
     * messages under the same selected-messages key. The count is passed through as given,
     * including zero.
     */
    override fun logBatchDelete(selectedMessagesCount: Int) {
        Analytics.logEvent(
            EVENT_NATIVE_EMAIL_BATCH_DELETE_ICON_CLICK.addParam("selected-messages", selectedMessagesCount)
        )
    }

    override fun logBatchSpam(selectedMessagesCount: Int) {
        Analytics.logEvent(
            EVENT_NATIVE_EMAIL_BATCH_SPAM_CLICK.addParam("selected-messages", selectedMessagesCount)
        )
    }

    override fun logBatchMove(selectedMessagesCount: Int) {
        Analytics.logEvent(
            EVENT_NATIVE_EMAIL_BATCH_MOVE_CLICK.addParam("selected-messages", selectedMessagesCount)
        )
    }

    override fun logBatchLabel(selectedMessagesCount: Int) {
        Analytics.logEvent(
            EVENT_NATIVE_EMAIL_BATCH_LABEL_ICON_CLICK.addParam("selected-messages", selectedMessagesCount)
        )
    }

    /**
     * folderIndex is sent under folder-index exactly as received; it is not translated through
     * folderIdMap.
     */
    override fun logMoveFolderClicked(folderIndex: Int) {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_FILE_MOVE.addParam("folder-index", folderIndex))
    }

    override fun logMessageDetailLabelClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_MESSAGE_DETAIL_LABEL_CLICK)
    }

    override fun logLabelSelectionClicked(labelIndex: Int) {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_LABEL_CLICK.addParam("label-index", labelIndex))
    }

    /**
     * Chooses the star or unstar event from marked, then adds the source enum constant's name with
     * only its first character lower-cased, so a constant named ListView would be sent as
     * listView. logOpenMessage formats source the same way.
     */
    override fun logMessageMarked(marked: Boolean, source: IEmailStats.ViewSource) {
        Analytics.logEvent(
            if (marked) {
                EVENT_NATIVE_EMAIL_MESSAGE_STAR
            } else {
                EVENT_NATIVE_EMAIL_MESSAGE_UNSTAR
            }.addParam("source", source.name.replaceFirstChar { it.lowercaseChar() })
        )
    }

    override fun logBatchCancel(selectedMessagesCount: Int) {
        Analytics.logEvent(
            EVENT_NATIVE_EMAIL_BATCH_CANCEL.addParam("selected-messages", selectedMessagesCount)
        )
    }

    override fun logDrawerMenuIconClicked() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_MENU_ICON_CLICK)
    }

    override fun logNewMessageClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_NEW_MESSAGE_CLICK)
    }

    override fun logNewMessageSendClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_NEW_MESSAGE_SEND)
    }

    override fun logBatchSpamDialogConfirmed() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_BATCH_SPAM_DIALOG_CONFIRM)
    }

    /**
     * Opening the swipe actions is reported as the swipe-left event. The folder id goes through
     * folderIdMap and falls back to other for ids not listed there.
     */
    override fun logOnMessageListSwipeActionsOpened(folder: Int) {
        Analytics.logEvent(
            EVENT_NATIVE_EMAIL_MESSAGE_LIST_SWIPE_LEFT.addParam("folder", folderIdMap[folder] ?: "other")
        )
    }

    override fun logMessageDetailDeleteClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_MESSAGE_DETAIL_DELETE)
    }

    override fun logMessageDetailSpamClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_MESSAGE_DETAIL_SPAM_CLICK)
    }

    override fun logMessageDetailNotSpamClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_MESSAGE_DETAIL_NO_SPAM_CLICK)
    }

    override fun logMessageListSwipeActionDeleteClicked() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_DELETE_MESSAGE_CLICK)
    }

    override fun logMessageDetailMoveClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_MESSAGE_DETAIL_MOVE)
    }

    override fun logMessageDetailReplyClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_MESSAGE_DETAIL_REPLY)
    }

    override fun logMessageDetailReplyAllClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_MESSAGE_DETAIL_REPLY_ALL)
    }

    override fun logMessageDetailForwardClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_MESSAGE_DETAIL_FORWARD)
    }

    override fun logMessageDetailBackClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_MESSAGE_DETAIL_BACK)
    }

    /**
     * primaryAccount is taken from global state at the moment of the call: the inbox manager's
     * active-inbox account and the browser's current signed-in user. The flag therefore reflects
     * whichever account is active when this runs.
     */
    override fun logOpenMessage(
        inbox: Inbox,
        folder: Int,
        messageRead: Boolean,
        source: IEmailStats.ViewSource
    ) {
        val activeInbox = EmailClientApplication.inboxManager.activeInboxState.value.account

        // Kotlin's == is null-safe. Matching ids on both sides give true, and a different or
        // missing current user gives false. If the active account and the current user are both
        // null, the result is true.
        val isPrimaryAccount = activeInbox?.userId == UserProvider
                                                .getUserProvider(Application.getAppContext())
                                                .currentUser?.userId
        // Sends four parameters: the lower-cased source, the primary-account flag, the folder name
        // from folderIdMap (or other), and whether the message was already read.
        Analytics.logEvent(
            EVENT_NATIVE_EMAIL_MESSAGE_OPEN
                .addParam("source", source.name.replaceFirstChar { it.lowercaseChar() })
                .addParam("primaryAccount", isPrimaryAccount)
                .addParam("folder", folderIdMap[folder] ?: "other")
                .addParam("read", messageRead)
        )
    }

    override fun logMenuManageAccountsClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_MANAGE_ACCOUNTS_CLICK)
    }

    override fun logMenuPreferencesClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_MENU_SETTINGS_CLICK)
    }

    override fun logMenuReportProblemClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_MENU_HELP_CLICK)
    }

    /**
     * The source parameter is always the constant menu here and does not depend on any argument.
     */
    override fun logMenuAddAccountClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_ADD_ACCOUNT_CLICK.addParam("source", "menu"))
    }

    override fun logMenuAccountSwitch() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_SWITCH_ACCOUNT_CLICK)
    }

    /**
     * Sends the tapped account's index together with the total account count, so the index can be
     * read relative to the count. Neither value is range-checked here.
     */
    override fun logSettingsAccountSettingsClick(accountIndex: Int, numberOfAccounts: Int) {
        Analytics.logEvent(
            EVENT_NATIVE_EMAIL_SETTINGS_ACCOUNT_CLICK
                .addParam("index", accountIndex)
                .addParam("count", numberOfAccounts)
        )
    }

    override fun logSettingsNotificationsClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_SETTINGS_NOTIFICATION_CLICK)
    }

    override fun logSettingsPinSecureOnClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_SETTINGS_SECURE_ON)
    }

    override fun logSettingsPinSecureOffClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_SETTINGS_SECURE_OFF)
    }

    override fun logSearchClick() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_SEARCH_CLICK)
    }

    /**
     * Uses the same index and count pairing as the account-settings event, here for the menu's
     * folder list. logMenuLabelClick does the same for labels.
     */
    override fun logMenuFolderClick(index: Int, folderCount: Int) {
        Analytics.logEvent(
            EVENT_NATIVE_EMAIL_MENU_FOLDER_CLICK
                .addParam("index", index)
                .addParam("count", folderCount)
        )
    }

    override fun logMenuLabelClick(index: Int, labelCount: Int) {
        Analytics.logEvent(
            EVENT_NATIVE_EMAIL_MENU_LABEL_CLICK
                .addParam("index", index)
                .addParam("count", labelCount)
        )
    }

    /**
     * Only the contacts-read permission is reported: granted selects the allow event and otherwise
     * deny. Any other permission id matches no branch, so nothing is logged.
     */
    override fun logPermissionRequestResult(permission: Permission, granted: Boolean) {
        when(permission.id) {
            Manifest.permission.READ_CONTACTS -> if (granted) {
                Analytics.logEvent(EVENT_NATIVE_EMAIL_PERMISSION_CONTACT_ALLOW)
            } else {
                Analytics.logEvent(EVENT_NATIVE_EMAIL_PERMISSION_CONTACT_DENY)
            }
        }
    }

    /**
     * The permission argument is not inspected, so every call logs the contact-permission show
     * event.
     */
    override fun logPermissionRequestShow(permission: Permission) {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_PERMISSION_CONTACT_SHOW)
    }

    override fun logUndoMove() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_MOVE_UNDO)
    }

    override fun logUndoSpam() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_SPAM_UNDO)
    }

    override fun logUndoDelete() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_DELETE_UNDO)
    }

    override fun logEmptyTrash() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_TRASH_FOLDER_EMPTY)
    }

    override fun logEmptySpam() {
        Analytics.logEvent(EVENT_NATIVE_EMAIL_SPAM_FOLDER_EMPTY)
    }

    override fun logRatingRequestShown() {
    }

    override fun logRatingRequestLikeClicked() {
    }

    override fun logRatingRequestDislikeClicked() {
    }

    override fun logRatingRequestNoRatingClicked() {
    }
}
