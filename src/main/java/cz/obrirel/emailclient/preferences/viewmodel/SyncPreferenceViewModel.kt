/*
 * Builds the sync settings view for one account. A single push-registration lookup feeds two
 * derived LiveData streams: a readable status text and the raw token state. Sync time and period
 * go straight to the sync controller on each access. Times pass through formatDateTime, which
 * swaps negative values for an "unknown" text. Service-killing help texts are resolved once, at
 * construction.
 */
package cz.obrirel.emailclient.preferences.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.devicehelper.ServiceKillingDeviceUtils
import cz.obrirel.emailclient.notification.FirebaseTokenResultState
import cz.obrirel.emailclient.notification.PushNotificationRegistrationInfo
import cz.obrirel.emailclient.notification.shortenToken
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.kommons.mvvm.map
import java.text.SimpleDateFormat
import java.util.Date

class SyncPreferenceViewModel(
    private val context: Context,
    private val account: EmailAccount,
    private val syncController: ISyncController,
    serviceKillingDeviceUtils: ServiceKillingDeviceUtils,
) : ViewModel(), ISyncPreferenceViewModel {

    /**
     * The lookup runs only once the LiveData is observed; if no notification manager is
     * configured, null is emitted.
     */
    private val pushRegistrationInfo: LiveData<PushNotificationRegistrationInfo?> = liveData {
        emit(EmailClientApplication.configuration.notificationManager?.getRegistrationInfo(account))
    }

    override val accountName: String = account.dataAccount.accountName

    /**
     * Null info yields an empty string. Otherwise the Success state picks the info template and
     * any other state picks the error template, both filled with the same six arguments.
     */
    override val info: LiveData<String> = pushRegistrationInfo.map {
        if (it == null) {
            ""
        } else {
            val isCorrectResId = if (it.userActive) R.string.emailclient_preference_sync_gcm_active else R.string.emailclient_preference_sync_gcm_deactive
            val isCorrect = context.getString(isCorrectResId)
            if (it.firebaseTokenResultState == FirebaseTokenResultState.Success) {
                context.getString(
                        R.string.emailclient_preference_sync_gcm_info,
                        isCorrect,
                        it.firebaseToken.shortenToken(),
                        it.registrationInfo.registeredToken.shortenToken(),
                        formatDateTime(it.registrationInfo.registrationTime),
                        it.firebaseTokenResultState.name,
                        formatDateTime(syncController.getLastPushToSyncTime(account))
                )
            } else {
                context.getString(
                        R.string.emailclient_preference_sync_gcm_error,
                        isCorrect,
                        it.firebaseToken.shortenToken(),
                        it.registrationInfo.registeredToken.shortenToken(),
                        formatDateTime(it.registrationInfo.registrationTime),
                        it.firebaseTokenResultState.name,
                        formatDateTime(syncController.getLastPushToSyncTime(account))
                )
            }
        }
    }

    override val pushNotificationState: LiveData<FirebaseTokenResultState?> = pushRegistrationInfo.map {
        it?.firebaseTokenResultState
    }

    /**
     * Any negative time, e.g. -1, means unknown and returns the unknown-sync text; 0 or more is
     * formatted in the default locale's date-time style.
     */
    private fun formatDateTime(time: Long): String {
        return if (time > -1) {
            SimpleDateFormat.getDateTimeInstance().format(Date(time))
        } else {
            context.getString(R.string.emailclient_preference_last_sync_unknown)
        }
    }

    /**
     * Re-read and reformatted on every access rather than stored.
     */
    override val lastSyncTime: String
        get() = formatDateTime(syncController.getLastSyncTime(account))

    /**
     * No local copy: reads and writes go directly to the sync controller for this account.
     */
    override var period: Int
        get() = syncController.getPeriodSyncSettings(account)
        set(value) {
            syncController.setPeriodicSync(account, value)
        }

    override val serviceKillingTitle: String
    override val serviceKillingMessage: String

    /**
     * Both help fields must be assigned on every path here; without device help both stay empty
     * strings.
     */
    init {
        val serviceKillingHelp = serviceKillingDeviceUtils.getServiceKillingHelp()
        if (serviceKillingHelp != null) {
            serviceKillingTitle = context.getString(serviceKillingHelp.helpTitle)
            serviceKillingMessage = context.getString(serviceKillingHelp.helpText)
        } else {
            serviceKillingTitle = ""
            serviceKillingMessage = ""
        }
    }
}
