/*
 * Lists the states that currentState can report for an inbox sync.
 */
package cz.obrirel.emailclient.sync.data

/**
 * Possible synchronization states.
 */
enum class SyncStatus {
    Idle, Waiting, InProgress, Error, AuthorizationError
}
