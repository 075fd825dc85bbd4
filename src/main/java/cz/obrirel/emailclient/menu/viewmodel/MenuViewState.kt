package cz.obrirel.emailclient.menu.viewmodel

import cz.obrirel.emailclient.menu.data.LabelModel
import cz.obrirel.emailclient.menu.data.MenuSectionModel
import cz.obrirel.emailclient.menu.viewmodel.model.IMainInboxMenuModel
import cz.obrirel.emailclient.menu.viewmodel.model.InboxGroupMenuModel

import androidx.core.graphics.Insets

/**
 * Gathers the menu's inbox models, labels, active label state, custom sections and system bar
 * insets into one data class, so a whole menu snapshot is compared or copied at once.
 */
data class MenuViewState(
    val activeInbox: InboxGroupMenuModel?,
    val inactiveInboxes: List<IMainInboxMenuModel>,
    val labels: List<LabelModel>,
    val activeLabel: ActiveLabelState,
    val customSections: List<MenuSectionModel>,
    val insets: Insets,
)
