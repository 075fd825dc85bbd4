/*
 * Builds the email client's navigation drawer menu in Compose from the state of an IMenuViewModel.
 * The view-model overload of MenuContent collects the model's state flows into a MenuViewState.
 * The MenuViewState overload shows a spinner until an active inbox exists. The last overload lays
 * out one scrolling column: the top inset, the header, folders, labels, non-empty custom sections,
 * other accounts, settings and problem report. Each click goes through a small private helper that
 * forwards to IMenuViewActions. Folder and label clicks also close the drawer and log their
 * position to EmailStats before passing the label id to onFolderSelected.
 */
package cz.obrirel.emailclient.menu.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.menu.data.LabelModel
import cz.obrirel.emailclient.menu.data.LabelType
import cz.obrirel.emailclient.menu.data.MenuItem
import cz.obrirel.emailclient.menu.data.MenuSectionModel
import cz.obrirel.emailclient.menu.view.widgets.MenuButton
import cz.obrirel.emailclient.menu.view.widgets.MenuColoredLabel
import cz.obrirel.emailclient.menu.view.widgets.MenuDivider
import cz.obrirel.emailclient.menu.view.widgets.MenuFolder
import cz.obrirel.emailclient.menu.view.widgets.MenuHeader
import cz.obrirel.emailclient.menu.view.widgets.MenuInactiveInboxRow
import cz.obrirel.emailclient.menu.view.widgets.MenuSection
import cz.obrirel.emailclient.menu.viewmodel.ActiveLabelState
import cz.obrirel.emailclient.menu.viewmodel.IMenuViewModel
import cz.obrirel.emailclient.menu.viewmodel.MenuViewState
import cz.obrirel.emailclient.menu.viewmodel.model.IMainInboxMenuModel
import cz.obrirel.emailclient.menu.viewmodel.model.InboxGroupMenuModel
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailLightDarkThemesPreview
import cz.obrirel.emailclient.ui.theme.EmailThemePreview
import cz.obrirel.emailclient.ui.util.pxToDp
import androidx.core.graphics.Insets

/**
 * Called from the header with an Inbox it supplies, so the header can switch the active inbox
 * directly.
 */
private fun onActiveInboxSelected(actions: IMenuViewActions, inbox: Inbox) {
	actions.setActiveInbox(inbox)
}

/**
 * Unwraps the row model's inbox, so switching accounts from the bottom list goes through the same
 * setActiveInbox call as the header.
 */
private fun onInactiveInboxSelected(actions: IMenuViewActions, model: IMainInboxMenuModel) {
	actions.setActiveInbox(model.inbox)
}

/**
 * Steps run in order: close the drawer, log the click, then select. Only the list's size is read,
 * so the stat pairs the position with the length of the list it came from; the third of five
 * labels logs (2, 5).
 */
private fun onLabelClicked(actions: IMenuViewActions, index: Int, list: ArrayList<*>, onFolderSelected: (Int) -> Unit, model: LabelModel) {
	actions.closeDrawer()
	EmailStats.logMenuLabelClick(index, list.size)
	onFolderSelected(model.id)
}

private fun onShowAccountOptions(actions: IMenuViewActions) {
	actions.showAccountOptions()
}

private fun onAddAccountClicked(actions: IMenuViewActions) {
	actions.addAccount()
}

/**
 * Serves as the onFolderSelected callback when the menu is driven by a view model, so the chosen
 * label id is stored on the model rather than sent through the view actions.
 */
private fun onSelectedLabelChanged(model: IMenuViewModel, id: Int) {
	model.setSelectedLabelId(id)
}

private fun onOpenPreferences(actions: IMenuViewActions) {
	actions.openPreferences()
}

private fun onOpenProblemReport(actions: IMenuViewActions) {
	actions.openProblemReport()
}

/**
 * Same sequence as onLabelClicked but logs a folder click. The index and size are relative to the
 * folder list alone, not to all label models.
 */
