package cz.obrirel.emailclient.menu.viewmodel.model

/**
 * An account's own inbox with the inboxes shared with it, as the menu header lists them.
 */
data class InboxGroupMenuModel(
    val mainInbox: IMainInboxMenuModel,
    val inboxes: List<IInboxMenuModel>,
)
