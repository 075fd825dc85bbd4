/*
 * Debug event for a network response, summarised as the method after a symbol that differs from
 * the request's.
 */
package cz.obrirel.emailclient.debug.logger

class NetworkResponseEvent(
    method: String,
    override val data: String,
) : IDebugEvent {

    override val type = "Network"

    override val summary: String = "\u2b07\ufe0f $method"
}
