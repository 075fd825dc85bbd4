/*
 * Broadcast receiver that copies the intent's "referrer" string extra into
 * SznStats.installReferrer, logging any exception raised while reading it instead of throwing.
 */
package cz.obrirel.stats

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class InstallReferrerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (intent.hasExtra("referrer")) {
                // A null extra is skipped, and the setter does nothing until SznStats has been
                // initialised, so the referrer is lost in that case.
                intent.getStringExtra("referrer")?.also { SznStats.installReferrer = it }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception parsing referrer.", e)
        }
    }

    companion object {

        private const val TAG = "InstallReferrerReceiver"
    }
}
