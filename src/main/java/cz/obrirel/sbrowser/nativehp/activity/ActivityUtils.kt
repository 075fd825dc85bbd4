/*
 * Builds an explicit intent for the full-screen playback activity and starts that activity from
 * the given context.
 */
package cz.obrirel.sbrowser.nativehp.activity

import android.content.Context
import android.content.Intent

object ActivityUtils {

    object FullScreenPlayback {

        private val CLAZZ = FullScreenPlaybackActivity::class.java

        @JvmStatic
        fun intent(context: Context) = Intent(context, CLAZZ)

        @JvmStatic
        fun open(context: Context) = context.startActivity(intent(context))
    }
}
