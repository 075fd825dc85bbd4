/*
 * Hosts a Compose screen of developer rows backed by SecretPreferencesViewModel and its
 * persistentConfig. Switch rows update their own state and then call a config setter or a
 * view-model method. Text rows either cycle through fixed values on click or open one shared edit
 * dialog, which is driven by three remembered states. Action rows call the view model at once or
 * hand work to runInBackground, which runs it on the IO dispatcher within the view lifecycle.
 */
package cz.obrirel.sbrowser.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.compose.ui.theme.AppSeznamTheme
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.view.dialog.ProgressDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The hidden developer settings, one row per [SecretPreferencesViewModel] state: switches write
 * through at once, texts through an edit dialog, actions run on a background dispatcher.
 */
class SecretPreferencesFragment : Fragment() {

    companion object {
        /**
         * Subtracted from the soft panel limit, so the overflow warning can be tried with few
         * panels; 0 keeps the real limit.
         */
        @JvmField
        var PANELS_COUNT_OVERFLOW_OFFSET = 0

        private const val MINUTE = 60L
        /**
         * The values the home page line height row steps through, in this order, wrapping from 32
         * back to 20.
         */
        private val NHP_LINE_HEIGHTS = listOf(20, 24, 28, 32)
    }

    /**
     * Scoped to this fragment, so the same view model instance outlives recompositions and
     * configuration changes.
     */
    private val viewModel: SecretPreferencesViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent { AppSeznamTheme { SecretPreferencesScreen(viewModel) } }
        }

    /**
     * Calls updateGUI every time the fragment comes back to the foreground, not only on first
     * display.
     */
    override fun onResume() {
        super.onResume()
        viewModel.updateGUI()
    }

    /**
     * With progress true, ProgressDialogFragment is shown on the parent fragment manager before
     * the block starts. The block runs on Dispatchers.IO in the view's lifecycle scope, so it is
     * cancelled when the fragment's view is destroyed.
     */
    private fun runInBackground(progress: Boolean = false, block: suspend () -> Unit) {
        if (progress) ProgressDialogFragment.show(parentFragmentManager)
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { block() }
    }

    @Composable
    private fun SecretPreferencesScreen(vm: SecretPreferencesViewModel) {
        val config = vm.persistentConfig
        // Holds the dialog title and also acts as its visibility switch: null hides the dialog.
        val editing = remember { mutableStateOf<String?>(null) }
        // The dialog's working copy of the value, so typing doesn't touch the row until OK is
        // pressed.
        val text = remember { mutableStateOf<String?>(null) }
        // Replaced by each edit call, so OK always confirms the row that opened the dialog.
        val onConfirm = remember { mutableStateOf<(String?) -> Unit>({}) }
        // Copies the row's value into text, then wraps save so the row's state changes only when
        // save returns true. Setting the title last makes the dialog appear. A null value from the
        // dialog is ignored.
        fun edit(title: String, state: MutableState<String>, save: (String) -> Boolean) {
            text.value = state.value
            onConfirm.value = { value -> value?.let { if (save(it)) state.value = it } }
            editing.value = title
        }
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
            // For these rows, SwitchRow sets the MutableState first and then writes the new value
            // to persistentConfig.
            SwitchRow("Debug in menu", vm.debugMode) { config.setShowDebugInMenu(it) }
            SwitchRow("Custom Krasty API URL", vm.krastyApiCustomUrlEnabled) { config.setIsCustomKrastyApiUrlEnabled(it) }
            TextRow("Krasty API URL", vm.krastyApiCustomUrl.value) {
                edit("Krasty API URL", vm.krastyApiCustomUrl) { config.setKrastyApiCustomUrl(it); true }
            }
            // Shown while the partner configuration lets the search engine change, as updateGUI reads it.
            if (config.isSearchChangeMasterEnabled) {
                SwitchRow("Search change", vm.searchChangeEnabled) { config.setSearchChangeEnabled(it) }
            }
            SwitchRow("Breaking news QA", vm.breakingNewsQA) { config.setQABreakingNewsPushNotificationEnabled(it) }
            SwitchRow("Production analytics", vm.prodAnal) { config.setProdAnalnabled(it) }
            SwitchRow("Web swipe detection", vm.webSwipeDetectionEnabled) { config.setWebSwipeDetectionEnabled(it) }
            // From here on, a view-model method receives the new value after the row's state is
            // set.
            SwitchRow("Force outstream", vm.outstream, vm::setOutstream)
            SwitchRow("Force carousel", vm.carousel, vm::setCarusel)
            SwitchRow("Show designation", vm.showDesignationState, vm::showDesignation)
            SwitchRow("Force paid content icon", vm.forceShowPaidContent, vm::forceShowPaidContent)
            SwitchRow("Experimental keychain", vm.expKeychain, vm::toggleExpKeychain)
            SwitchRow("Show login promo", vm.showLoginPromo, vm::showLoginPromo)
            SwitchRow("Force anniversary logo", vm.forceAnniversaryLogo, vm::toggleForceAnniversaryLogo)
            // These read a plain Boolean from adState.value, so the row keeps no copy of its own.
            // The switch shows whatever adState holds after the setter runs.
            SwitchRow("Custom ad feed", vm.adState.value.customAdFeedEnabled, vm::setCustomAdFeedEnabled)
            SwitchRow("Custom ad wallpaper 1", vm.adState.value.customAdWallpaper1Enabled, vm::setCustomAdWallpaper1Enabled)
            SwitchRow("Custom ad wallpaper 2", vm.adState.value.customAdWallpaper2Enabled, vm::setCustomAdWallpaper2Enabled)
            TextRow("History sample mode timeout (s)", vm.historySampleModeTimeout.value) {
                edit("History sample mode timeout (s)", vm.historySampleModeTimeout) {
                    // The entry is in seconds but stored in milliseconds: 90 saves 90000. A
                    // non-number makes the lambda return false, so neither config nor the row
                    // changes.
                    it.toLongOrNull()?.also { seconds -> config.setHistorySampleModeTimout(seconds * 1000) } != null
                }
            }
            TextRow("Handoff device clean timeout (s)", vm.handoffDeviceCleanTimeout.value) {
                edit("Handoff device clean timeout (s)", vm.handoffDeviceCleanTimeout) {
                    // Same seconds-to-milliseconds rule and rejection of non-numbers as above.
                    it.toLongOrNull()?.also { seconds -> config.setHandoffDeviceExpiration(seconds * 1000) } != null
                }
            }
            TextRow("Handoff panel clean timeout (s)", vm.handoffPanelCleanTimeout.value) {
                edit("Handoff panel clean timeout (s)", vm.handoffPanelCleanTimeout) {
                    it.toLongOrNull()?.also { seconds -> config.setHandoffPanelCleanExpiration(seconds * 1000) } != null
                }
            }
            // Edits the companion field directly rather than persistentConfig, so the value lasts
            // only as long as the process. The row's text is seeded from the field on first
            // composition.
            val overflowOffset = remember { mutableStateOf(PANELS_COUNT_OVERFLOW_OFFSET.toString()) }
            TextRow("Panels overflow offset", overflowOffset.value) {
                edit("Panels overflow offset", overflowOffset) { value ->
                    value.toIntOrNull()?.also { PANELS_COUNT_OVERFLOW_OFFSET = it } != null
                }
            }
            val lineHeight = remember { mutableStateOf(config.nhpLineHeight) }
            TextRow("Home page line height", lineHeight.value.toString()) {
                // Steps to the next entry: 24 goes to 28, and 32 wraps to 20. A stored height
                // missing from the list gives indexOf -1, so the next value is the first one, 20.
                val next = NHP_LINE_HEIGHTS[(NHP_LINE_HEIGHTS.indexOf(lineHeight.value) + 1) % NHP_LINE_HEIGHTS.size]
                config.setNhpLineHeight(next)
                lineHeight.value = next
            }
            TextRow("Remote config fetch interval (s)", vm.remoteConfigPeriod.value) {
                // Text that doesn't parse, or a period missing from remoteConfigPeriodValues,
                // gives index -1. The click then passes 0, the first entry.
                val index = vm.remoteConfigPeriodValues.indexOf(vm.remoteConfigPeriod.value.toLongOrNull())
                vm.onRemoteConfigPeriodClick((index + 1) % vm.remoteConfigPeriodValues.size)
            }
            TextRow("Notification categories key", vm.remoteConfigNotificationCategoryKey.value) {
                val keys = vm.remoteConfigNotificationCategoryKeyValues
                val index = keys.indexOf(vm.remoteConfigNotificationCategoryKey.value)
                // A key not in the list likewise moves to index 0.
                vm.onRemoteConfigNotificationCategoriesClick((index + 1) % keys.size)
            }
            // Actions that don't use runInBackground call the view model directly from the click
            // handler.
            ActionRow("Sync history") { vm.requestHistorySync() }
            ActionRow("Clean history and sync it whole") { runInBackground { vm.requestHistoryFullSyncAfterClean() } }
            ActionRow("Sync handoff") { vm.requestHandoffSync(requireContext()) }
            ActionRow("Sync autofill") { vm.requestAutofillSync() }
            // The two migrations show the progress dialog before starting. The other background
            // actions show nothing.
            ActionRow("Migrate history to local") { runInBackground(true) { migrateHistoryToLocal(this@SecretPreferencesFragment) } }
            ActionRow("Migrate aggregated history to local") { runInBackground(true) { migrateHistoryAggregatedToLocal(this@SecretPreferencesFragment) } }
            // Inserts through the history DAO taken from the BaseDatabase2 singleton.
            ActionRow("Insert fake history") { runInBackground { insertFakeHistory(BaseDatabase2.getInstance().historyDAO()) } }
            ActionRow("Insert timed history") { runInBackground { insertTimedHistory() } }
            ActionRow("Test breaking news notification") { runInBackground { runBreakingNewsTest(this@SecretPreferencesFragment) } }
            ActionRow("Test social notification") { runInBackground { runSocialNewsTest(this@SecretPreferencesFragment) } }
            ActionRow("Restore settings") { vm.restoreSettings() }
            ActionRow("Restart") { vm.restartWithDelay() }
        }
        // Drawn after the Column, so the dialog sits over the list. It uses the onConfirm that
        // edit set together with the title.
        editing.value?.let { title -> EditDialog(title, text, editing, onConfirm.value) }
    }

    /**
     * Every way out (dismiss, Cancel or OK) clears editing. Only OK passes text to onConfirm, and
     * it does so before closing.
     */
    @Composable
    private fun EditDialog(
        title: String,
        text: MutableState<String?>,
        editing: MutableState<String?>,
        onConfirm: (String?) -> Unit,
    ) {
        AlertDialog(
            onDismissRequest = { editing.value = null },
            title = { Text(title) },
            text = { TextField(value = text.value.orEmpty(), onValueChange = { text.value = it }) },
            confirmButton = {
                TextButton(onClick = { onConfirm(text.value); editing.value = null }) { okButtonContent() }
            },
            dismissButton = {
                TextButton(onClick = { editing.value = null }) { cancelButtonContent() }
            },
        )
    }

    /**
     * Sets the state before calling onChange, so the switch flips at once whatever the callback
     * does.
     */
    @Composable
    private fun SwitchRow(label: String, state: MutableState<Boolean>, onChange: (Boolean) -> Unit) {
        SwitchRow(label, state.value) {
            state.value = it
            onChange(it)
        }
    }

    @Composable
    private fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
        Row(
            Modifier.fillMaxWidth().clickable { onChange(!checked) }.padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(label, Modifier.weight(1f))
            Switch(checked = checked, onCheckedChange = onChange)
        }
    }

    @Composable
    private fun TextRow(label: String, value: String, onClick: () -> Unit) {
        Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp)) {
            Text(label)
            Text(value, color = MaterialTheme.colorScheme.secondary)
        }
    }

    @Composable
    private fun ActionRow(label: String, onClick: () -> Unit) {
        // The whole line is clickable, padded so the touch area is taller than the text.
        Text(label, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp))
    }
}

