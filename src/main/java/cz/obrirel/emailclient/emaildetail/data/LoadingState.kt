package cz.obrirel.emailclient.emaildetail.data

/**
 * Where loading a message stands.
 */
sealed class LoadingState {
    object Idle : LoadingState()
    object InProgress : LoadingState()
    object Success : LoadingState()
    data class Error(val error: Throwable) : LoadingState()
}
