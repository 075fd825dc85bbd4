/*
 * Routes links: mailto links open a message composer for the active inbox, and all others go to a
 * replaceable default opener, falling back to the standard opener built from the given context.
 */
package cz.obrirel.emailclient.uiflow.web

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import android.content.Context
import android.net.MailTo
import androidx.fragment.app.Fragment
import cz.obrirel.di.getScope
import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.uiflow.IUiFlowController

class CompositeWebUrlOpener(
    context: Context,
    private val homeFragment: Fragment,
    private val inboxManager: IInboxManager,
    private val lifecycleOwner: LifecycleOwner
) : IWebUrlOpener
{
    private val standardWebUrlOpener = StandardWebUrlOpener(context)

    private var defaultUrlOpener: IWebUrlOpener? = null

    override fun openWebUrl(url: String) {
        if (MailTo.isMailTo(url)) {
            // With no active inbox the mailto link is dropped; the inbox is read before the
            // coroutine starts, so it is the one active at click time.
            val inbox: Inbox = inboxManager.activeInboxState.value.inbox ?: return
            val mailTo = MailTo.parse(url)
            // The launch is bound to the lifecycle owner's scope, and a missing scope or
            // controller opens nothing.
            lifecycleOwner.lifecycleScope.launch {
                val scope = homeFragment.getScope()
                val uiflowController = scope?.obtain(IUiFlowController::class.java, "")
                // Absent mailto fields become empty strings, and bcc is read from the parsed
                // header map.
                uiflowController?.openWriteMessage(
                    inbox,
                    mailTo.subject ?: "",
                    mailTo.body ?: "",
                    mailTo.to ?: "",
                    mailTo.cc ?: "",
                    mailTo.headers["bcc"] ?: ""
                )
            }
        }
        else {
            // A set default opener takes precedence; setting it to null restores the standard
            // opener.
            return (defaultUrlOpener ?: standardWebUrlOpener).openWebUrl(url)
        }
    }

    fun setDefaultUrlOpener(urlOpener: IWebUrlOpener?) {
        defaultUrlOpener = urlOpener
    }
}
