/*
 * Describes the rows of a settings screen as a closed set of immutable variants, so a renderer can
 * match on every kind. Variants that show changing values expose them as StateFlow for
 * observation. They pair those flows with callback lambdas that send user edits back to whoever
 * owns the state. Other variants carry only resource ids, text or plain values.
 */
package cz.obrirel.emailclient.preferences.generic.model

import cz.obrirel.emailclient.pin.model.PinState
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import cz.obrirel.emailclient.devicehelper.HelpMessage
import cz.obrirel.emailclient.inbox.model.InboxAvatarModel
import cz.obrirel.emailclient.theme.AppTheme
import kotlinx.coroutines.flow.StateFlow

sealed interface SettingsModel {

    data class InboxModel(val inboxAvatarModel: InboxAvatarModel) : SettingsModel

    data class PinSettingsModel(
        val pinState: StateFlow<PinState>
    ) : SettingsModel

    data class ThemeSettingModel(
        val themes: List<AppTheme>,
        val selectedTheme: StateFlow<AppTheme>,
        val setTheme: (AppTheme) -> Unit,
        val followSystemTheme: StateFlow<Boolean>,
        val setFollowSystemTheme: (Boolean) -> Unit
    ) : SettingsModel

    /**
     * Saving is a separate callback from setSignature, so editing the text and persisting it are
     * distinct calls.
     */
    data class SignatureModel(
        val signature: StateFlow<String>,
        val signatureEnabled: StateFlow<Boolean>,
        val setSignature: (String) -> Unit,
        val setSignatureEnabled: (Boolean) -> Unit,
        val saveSignature: () -> Unit
    ) : SettingsModel

    data class SubsectionModel(@StringRes val title: Int, val withDivider: Boolean) : SettingsModel

    /**
     * selectedPeriod can hold null, so a consumer must handle the case where no period is chosen;
     * help is optional too.
     */
    data class SyncSettingsModel(
        val selectedPeriod: StateFlow<SyncPeriod?>,
        val setPeriod: (SyncPeriod) -> Unit,
        val help: HelpMessage?
    ) : SettingsModel

    data class TextModel(@StringRes val text: Int) : SettingsModel

    data class StringModel(val text: String) : SettingsModel

    /**
     * title has a Context receiver, so the label is resolved only when a Context is supplied at
     * render time.
     */
    data class SwitchModel(
        val title: Context.() -> String,
        val checked: StateFlow<Boolean>,
        val setChecked: (Boolean) -> Unit,
        val enabled: StateFlow<Boolean>
    ) : SettingsModel

    data class LinkModel(
        @DrawableRes
        val icon: Int? = null,
        @StringRes val title: Int,
        val url: String,
    ) : SettingsModel

    data class AccountsSettingsModel(val accounts: StateFlow<List<InboxAvatarGroupModel>>) : SettingsModel

    data class ButtonModel(
        @DrawableRes val icon: Int, @StringRes val title: Int, val section: SettingsSection
    ) : SettingsModel
}
