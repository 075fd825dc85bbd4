package cz.obrirel.emailclient.preferences.generic.model

import androidx.annotation.StringRes
import cz.obrirel.emailclient.R

/**
 * How often an inbox is synced; PushOnly (0 s) leaves it to new-mail pushes.
 */
enum class SyncPeriod(val periodInSeconds: Int, @StringRes val title: Int) {
    PushOnly(0, R.string.emailclient_preference_synchronization_gcm),
    Minutes10(10 * 60, R.string.emailclient_preference_synchronization_10min),
    Minutes15(15 * 60, R.string.emailclient_preference_synchronization_15min),
    Minutes30(30 * 60, R.string.emailclient_preference_synchronization_30min),
    Minutes60(60 * 60, R.string.emailclient_preference_synchronization_1hod);

    companion object {
        /** The period of that many seconds; any other value counts as ten minutes, the default. */
        fun fromPeriod(periodInSeconds: Int): SyncPeriod =
            entries.firstOrNull { it.periodInSeconds == periodInSeconds } ?: Minutes10
    }
}
