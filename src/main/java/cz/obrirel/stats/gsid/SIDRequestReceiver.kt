/*
 * Answers SID requests from other apps: on the request action it reads the current SID from
 * SznStats and, if it is non-empty, broadcasts it back through SIDProvider.publishSid. Exceptions
 * while reading are logged and dropped.
 */
package cz.obrirel.stats.gsid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import cz.obrirel.stats.SznStats

class SIDRequestReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (ACTION_SID_REQUEST == intent.action) {
            context.packageName
            try {
                val sid = SznStats.sid
                // Empty SIDs are not published, so requesters only collect usable values.
                if (!sid.isEmpty) {
                    String.format("REQUEST accepted: response is %s", sid)
                    SIDProvider.publishSid(context, sid)
                }
            } catch (e: Exception) {
                Log.e("SznStarts:SIDRequest", e.toString())
            }
        }
    }

    companion object {
        /**
         * The same action SIDProvider.requestSharedSid sends explicitly to each matching receiver.
         */
        const val ACTION_SID_REQUEST = "cz.obrirel.stats.sid.ACTION_SID_REQUEST_2"
        private const val LOGTAG = "SznStats:SIDRequest"
    }
}
