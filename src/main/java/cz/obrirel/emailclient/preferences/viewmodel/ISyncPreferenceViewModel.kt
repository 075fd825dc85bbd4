package cz.obrirel.emailclient.preferences.viewmodel

import androidx.lifecycle.LiveData
import cz.obrirel.emailclient.notification.FirebaseTokenResultState
import cz.obrirel.kommons.mvvm.IViewModel

/**
 * Provides a contract for a view model used for synchronization preferences. It provides methods to read last sync time,
 * sync period and Google Cloud Message state.
 */
interface ISyncPreferenceViewModel : IViewModel {

    /**
     * An email account name which should provide sync settings.
     */
    val accountName: String

    /**
     * Returns information about the push notification registration and a Google Cloud Message state
     */
    val info: LiveData<String>

    /**
     * Firebase token result of the push registration, or null when no registration info is
     * available. The same registration data also drives info, so both update from one lookup.
     */
    val pushNotificationState: LiveData<FirebaseTokenResultState?>

    /**
     * Provides last sync time.
     */
    val lastSyncTime: String

    /**
     * Title of the help for settings of background processes killing.
     */
    val serviceKillingTitle: String

    /**
     * Text of the help for settings of background processes killing.
     */
    val serviceKillingMessage: String

    /**
     * Specifies sync period.
     */
    var period: Int
}
