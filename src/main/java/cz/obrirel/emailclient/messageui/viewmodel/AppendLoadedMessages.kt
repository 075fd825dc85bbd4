package cz.obrirel.emailclient.messageui.viewmodel

import cz.obrirel.emailclient.messageui.viewmodel.MessagesListViewModel.MessagesLiveData

internal fun appendLoadedMessages(
    viewModel: MessagesListViewModel, liveData: MessagesLiveData, viewModels: List<MessageViewModel>,
) {
    viewModel.isEmpty.value = false
    val currentList = liveData.value ?: emptyList()
    // The loaded page of older messages goes after the current items.
    liveData.value = currentList + viewModels
}
