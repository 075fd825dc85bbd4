package cz.obrirel.emailclient.messageui.viewmodel

import cz.obrirel.emailclient.messageui.viewmodel.MessagesListViewModel.MessagesLiveData

internal fun appendLoadedMessages(
    viewModel: MessagesListViewModel, liveData: MessagesLiveData, viewModels: List<MessageViewModel>,
) {
    viewModel.isEmpty.value = false
    val currentList = liveData.value ?: emptyList()
    // The loaded page goes before the current items, not after them.
    liveData.value = viewModels + currentList
}
