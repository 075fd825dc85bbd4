/*
 * Renders the sync-frequency settings as radio rows: a push-only choice, a synchronization
 * heading, four timed periods and optional device help text. SyncSettingsItem unwraps the model's
 * selected-period state and passes it, with the model's setter and help, to SyncSettingsContent,
 * which builds each row through SyncPeriodSelector. A click only calls the setter, so the checked
 * row moves once the model's state emits the new period. Two previews show the content with and
 * without help.
 */
package cz.obrirel.emailclient.preferences.generic.view.widgets

import androidx.compose.runtime.collectAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.devicehelper.HelpMessage
import cz.obrirel.emailclient.devicehelper.ServiceKillingDeviceUtils
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.preferences.generic.model.SyncPeriod
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailThemePreview
import cz.obrirel.emailclient.ui.theme.LightDarkThemesPreview

/**
 * List order is the on-screen order of the timed rows; PushOnly is left out because it gets its
 * own row above the heading.
 */
private val syncPeriods = listOf(
    SyncPeriod.Minutes10,
    SyncPeriod.Minutes15,
    SyncPeriod.Minutes30,
    SyncPeriod.Minutes60
)

@Composable
private fun ColumnScope.SyncHelp(
    helpMessage: HelpMessage,
) {
    SettingsSubsectionItem(
        model = SettingsModel.SubsectionModel(
            title = helpMessage.title,
            withDivider = true
        ),
    )
    // Int.MAX_VALUE lets long help text wrap over as many lines as it needs instead of being cut
    // off.
    SettingsRow(
        title = stringResource(helpMessage.text),
        titleMaxLines = Int.MAX_VALUE
    )
}

@Composable
private fun SyncPeriodSelector(
    syncPeriod: SyncPeriod,
    selectedSyncPeriod: SyncPeriod,
    setPeriod: (SyncPeriod) -> Unit
) {
    // Selection is plain equality, so a selected period that is not among the five shown rows
    // leaves every row unchecked.
    RadioButtonRow(
        title = stringResource(syncPeriod.title),
        selected = selectedSyncPeriod == syncPeriod,
        onClick = { setPeriod(syncPeriod) }
    )
}

@Composable
internal fun SyncSettingsContent(
    selectedSyncPeriod: SyncPeriod,
    setPeriod: (SyncPeriod) -> Unit,
    syncHelp: HelpMessage?
) {
    Column {
        // Push-only sits above the heading, apart from the timed periods.
        SyncPeriodSelector(
            syncPeriod = SyncPeriod.PushOnly,
            selectedSyncPeriod = selectedSyncPeriod,
            setPeriod = setPeriod
        )
        SettingsSubsectionItem(
            model = SettingsModel.SubsectionModel(
                title = R.string.emailclient_preference_synchronization_title,
                withDivider = true
            ),
        )
        syncPeriods.forEach { syncPeriod ->
            SyncPeriodSelector(
                syncPeriod = syncPeriod,
                selectedSyncPeriod = selectedSyncPeriod,
                setPeriod = setPeriod
            )
        }
        // When help is null, as in the plain preview, the whole help subsection and its divider
        // are left out.
        syncHelp?.let {
            SyncHelp(
                helpMessage = it
            )
        }
    }
}

@Preview
@Composable
private fun SyncSettingsContentHelpPreview() {
    // The help preview takes its title and text from this device entry.
    val device = ServiceKillingDeviceUtils.Companion.Device.XIAOMI
    EmailThemePreview(AppTheme.Light) {
        SyncSettingsContent(
            selectedSyncPeriod = SyncPeriod.PushOnly,
            setPeriod = {},
            syncHelp = HelpMessage(
                title = device.helpTitle,
                text = device.helpText
            )
        )
    }
}

@Preview
@Composable
private fun SyncSettingsContentPreview() {
    LightDarkThemesPreview {
        SyncSettingsContent(
            selectedSyncPeriod = SyncPeriod.Minutes30,
            setPeriod = {},
            syncHelp = null
        )
    }
}

@Composable
fun SyncSettingsItem(model: SettingsModel.SyncSettingsModel) {
    // Each recomposition reads the latest model.selectedPeriod through the remembered state
    // holder.
    // No selection yet shows no period list.
    val selectedPeriod = model.selectedPeriod.collectAsState().value ?: return
    SyncSettingsContent(
        selectedSyncPeriod = selectedPeriod,
        setPeriod = model.setPeriod,
        syncHelp = model.help
    )
}
