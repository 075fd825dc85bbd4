/*
 * Debug event for a sync step, where data defaults to empty and stage defaults to None when they
 * are not given.
 */
package cz.obrirel.emailclient.debug.logger

data class SyncDebugEvent(
    override val summary: String,
    override val data: String = "",
    val stage: SyncStage = SyncStage.None,
) : IDebugEvent {

    override val type = "Sync"
}
