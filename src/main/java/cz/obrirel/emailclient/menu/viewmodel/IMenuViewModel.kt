package cz.obrirel.emailclient.menu.viewmodel

import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.menu.data.LabelModel
import cz.obrirel.emailclient.menu.data.MenuSectionModel
import cz.obrirel.emailclient.menu.viewmodel.model.IMainInboxMenuModel
import cz.obrirel.emailclient.menu.viewmodel.model.InboxGroupMenuModel
import cz.obrirel.kommons.mvvm.IViewModel

import unnamed.InsetsValue
import unnamed.ObservableValue

interface IMenuViewModel : IViewModel {
    val activeInboxModel: ObservableValue<InboxGroupMenuModel?>
    val inactiveInboxModels: ObservableValue<List<IMainInboxMenuModel>>
    val labels: ObservableValue<List<LabelModel>>
    val activeLabelState: ObservableValue<ActiveLabelState>
    val customSections: ObservableValue<List<MenuSectionModel>>
    val systemBarsWindowInsets: ObservableValue<InsetsValue>

    fun setSelectedLabelId(labelId: Int)

    fun setSelectedLabelId(inbox: Inbox, labelId: Int)
}

/**
 * Maps the state to its inbox, and NoInbox gives null. The when has no else branch, so any new
 * subtype of the sealed class must be handled here.
 */
val ActiveLabelState.inbox: Inbox?
    get() = when (this) {
        is ActiveLabelState.ActiveLabel -> inbox
        is ActiveLabelState.LoadingLabels -> inbox
        ActiveLabelState.NoInbox -> null
    }
