/*
 * Debug event for native sync log lines, built by NativeLogEventFactory with the message as
 * summary.
 */
package cz.obrirel.emailclient.debug.logger

data class NativeSyncEvent(
    override val summary: String,
    override val data: String,
) : IDebugEvent {

    override val type = "NativeSyncEvent"
}
