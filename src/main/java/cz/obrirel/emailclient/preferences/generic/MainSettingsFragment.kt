/*
 * Shows the settings screen for one SettingsSection, which is read from the fragment arguments and
 * falls back to App. The view, view actions, view model and flow controller are looked up in the
 * DI scope on every access. Without a scope they are null, and the navigation calls do nothing.
 * Actions from the view are forwarded to the UI flow controller. Opening a section first logs a
 * stats event for the tracked sections. createInstance stores the section under the key that
 * section reads.
 */
package cz.obrirel.emailclient.preferences.generic

import android.os.Build
import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseScrollableFragment
import cz.obrirel.emailclient.preferences.generic.model.SettingsSection
import cz.obrirel.emailclient.preferences.generic.view.IMainSettingsView
import cz.obrirel.emailclient.preferences.generic.view.IMainSettingsViewActions
import cz.obrirel.emailclient.preferences.generic.viewmodel.IMainSettingsViewModel
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.kommons.kexts.withArgs

/**
 * Main fragment for settings with possibility to show
 * it with given [SettingsSection] prefix
 */
class MainSettingsFragment : BaseScrollableFragment<IMainSettingsViewModel, IMainSettingsViewActions>(), IMainSettingsViewActions {
    /**
     * A fresh scope lookup happens each time, so callers should not assume the same object between
     * calls.
     */
    override val scrollableBindableView: IMainSettingsView?
        get() = getScope()?.obtain(IMainSettingsView::class.java)

    override val bindableView get() = scrollableBindableView
    override val viewActions: IMainSettingsViewActions?
        get() = getScope()?.obtain(IMainSettingsViewActions::class.java)
    override val viewModel: IMainSettingsViewModel?
        get() = getScope()?.obtain(IMainSettingsViewModel::class.java)

    private val uiFlowController: IUiFlowController?
        get() = getScope()?.obtain(IUiFlowController::class.java)

    val section: SettingsSection
        get() = arguments?.let {
            // From API 33 the typed getParcelable is used. Older versions fall back to the
            // deprecated untyped call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(EXTRA_SETTINGS_SCREEN, SettingsSection::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable(EXTRA_SETTINGS_SCREEN)
            }
        } ?: SettingsSection.App

    override fun onBack() {
        uiFlowController?.back()
    }

    override fun openUrl(url: String) {
        uiFlowController?.openWebUrl(url)
    }

    override fun showSettingsSection(section: SettingsSection) {
        // Returns before logging, so no stats event is recorded when navigation cannot happen.
        val uiFlowController = this.uiFlowController ?: return
        logStats(section)
        uiFlowController.showAppSettings(section)
    }

    private fun logStats(section: SettingsSection) {
        // Only the notifications and PIN on/off sections are logged. Every other section is
        // ignored.
        when (section) {
            SettingsSection.SystemNotifications -> EmailStats.logSettingsNotificationsClick()
            SettingsSection.PinEnable -> EmailStats.logSettingsPinSecureOnClick()
            SettingsSection.PinDisable -> EmailStats.logSettingsPinSecureOffClick()
            else -> {}
        }
    }

    companion object {
        private const val EXTRA_SETTINGS_SCREEN = "settingsScreen"

        /**
         * Creates instance of [MainSettingsFragment] with prefix to [SettingsSection]
         *
         * @param section the section to be opened
         */
        fun createInstance(section: SettingsSection) = MainSettingsFragment().withArgs {
            putParcelable(EXTRA_SETTINGS_SCREEN, section)
        }
    }
}