private fun onFolderClicked(actions: IMenuViewActions, index: Int, list: ArrayList<*>, onFolderSelected: (Int) -> Unit, model: LabelModel) {
	actions.closeDrawer()
	EmailStats.logMenuFolderClick(index, list.size)
	onFolderSelected(model.id)
}

/**
 * Used for built-in labels, which are drawn like folders but still logged as label clicks with
 * their position among all Label-type entries.
 */
private fun onCustomLabelClicked(actions: IMenuViewActions, index: Int, list: ArrayList<*>, onFolderSelected: (Int) -> Unit, model: LabelModel) {
	actions.closeDrawer()
	EmailStats.logMenuLabelClick(index, list.size)
	onFolderSelected(model.id)
}

private fun onMenuItemSelected(actions: IMenuViewActions, item: MenuItem) {
	actions.onMenuItemClicked(item)
}

/**
 * Each of the six collected flows triggers a recomposition when it emits, which rebuilds
 * MenuViewState from the latest values.
 */
@Composable
fun MenuContent(
    viewModel: IMenuViewModel,
    viewActions: IMenuViewActions
) {
    val activeInbox by viewModel.activeInboxModel.collectAsState()
    val inactiveInboxes by viewModel.inactiveInboxModels.collectAsState()
    val labels by viewModel.labels.collectAsState()
    val activeLabel by viewModel.activeLabelState.collectAsState()
    val customSections by viewModel.customSections.collectAsState()
    val insets by viewModel.systemBarsWindowInsets.collectAsState()
    val state = MenuViewState(
        activeInbox = activeInbox,
        inactiveInboxes = inactiveInboxes,
        labels = labels,
        activeLabel = activeLabel,
        customSections = customSections,
        insets = insets
    )
    // Label selection is routed back to the view model, while every other action goes to
    // viewActions.
    MenuContent(state, viewActions) { onSelectedLabelChanged(viewModel, it) }
}

@Composable
private fun MenuContentPreview(theme: AppTheme) {
    // Both previews render only the loading state, since they pass no view model or menu data.
    EmailThemePreview(theme) {
        NoAccountMenuContent()
    }
}

@Composable
private fun MenuNoAccountPreview() {
    EmailLightDarkThemesPreview {
        NoAccountMenuContent()
    }
}

// Shown while there is no active inbox yet
@Composable
private fun NoAccountMenuContent() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}

@Composable
fun MenuContent(
    viewState: MenuViewState,
    viewActions: IMenuViewActions,
    onFolderSelected: (labelId: Int) -> Unit
) {
    // A null active inbox replaces the whole menu, including the header and inset spacing, with a
    // centered progress indicator.
    if (viewState.activeInbox == null) {
        NoAccountMenuContent()
    } else {
        MenuContent(
            insets = viewState.insets,
            activeInbox = viewState.activeInbox,
            inactiveInboxes = viewState.inactiveInboxes,
            labelModels = viewState.labels,
            activeLabel = viewState.activeLabel,
            customSections = viewState.customSections,
            viewActions = viewActions,
            onFolderSelected = onFolderSelected
        )
    }
}

