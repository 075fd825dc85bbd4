package cz.obrirel.sbrowser.synchro.email

import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.sync.AccountSyncParams
import cz.obrirel.emailclient.sync.DataSyncParams
import cz.obrirel.sbrowser.async.ReturnListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Brings the browser's e-mail indicator up to date after a new-mail push. The indicator (the main screen's badge,
 * the e-mail widget) shows the unread counts of the e-mail client's inboxes, so the client syncs the messages of
 * each signed-in inbox. Written from its callers, the e-mail push listeners.
 */
object EmailIndicatorUpdater {

    /** Requests the sync in the background; the listener, if any, hears when it is requested or why it failed. */
    @JvmStatic
    fun updateAsync(listener: ReturnListener<Void?>?) {
        CoroutineScope(Dispatchers.IO).launch {
            val error = try {
                EmailClientApplication.inboxManager.getStandardInboxes().forEach { inbox ->
                    EmailClientApplication.syncController.requestSync(
                        AccountSyncParams(InboxIds(inbox.accountId, inbox.accountId), true),
                        DataSyncParams.syncMessages,
                        "EmailIndicatorUpdater",
                    )
                }
                null
            } catch (e: Exception) {
                e
            }
            // the listener is called on the main thread
            if (listener != null) {
                withContext(Dispatchers.Main) {
                    if (error == null) listener.onReturn(null) else listener.onError(error)
                }
            }
        }
    }
}
