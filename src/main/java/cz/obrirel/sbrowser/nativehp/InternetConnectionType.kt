/*
 * Source-only string annotation for connection state: connected, disconnected or initial. At
 * runtime these values are plain strings with no check.
 */
package cz.obrirel.sbrowser.nativehp

import androidx.annotation.StringDef

@StringDef(
        InternetConnectionType.Type.CONNECTED,
        InternetConnectionType.Type.DISCONNECTED,
        InternetConnectionType.Type.INITIAL)
@Retention(AnnotationRetention.SOURCE)
internal annotation class InternetConnectionType {
    object Type {
        const val CONNECTED = "connected"
        const val INITIAL = "initial"
        const val DISCONNECTED = "disconnected"
    }
}
