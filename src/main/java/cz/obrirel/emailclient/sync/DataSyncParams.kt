/*
 * Selects which kinds of data a sync should cover. Every flag defaults to off, so a caller turns
 * on only what it names, and the companion object holds ready-made presets.
 */
package cz.obrirel.emailclient.sync

/**
 * What data to sync
 */
data class DataSyncParams(
    val syncJournals: Boolean = false,
    val syncUserAttributes: Boolean = false,
    val syncAbook: Boolean = false,
    val syncLabels: Boolean = false,
    val syncMessages: Boolean = false,
    val syncSlaves: Boolean = false,
)
{
    companion object {
        /**
         * Enables all six flags.
         */
        val syncAll = DataSyncParams(
            syncJournals = true,
            syncUserAttributes = true,
            syncAbook = true,
            syncLabels = true,
            syncMessages = true,
            syncSlaves = true,
        )

        val syncMessages = DataSyncParams(
            syncMessages = true
        )

        /**
         * Only journals are enabled here.
         */
        val SyncLocalChanged = DataSyncParams(
            syncJournals = true
        )
    }
}
