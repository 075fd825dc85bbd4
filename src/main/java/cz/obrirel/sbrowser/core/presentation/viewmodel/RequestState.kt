package cz.obrirel.sbrowser.core.presentation.viewmodel

/**
 * State of a request.
 * State is changing like follows:
 * From [LoadTriggered], through [Loading] and [Success] or [Error]
 */
sealed interface RequestState {
    /**
     * Idle lies outside the flow above; the helpers below treat it as neither in progress nor
     * error.
     */
    data object LoadTriggered : RequestState
    data object Loading : RequestState
    data object Success : RequestState
    data object Error : RequestState
    data object Idle : RequestState
}

fun RequestState.isLoadTriggered() = this == RequestState.LoadTriggered

fun RequestState.isLoading() = this == RequestState.Loading

fun RequestState.isSuccess() = this == RequestState.Success

fun RequestState.isError() = this == RequestState.Error

fun RequestState.isIdle() = this == RequestState.Idle

/**
 * LoadTriggered counts as in progress, so a request is busy from the moment it is triggered.
 */
fun RequestState.isLoadRequestInProgress() = isLoadTriggered() || isLoading()

fun RequestState.isInProgressOrError() = isLoadRequestInProgress() || isError()
