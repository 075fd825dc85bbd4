/*
 * Turns a native-layer error into an exception whose only stack frame is the native source
 * location.
 */
package cz.obrirel.emailclient.errorlogger

import cz.obrirel.emailclient.core.jni.log.SourceLocation

class NativeLogAppError(sourceLocation: SourceLocation, message: String) : Exception(message) {
    init {
        // Replaces the trace captured at construction, which would point at Kotlin callers instead
        // of the native code.
        stackTrace = arrayOf(createStackTraceElement(sourceLocation))
    }

    private fun createStackTraceElement(sourceLocation: SourceLocation): StackTraceElement {
        return StackTraceElement(
            "Shared",  // Znamená, že se chyba propadla z nativní vrsty nahoru do Kotlinu
            sourceLocation.function,
            sourceLocation.filename,
            sourceLocation.line
        )
    }
}
