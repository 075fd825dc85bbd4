/*
 * Declares how the native email UI is navigated (closing, intents, URLs, inbox, composer, login,
 * detail and preference screens). Its companion decides whether an intent or URL is routed into
 * the native client at all, and how far to unwind a fragment back stack.
 */
package cz.obrirel.sbrowser.nativeemail

import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentManager

import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.emailclient.intent.IIntentHandler
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.helper.UrlUtils

interface EmailUiFlowController {
    fun close(inclusive: Boolean = true): Boolean
    fun handleIntent(intent: Intent): Boolean?
    fun handleUrl(url: String, user: SznUser?): Boolean
    fun openEmailFragment(intent: Intent): EmailClientFragment
    fun openWriteMessage(user: SznUser? = null)
    fun openLoginForm(user: SznUser? = null, intent: Intent? = null)
    fun openInbox(user: SznUser? = null): EmailClientFragment?
    fun openEmailFallbackDialog()
    fun openEmailQuestionnaireDialog()
    fun openAccountOptions(withAccountOptionAction: Boolean = true, requestCode: Int? = null)
    fun openDetail(user: SznUser?, remoteMessageId: Long)
    fun openAccountNotificationPreferences(user: SznUser)
    fun openAccountPreferences(user: SznUser)
    fun toggleMenu(open: Boolean)

    companion object {
        // VIEW intents are accepted when the intent handler claims them, when they carry the email
        // shortcut category, or when their data URI passes canHandleUrl; a missing URI becomes an
        // empty string. Other actions depend on the handler alone.
        fun canHandleIntent(intent: Intent): Boolean = when {
            intent.action?.equals(Intent.ACTION_VIEW) ?: false -> when {
                IIntentHandler.canHandleIntent(intent) -> true
                intent.hasCategory(Application.getAppContext().getString(R.string.shortcut_email_category)) -> true
                else -> canHandleUrl(Application.getAppContext(), intent.data?.toString().orEmpty())
            }
            else -> IIntentHandler.canHandleIntent(intent)
        }

        // The checks run in order and the first match wins. Personal-folder and label URLs are
        // refused even though they are email URLs.
        fun canHandleUrl(context: Context, url: String) = when {
            !EmailClientActivity.isNativeEmailEnabled(context) -> false
            !UrlUtils.isEmailUrl(url) -> false
            UrlUtils.isEmailUrlPersonalFolders(url) -> false
            UrlUtils.isEmailUrlLabels(url) -> false
            else -> true
        }

        // If a fragment tagged EmailClientFragment.TAG exists, the stack is popped back to and
        // including the entry named tag, asynchronously. Otherwise only the top entry is popped,
        // synchronously.
        @JvmStatic
        fun popCurrentFragmentFromStack(manager: FragmentManager, tag: String) {
            if (manager.findFragmentByTag("EmailClientFragment.TAG") != null) {
                manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                manager.popBackStackImmediate()
            }
        }
    }
}
