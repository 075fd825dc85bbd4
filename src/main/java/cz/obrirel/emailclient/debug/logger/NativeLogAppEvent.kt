/*
 * Debug event for a native log entry, with the source location as summary and the message as data.
 */
package cz.obrirel.emailclient.debug.logger

import cz.obrirel.emailclient.core.jni.log.SourceLocation

class NativeLogAppEvent(
    private val sourceLocation: SourceLocation,
    private val message: String,
) : IDebugEvent {

    override val type = "NativeLogAppEvent"

    override val summary: String = sourceLocation.toString()

    override val data: String = message
}
