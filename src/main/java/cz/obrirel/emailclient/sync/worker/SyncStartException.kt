package cz.obrirel.emailclient.sync.worker

/**
 * Private to this file, so only code here can create it.
 */
private class SyncStartException(message: String) : Exception(message)
