/*
 * Turns a native log call into a debug event: if the source location's text starts with one of the
 * sync prefixes, it becomes a NativeSyncEvent, and otherwise a NativeLogAppEvent.
 */
package cz.obrirel.emailclient.debug.logger

import cz.obrirel.emailclient.core.jni.log.SourceLocation

object NativeLogEventFactory {

    private val syncPrefixes = listOf("CABookSynchronizer", "CSyncController")

    private fun SourceLocation.isNativeSync(): Boolean {
        return toString().startsWithAny(syncPrefixes)
    }

    private fun String.startsWithAny(prefixes: List<String>): Boolean {
        prefixes.forEach {
            if (startsWith(it)) {
                return true
            }
        }
        return false
    }

    fun createEvent(sourceLocation: SourceLocation, message: String): IDebugEvent {
        return if (sourceLocation.isNativeSync()) {
            // The fields are swapped compared with NativeLogAppEvent: here the message is the
            // summary and the location is the data.
            NativeSyncEvent(summary = message, data = sourceLocation.toString())
        } else {
            NativeLogAppEvent(sourceLocation, message)
        }
    }
}
