/*
 * Debug event for an outgoing network request, summarised as a fixed symbol prefix followed by the
 * method.
 */
package cz.obrirel.emailclient.debug.logger

class NetworkRequestEvent(
    method: String,
    override val data: String,
) : IDebugEvent {

    override val type = "Network"

    override val summary: String = "\u2b06\ufe0f $method"
}
