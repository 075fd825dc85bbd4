/*
 * Pairs a logged event with its sequential id and the time it was logged in epoch milliseconds.
 */
package cz.obrirel.emailclient.debug.logger

data class DebugEventWithTime(val eventId: Int, val timeInMs: Long, val event: IDebugEvent)
