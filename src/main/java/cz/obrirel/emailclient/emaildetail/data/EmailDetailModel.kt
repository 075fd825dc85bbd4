/*
 * Holds one detail screen's loading state and optional message, and derives loading and error
 * flags from the state.
 */
package cz.obrirel.emailclient.emaildetail.data

data class EmailDetailModel(
    val loadingState: LoadingState,
    val message: MessageModel?
) {
    val isLoading get() = loadingState == LoadingState.InProgress
    val isLoadingError get() = loadingState is LoadingState.Error
}
