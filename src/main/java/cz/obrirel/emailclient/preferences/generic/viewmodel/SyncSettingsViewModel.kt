/*
 * Edits one account's periodic sync interval. At construction, the current period is read from the
 * sync controller, mapped to a SyncPeriod and held in a state flow. The single SyncSettingsModel
 * shares that flow with the UI, together with a period setter and the device-specific help about
 * background services being killed. Choosing a period updates the flow and immediately pushes its
 * length in seconds to the controller, so there is no separate save step.
 */
package cz.obrirel.emailclient.preferences.generic.viewmodel

import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.devicehelper.ServiceKillingDeviceUtils
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.preferences.generic.model.SyncPeriod
import cz.obrirel.emailclient.preferences.generic.model.ToolbarModel
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.emailclient.ui.util.StringResolver
import kotlinx.coroutines.flow.MutableStateFlow

internal class SyncSettingsViewModel(
    private val inbox: Inbox,
    private val syncController: ISyncController,
    private val serviceKillingDeviceUtils: ServiceKillingDeviceUtils
) : IGenericSettingsViewModel {

    override val viewId = EmailAppView.PreferencesAccountSync

    override val toolbarModel = ToolbarModel(
        StringResolver(R.string.emailclient_preference_message_synchronization),
        StringResolver(inbox.inboxEmail)
    )

    override val models: MutableStateFlow<List<SettingsModel>>

    private val syncPeriod: MutableStateFlow<SyncPeriod>

    init {
        // The controller's stored period is turned into a SyncPeriod here, so the UI starts on the
        // saved choice.
        this.syncPeriod = MutableStateFlow(SyncPeriod.fromPeriod(getPeriod()))

        // Built after syncPeriod is assigned, because the model captures that flow.
        this.models = MutableStateFlow(generateModels())
    }

    private fun generateModels() =
        listOf(
            SettingsModel.SyncSettingsModel(
                syncPeriod,
                ::setPeriod,
                serviceKillingDeviceUtils.serviceKillingHelp
            )
        )

    private fun getPeriod() = syncController.getPeriodSyncSettings(inbox)

    /**
     * Takes raw seconds and passes them straight to the controller for this inbox.
     */
    private fun setPeriod(value: Int) {
        syncController.setPeriodicSync(inbox, value)
    }

    /**
     * Updates the flow first so the UI reflects the choice. It then hands value.periodInSeconds to
     * the Int overload, which stores it through the controller.
     */
    private fun setPeriod(value: SyncPeriod) {
        syncPeriod.value = value
        setPeriod(value.periodInSeconds)
    }
}
