package cz.obrirel.emailclient.sync

import cz.obrirel.emailclient.core.jni.account.NInbox
import cz.obrirel.emailclient.core.jni.sync.ISyncRequestCallback
import cz.obrirel.emailclient.core.jni.sync.NSyncControllerParams
import cz.obrirel.emailclient.inbox.InboxIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Turns a sync that the mail core asks for (e.g. after a local change) into a sync request of the
 * app's sync controller, on the main thread.
 */
class SyncRequestCallback(
    private val coroutineScope: CoroutineScope,
    private val syncController: ISyncController,
) : ISyncRequestCallback {

    override fun onSyncRequested(account: NInbox, syncParams: NSyncControllerParams) {
        val inboxIds = InboxIds(account.accountId.toInt(), account.inboxId.toInt())
        val dataSyncParams = DataSyncParams(
            syncJournals = syncParams.shouldSyncJournals(),
            syncUserAttributes = syncParams.shouldSyncUserAttributes(),
            syncAbook = syncParams.shouldSyncAbook(),
            syncLabels = syncParams.shouldSyncLabels(),
            syncMessages = syncParams.shouldSyncMessages(),
            syncSlaves = syncParams.shouldSyncSlaves(),
        )
        coroutineScope.launch(Dispatchers.Main) {
            syncController.requestSync(AccountSyncParams(inboxIds, false), dataSyncParams, "SyncRequestCallback")
        }
    }
}
