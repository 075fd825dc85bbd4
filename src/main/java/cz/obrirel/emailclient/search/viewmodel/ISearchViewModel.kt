/*
 * Adds an observable query and a search entry point to the message-list view model contract.
 */
package cz.obrirel.emailclient.search.viewmodel

import androidx.lifecycle.LiveData
import cz.obrirel.emailclient.messageui.viewmodel.IMessagesListViewModel

interface ISearchViewModel : IMessagesListViewModel {
    val query: LiveData<String>

    fun search(query: String)
}
