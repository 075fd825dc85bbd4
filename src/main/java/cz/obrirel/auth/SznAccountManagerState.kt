/*
 * Account manager state: still initializing, or ready with a list of user states.
 */
package cz.obrirel.auth

sealed interface SznAccountManagerState {
    data object Initializing : SznAccountManagerState
    data class Ready(val users: List<SznUserState>) : SznAccountManagerState
}
