/*
 * Contract for entries in the debug event log: a summary, a type label and free-form data.
 */
package cz.obrirel.emailclient.debug.logger

interface IDebugEvent {

    val summary: String
    val type: String
    val data: String

    /**
     * Non-critical unless an implementation overrides it.
     */
    val isCritical: Boolean
        get() = false

}
