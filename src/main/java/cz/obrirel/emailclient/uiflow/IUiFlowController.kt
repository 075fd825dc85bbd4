/*
 * Declares the navigation steps the app's screens can request, as one interface that screens call
 * instead of navigating themselves. It extends IViewActions, so it can be passed wherever view
 * actions are expected. Several methods have overloads or default arguments. These let callers
 * open a message detail from an object, an id or header data, and prefill a new message only in
 * part.
 */
package cz.obrirel.emailclient.uiflow

import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.emailclient.emaildetail.data.MessageHeaderData
import cz.obrirel.emailclient.faq.viewmodel.FaqScreen
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.preferences.generic.model.SettingsSection
import cz.obrirel.emailclient.preferences.viewmodel.IPinPreferencesViewModel
import cz.obrirel.kommons.mvvm.IViewActions

/**
 * Represents all relevant app navigation (as finite set of operations).
 */
interface IUiFlowController : IViewActions {
    // cross-screen navigation
    fun back()

    fun clearBackstack()

    // 1st level screens
    fun showAccountOptions()
    fun showAccountSelection()
    /**
     * Paired with hideAccountUnauthorized, which takes no user, so hiding does not depend on which
     * account was shown.
     */
    fun showAccountUnauthorized(user: SznUser)
    fun hideAccountUnauthorized()
    fun openSearch()
    fun openFolder(inbox: Inbox, folderId: Int)
    fun openAppPreferences()
    fun openEmailDetail(inbox: Inbox, message: NMessage)
    /**
     * Each openEmailDetail overload takes the message in a different form: a full NMessage, an
     * NMessageId or MessageHeaderData.
     */
    fun openEmailDetail(inbox: Inbox, messageId: NMessageId)
    fun openEmailDetail(inbox: Inbox, message: MessageHeaderData)

    // app settings
    fun showAppSettings(section: SettingsSection = SettingsSection.App)
    fun openAccountsSettings()
    fun showSecurityPinSettings(mode: IPinPreferencesViewModel.PreferenceMode)
    fun openNotificationPreferences()
    fun showSecurityPin()
    fun closeSecurityPin()
    fun showShareboxTutorial()
    fun showLoginRequest()
    fun hideLoginRequest()
    fun showChangeLog()

    // write message
    fun openWriteMessage(inbox: Inbox, messageId: NMessageId? = null)
    /**
     * The overload above takes an optional existing message id. This one builds a new message from
     * raw fields: inbox, subject, body and recipient are required, copy recipients default to
     * empty strings and attachments default to null.
     */
    fun openWriteMessage(
        inbox: Inbox,
        subject: String,
        body: String,
        recipient: String,
        ccRecipient: String = "",
        bccRecipient: String = "",
        attachmentUris: Array<String>? = null
    )
    /**
     * Defaults replyAll to false.
     */
    fun replyMessage(inbox: Inbox, replyMessage: NMessage, replyAll: Boolean = false)
    fun forwardMessage(inbox: Inbox, forwardedMessage: NMessage)

    // FAQs
    fun openFaqHelp(screen: FaqScreen)
    fun openTermsAndConditions()
    fun openUserDataPolicy()
    fun openDuplicateInboxHelp()
    fun openGallery(attachments: List<NAttachment>, attachmentNumber: Int)
    /**
     * EmailAccountDialogListener calls this after an inbox has loaded successfully.
     */
    fun openAccountPreferences(inbox: Inbox)
    fun openAccountPasswordChangePreferences(inbox: Inbox)
    /**
     * EmailAccountDialogListener relies on the null default when the user chooses to add a new
     * account.
     */
    fun openLoginForm(user: SznUser? = null)
    /**
     * Feedback and report share the same shape, and each defaults the log to an empty string.
     */
    fun openUserFeedback(inbox: Inbox, log: String = "")
    fun openUserReport(inbox: Inbox, log: String = "")
    fun showDeviceHelper(title: String, message: String)
    fun openWebUrl(url: String)
}
