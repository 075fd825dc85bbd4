/*
 * Sends a batch of test emails from the active inbox to that same inbox. The inbox is read when
 * the method is called. A coroutine on the injected scope then switches to the IO dispatcher and
 * loops. Each pass creates a draft, addresses it to the inbox's own address, sets a numbered
 * subject and a random body from the companion list, and sends it through the repository.
 */
package cz.obrirel.emailclient.developer

import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NContactVector
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.repository.IEmailRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeveloperEmailSender(
    private val repository: IEmailRepository,
    private val coroutineScope: CoroutineScope,
    private val inboxManager: IInboxManager
) : IDeveloperEmailSender {

    override fun sendTestEmails(amount: Int) {
        // With no active inbox, the method returns and nothing is launched.
        val inbox = inboxManager.activeInboxState.value.inbox ?: return
        inbox.accountEmail
        inbox.inboxEmail

        coroutineScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // Messages are sent one after another. An amount of zero or less runs no
                    // iterations.
                    repeat(amount) { number ->
                        val message = repository.createDraft(
                            inbox, NContact(inbox.inboxEmail), ""
                        ).apply {
                            to = NContactVector.from(arrayListOf(NContact(inbox.inboxEmail)))
                            // Numbering is 1-based, so an amount of 3 gives subjects ending in [1
                            // of 3], [2 of 3] and [3 of 3].
                            subject = "This is test [${number + 1} of $amount]"
                            setBody(texts.random(), true)
                        }

                        repository.sendMessage(inbox, message)
                    }
                }
            } catch (e: Throwable) {
                // The first failure ends the loop, so any remaining messages are not sent, while
                // earlier ones stay sent.
                ErrorLogger.logException(e)
            }
        }
    }

    companion object {

        val texts = arrayListOf(
            "Hey!",
            "Hello!",
            "Thanks!",
            "Bye",
            "Thank you for your message!",
            "See you later!",
            "The ability to speak does not make you intelligent.",
            "Try not. Do or do not. There is no try.",
            "Congratulations. You are being rescued.",
            "Sorry lady. I don’t understand frog.",
            "Let go of your hate.",
            "These aren't the droids you’re looking for.",
            "This is the way."

        )
    }
}
