/*
 * Declares a module-internal exception that carries only a message.
 */
package cz.obrirel.emailclient.sync.worker

internal class SyncStartException(message: String) : Exception(message)
