/*
 * Plain-text debug event with a summary and optional data that defaults to empty; its type is
 * always "DebugMessage".
 */
package cz.obrirel.emailclient.debug.logger

data class DebugMessageEvent(
    override val summary: String,
    override val data: String = "",
) : IDebugEvent {

    override val type: String = "DebugMessage"

}
