/*
 * Contract for a view model that publishes the duplicate inbox avatars as state.
 */
package cz.obrirel.emailclient.faq.viewmodel

import cz.obrirel.emailclient.inbox.model.InboxAvatarModel
import cz.obrirel.kommons.mvvm.IViewModel
import kotlinx.coroutines.flow.StateFlow

interface IDuplicateInboxHelpViewModel : IViewModel {
    val duplicateInboxes: StateFlow<List<InboxAvatarModel>>
}
