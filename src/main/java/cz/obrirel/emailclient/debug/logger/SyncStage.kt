/*
 * Phases a SyncDebugEvent can be tagged with, where None is the default when no phase applies.
 */
package cz.obrirel.emailclient.debug.logger

enum class SyncStage {
    Start,
    Success,
    Error,
    None
}