@Composable
fun abPreviewFullscreenRcText() {
    Text(text = stringResource(R.string.secret_pref_ab_preview_fullscreen_rc))
}

@Composable
fun abPreviewFullscreenFalseText() {
    Text(text = stringResource(R.string.secret_pref_ab_preview_fullscreen_false))
}

/**
 * Fixed labels, not taken from string resources.
 */
@Composable
fun webviewLabel() {
    Text("WEBVIEW")
}

@Composable
fun sbrowserDefaultLabel() {
    Text("SBROWSER_DEFAULT")
}

@Composable
fun emptyPlaceholder() {
    // Renders no content
}

@Composable
fun emailLabel() {
    Text("EMAIL")
}

/**
 * Uses the onSurface color. The RowScope receiver lets it serve as a TextButton's content.
 */
@Composable
fun RowScope.cancelButtonContent() {
    Text("Cancel", color = MaterialTheme.colorScheme.onSurface)
}

@Composable
fun RowScope.okButtonContent() {
    Text("OK", color = MaterialTheme.colorScheme.onSurface)
}

@Composable
fun abPreviewFullscreenTrueText() {
    Text(text = stringResource(R.string.secret_pref_ab_preview_fullscreen_true))
}

@Composable
fun chromeLabel() {
    Text("CHROME")
}
