package cz.obrirel.emailclient.preferences.generic.model

import android.os.Parcelable
import cz.obrirel.emailclient.inbox.Inbox
import kotlinx.parcelize.Parcelize

/**
 * A page of the e-mail settings, or an action the settings lead to; the inbox pages carry their
 * inbox. It travels in the settings fragment's arguments.
 */
sealed interface SettingsSection : Parcelable {
    @Parcelize
    data object App : SettingsSection

    @Parcelize
    data object Theme : SettingsSection

    @Parcelize
    data object Pin : SettingsSection

    @Parcelize
    data object PinEnable : SettingsSection

    @Parcelize
    data object PinDisable : SettingsSection

    @Parcelize
    data object PinChange : SettingsSection

    @Parcelize
    data object Accounts : SettingsSection

    @Parcelize
    data object SystemNotifications : SettingsSection

    @Parcelize
    data class InboxSettings(val inbox: Inbox) : SettingsSection

    @Parcelize
    data class Sync(val inbox: Inbox) : SettingsSection

    @Parcelize
    data class InboxNotifications(val inbox: Inbox) : SettingsSection

    @Parcelize
    data class Signature(val inbox: Inbox) : SettingsSection
}
