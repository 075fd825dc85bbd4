/*
 * Declares the menu's observable state as one state flow per menu part, plus calls to select a
 * label, either on the current inbox or on a given one.
 */
package cz.obrirel.emailclient.menu.viewmodel

import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.menu.data.LabelModel
import cz.obrirel.emailclient.menu.data.MenuSectionModel
import cz.obrirel.emailclient.menu.viewmodel.model.IMainInboxMenuModel
import cz.obrirel.emailclient.menu.viewmodel.model.InboxGroupMenuModel
import cz.obrirel.kommons.mvvm.IViewModel

import androidx.core.graphics.Insets
import kotlinx.coroutines.flow.StateFlow

interface IMenuViewModel : IViewModel {
    val activeInboxModel: StateFlow<InboxGroupMenuModel?>
    val inactiveInboxModels: StateFlow<List<IMainInboxMenuModel>>
    val labels: StateFlow<List<LabelModel>>
    val activeLabelState: StateFlow<ActiveLabelState>
    val customSections: StateFlow<List<MenuSectionModel>>
    val systemBarsWindowInsets: StateFlow<Insets>

    fun setSelectedLabelId(labelId: Int)

    fun setSelectedLabelId(inbox: Inbox, labelId: Int)
}

/**
 * Returns the inbox for both the loading and active states, and null only for NoInbox; the when
 * covers every subclass of the sealed class, so a new state must be added here.
 */
val ActiveLabelState.inbox: Inbox?
    get() = when (this) {
        is ActiveLabelState.ActiveLabel -> inbox
        is ActiveLabelState.LoadingLabels -> inbox
        ActiveLabelState.NoInbox -> null
    }
