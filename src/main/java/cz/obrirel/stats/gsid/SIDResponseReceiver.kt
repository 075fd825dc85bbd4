/*
 * Turns SID response broadcasts from other apps into SID values passed to a callback; SIDProvider
 * registers it at runtime and uses the callback to fill its sharedSIDs list.
 */
package cz.obrirel.stats.gsid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SIDResponseReceiver(private val callback: (SID)->Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (ACTION_SID_RESPONSE == intent.action) {
            val packageName = intent.getStringExtra(EXTRA_PACKAGE)
            // The request also reaches this app's own SIDRequestReceiver, so its answer is skipped
            // here and never counted as shared.
            if (packageName != context.packageName) {
                val sid = intent.getStringExtra(EXTRA_SID)
                // A missing time defaults to 0, making that reply the oldest when the newest is
                // chosen.
                val sidLocalUpdateTime = intent.getLongExtra(EXTRA_SID_LOCAL_UPDATE_TIME, 0)

                if (null != sid && sid.isNotEmpty()) {
                    // A reply without a package name gets an empty source.
                    callback.invoke(SID(sid, sidLocalUpdateTime, packageName?:""))
                }
            }
        }
    }

    companion object {
        const val ACTION_SID_RESPONSE = "cz.obrirel.stats.sid.ACTION_SID_RESPONSE_2"
        const val EXTRA_SID = "_extra_sid"
        const val EXTRA_SID_LOCAL_UPDATE_TIME = "_extra_sid_local_update_time"
        const val EXTRA_PACKAGE = "_extra_package"
        const val LOGTAG = "SznStats:SIDResponse"
    }
}
