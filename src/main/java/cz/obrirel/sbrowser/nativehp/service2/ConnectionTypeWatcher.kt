package cz.obrirel.sbrowser.nativehp.service2

import kotlinx.coroutines.launch

// Restarts the data load each time the connection type changes.
internal suspend fun DataManagerService.watchConnectionType(source: String) {
    modelSubscribe.subscribeInternetConnectionType().collect { value ->
        loadDataJob?.cancel()
        // The previous load is cancelled first, so loads for stale connection types don't pile up.
        loadDataJob = coroutineScope.launch(coroutineDispatcher) {
            subscribeNetworkAvailable(value, source)
        }
    }
}
