/*
 * Sends the base SyncController's sync operations to SyncWorker, passing the stored context. The
 * three-argument requestSync wraps its arguments into SyncParams and passes them to the
 * single-argument overload, which queues a one-time sync.
 */
package cz.obrirel.emailclient.sync.worker

import android.content.Context

import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.sync.AccountSyncParams
import cz.obrirel.emailclient.sync.DataSyncParams
import cz.obrirel.emailclient.sync.SyncController
import cz.obrirel.emailclient.sync.SyncParams

class WorkerSyncController(private val context: Context): SyncController(context) {

    override fun cancelAllSyncs(inboxIds: InboxIds) {
        SyncWorker.cancelAllSyncs(context, inboxIds)
    }

    override fun requestSync(
        accountSyncParams: AccountSyncParams,
        dataSyncParams: DataSyncParams,
        debugSource: String
    ) {
        requestSync(SyncParams(
            accountSyncParams,
            dataSyncParams,
            debugSource
        ))
    }

    override fun setPeriodicSync(inboxIds: InboxIds, periodInSec: Int) {
        super.setPeriodicSync(inboxIds, periodInSec)

        // The base class is called first for every period, including zero. Zero then cancels the
        // periodic sync instead of scheduling a new one.
        if (periodInSec == 0) {
            SyncWorker.cancelPeriodicSync(context, inboxIds)
            return
        }

        SyncWorker.requestPeriodicSync(context, inboxIds, periodInSec.toLong())
    }

    override fun requestSync(syncParams: SyncParams) {
        SyncWorker.requestOneTimeSync(context, syncParams)
    }
}
