/*
 * Packs one deferred job into a Runnable: mode chooses the job, and target, argument and time
 * carry its inputs, which run() casts to the types that mode expects. The two Context constructors
 * fix mode 0 (session tracking for an activity name) and mode 1 (saving a bitmap panel). The
 * four-argument constructor takes any mode: 2 plays an item and any other value calls a
 * CallbackHolder's callback. Mode 0 reads and updates the shared ActivityTracker.currentSession.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import cz.obrirel.exo2.SznExo2Playback
import cz.obrirel.sbrowser.persistance.ImagePersistance

internal class DeferredAction3 : Runnable {
    val mode: Int
    val target: Any?
    val time: Long
    val argument: Any?

    constructor(context: Context, time: Long, bitmap: Bitmap) {
        mode = 1
        target = context
        this.time = time
        argument = bitmap
    }

    constructor(context: Context, activityName: String, time: Long) {
        mode = 0
        this.time = time
        argument = activityName
        target = context
    }

    /**
     * Callers must pass argument and target of the types run() casts to for this mode, or run()
     * throws ClassCastException.
     */
    constructor(argument: Any?, target: Any?, time: Long, mode: Int) {
        this.mode = mode
        this.argument = argument
        this.target = target
        this.time = time
    }

    override fun run() {
        when (mode) {
            0 -> {
                val time = this.time
                val activityName = argument as String
                val appContext = target as Context
                val lastEventTime = ActivityTracker.currentSession?.lastEventTime
                if (ActivityTracker.currentSession == null) {
                    ActivityTracker.currentSession = AppSession(time, null)
                    SessionEvents.logActivate(appContext, activityName, ActivityTracker.appId)
                } else if (lastEventTime != null) {
                    val elapsed = time - lastEventTime
                    val settings = AppSettingsCache.getSettings(SdkConfig.getApplicationId())
                    // Start a new session once the timeout (60 seconds when no settings are known) has passed
                    if (elapsed > (settings?.sessionTimeoutSeconds ?: 60) * 1000) {
                        // The old session is logged as ended before currentSession is replaced,
                        // since logDeactivate receives it.
                        SessionEvents.logDeactivate(activityName, ActivityTracker.currentSession, ActivityTracker.appId)
                        SessionEvents.logActivate(appContext, activityName, ActivityTracker.appId)
                        ActivityTracker.currentSession = AppSession(time, null)
                    } else if (elapsed > 1000L) {
                        ActivityTracker.currentSession?.let { it.interruptionCount++ }
                    }
                }
                // This runs on every path, including a fresh session, so the next event measures
                // its gap from this one.
                ActivityTracker.currentSession?.lastEventTime = time
                ActivityTracker.currentSession?.writeToDisk()
            }
            1 -> ImagePersistance.savePanelSync(target as Context, time, argument as Bitmap)
            2 -> SznExo2Playback.playItemAt(argument as SznExo2Playback, target as PlaybackItem, time)
            else -> (argument as CallbackHolder).callback.onEvent(target, time)
        }
    }
}