@Composable
fun MenuContent(
    insets: Insets,
    activeInbox: InboxGroupMenuModel,
    inactiveInboxes: List<IMainInboxMenuModel>,
    labelModels: List<LabelModel>,
    activeLabel: ActiveLabelState,
    customSections: List<MenuSectionModel>,
    viewActions: IMenuViewActions,
    onFolderSelected: (labelId: Int) -> Unit
) {
    val scrollState = rememberScrollState()
    // Scroll back to the top whenever the active inbox changes
    LaunchedEffect(activeInbox) {
        // LaunchedEffect compares its key by equality, so a new but equal inbox model does not
        // restart the effect or scroll the menu.
        scrollState.animateScrollTo(0)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(scrollState)
    ) {
        // insets.top is in pixels and is converted to dp so the header starts below the system
        // status bar.
        Spacer(Modifier.height(pxToDp(insets.top)))
        Spacer(Modifier.height(8.dp))
        MenuHeader(
            activeInbox,
            { onShowAccountOptions(viewActions) },
            { onActiveInboxSelected(viewActions, it) }
        )

        Spacer(Modifier.height(8.dp))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp)
        ) {
            // Folders
            val folders = labelModels.filterTo(ArrayList()) { it.type == LabelType.Folder }
            // filterTo keeps the original order of labelModels, so the index passed on is each
            // folder's position among folders only.
            folders.forEachIndexed { index, folder ->
                val selected = (activeLabel as? ActiveLabelState.ActiveLabel)?.labelId == folder.id
                // A folder is selected only when activeLabel is an ActiveLabel whose labelId
                // matches; any other state selects nothing. The third argument is false only for
                // the spam folder.
                MenuFolder(folder, selected, !folder.isSpam) {
                    onFolderClicked(viewActions, index, folders, onFolderSelected, folder)
                }
            }

            // Labels
            MenuSection(stringResource(R.string.emailclient_labeled))
            // Built-in and user-colored labels share this list, so their click indexes count
            // across both kinds.
            val userLabels = labelModels.filterTo(ArrayList()) { it.type == LabelType.Label }
            userLabels.forEachIndexed { index, label ->
                val selected = (activeLabel as? ActiveLabelState.ActiveLabel)?.labelId == label.id
                if (label.isBuiltIn) {
                    // Built-in labels are shown like folders
                    MenuFolder(label, selected) {
                        onCustomLabelClicked(viewActions, index, userLabels, onFolderSelected, label)
                    }
                } else {
                    // Non-built-in labels use the colored style; apart from the widget, their
                    // click path logs the same label statistic as built-in ones.
                    MenuColoredLabel(label, selected) {
                        onLabelClicked(viewActions, index, userLabels, onFolderSelected, label)
                    }
                }
            }
        }

        // Sections with no items are dropped entirely, so they get neither a heading nor a
        // divider. A section with a label gets a heading; otherwise a divider separates it from
        // the content above.
        customSections.filter { it.items.isNotEmpty() }.forEach { section ->
            if (section.hasLabel) {
                MenuSection(stringResource(section.label), Modifier.padding(horizontal = 6.dp))
            } else {
                MenuDivider()
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 6.dp)
            ) {
                // Custom items are handed to onMenuItemClicked as they are; unlike folders and
                // labels, they do not close the drawer or log stats here.
                section.items.forEach {
                    MenuButton(it.icon, stringResource(it.label)) {
                        onMenuItemSelected(viewActions, it)
                    }
                }
            }
        }

        // Bottom constant menu items
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp)
        ) {
            MenuSection(stringResource(R.string.emailclient_menu_other_accounts))
            // The heading is drawn even when there are no inactive inboxes, leaving it directly
            // above the add-account button.
            inactiveInboxes.forEach { inactiveInbox ->
                MenuInactiveInboxRow(inactiveInbox) {
                    onInactiveInboxSelected(viewActions, inactiveInbox)
                }
            }

            // The add-account button is shown regardless of how many accounts exist.
            MenuButton(
                R.drawable.ic_add_account,
                stringResource(R.string.emailclient_menu_add_account)
            ) { onAddAccountClicked(viewActions) }
        }

        MenuDivider()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp)
        ) {
            // Settings and problem report are fixed entries that sit after the divider and do not
            // depend on menu state.
            MenuButton(
                R.drawable.ic_settings,
                stringResource(R.string.emailclient_menu_settings)
            ) { onOpenPreferences(viewActions) }

            MenuButton(
                R.drawable.ic_menu_report,
                stringResource(R.string.emailclient_menu_report_problem)
            ) { onOpenProblemReport(viewActions) }

            // Adds bottom spacing after the last button. Only the top system-bar inset is applied
            // in this layout.
            Spacer(Modifier.height(8.dp))
        }
    }
}
