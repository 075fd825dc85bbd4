/*
 * Edits one account's signature for a generic settings screen. The stored signature text and its
 * enabled flag are loaded once into two state flows when the view model is built. A single
 * SignatureModel shares those flows with the UI, along with three callbacks. The two setters
 * change only the in-memory flows. Nothing reaches the account preferences until the save callback
 * runs and writes both current values together.
 */
package cz.obrirel.emailclient.preferences.generic.viewmodel

import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.preferences.IAccountPreferences
import cz.obrirel.emailclient.preferences.data.Signature
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.preferences.generic.model.ToolbarModel
import cz.obrirel.emailclient.ui.util.StringResolver
import kotlinx.coroutines.flow.MutableStateFlow

internal class SignatureSettingsViewModel(private val inbox: Inbox, private val accountPreferences: IAccountPreferences) : IGenericSettingsViewModel {

    override val viewId = EmailAppView.PreferencesSignature

    override val toolbarModel = ToolbarModel(
        StringResolver(R.string.emailclient_preference_signature),
        StringResolver(inbox.inboxEmail)
    )

    override val models: MutableStateFlow<List<SettingsModel>>

    private val signature: MutableStateFlow<String>
    private val signatureEnabled: MutableStateFlow<Boolean>

    init {
        this.signature = MutableStateFlow("")
        this.signatureEnabled = MutableStateFlow(false)

        // load the stored signature
        val signature = accountPreferences.loadSignature(inbox)
        // The flows are seeded from storage here, so the UI's first frame shows the saved text and
        // flag rather than the empty defaults.
        this.signature.value = signature.signature
        this.signatureEnabled.value = signature.enabled

        // Assigned last because generateModels hands the two signature flows to the model, and
        // they must already be set by then.
        this.models = MutableStateFlow(generateModels())
    }

    private fun generateModels() =
        listOf(
            SettingsModel.SignatureModel(
                signature,
                signatureEnabled,
                ::setSignature,
                ::setSignatureEnabled,
                ::saveSignature
            )
        )

    /**
     * Saves the current text and flag as a single Signature, so edits made only through the
     * setters stay in memory until this runs.
     */
    private fun saveSignature() {
        accountPreferences.saveSignature(inbox, Signature(signature.value, signatureEnabled.value))
    }

    private fun setSignature(value: String) {
        signature.value = value
    }

    private fun setSignatureEnabled(value: Boolean) {
        signatureEnabled.value = value
    }
}
