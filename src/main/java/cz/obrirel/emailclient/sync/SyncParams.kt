package cz.obrirel.emailclient.sync

import cz.obrirel.emailclient.core.jni.sync.NSyncControllerParams

/**
 * One sync request: which inbox (and whether its shared inboxes too), which data, and who asked
 * (for the debug log).
 */
data class SyncParams(
    val accountSyncParams: AccountSyncParams,
    val dataSyncParams: DataSyncParams,
    val debugSource: String = "",
)

/** The native core's parameters for the same data. */
fun DataSyncParams.toNativeSyncParams() = NSyncControllerParams(
    syncAbook,
    syncJournals,
    syncLabels,
    syncMessages,
    syncSlaves,
    syncUserAttributes,
)
