/*
 * Keeps one process-wide advert player that wraps a Playback built by SznExo2. The Initializer
 * passed to SznExo2 forwards each feature flag from the AdvertPlayerInitializer and gets its
 * context from a weak reference. Once that context is collected, the player's context lookup
 * throws IllegalStateException. The media session construction builds a PendingIntent for the
 * app's launch activity only while a context is still available.
 */
package cz.obrirel.ads.ui.media

import android.app.PendingIntent
import android.content.Context
import cz.obrirel.ads.ui.media.player.AdvertPlayerInitializer
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.Initializer
import cz.obrirel.exo2.iface.MediaSessionConstruction
import cz.obrirel.exo2.iface.Playback
import java.lang.ref.WeakReference

class AdvertPlayback private constructor(context: Context, initializer: AdvertPlayerInitializer = AdvertPlayerInitializer()) {

    companion object {
        @Volatile
        private var instance: AdvertPlayback? = null

        /**
         * Double-checked locking: the volatile field is read once without the lock and again
         * inside it, so only one instance is built. The context and initializer arguments are used
         * only by the call that builds it and are ignored afterwards.
         */
        fun getInstance(context: Context, initializer: AdvertPlayerInitializer = AdvertPlayerInitializer()): AdvertPlayback =
            instance ?: synchronized(this) {
                instance ?: AdvertPlayback(context, initializer).also { instance = it }
            }
    }

    /**
     * Held weakly so the singleton does not keep the passed context alive; context returns null
     * once it has been collected.
     */
    val contextRef = WeakReference(context)
    val context: Context? get() = contextRef.get()

    val exoPlayback: Playback = SznExo2.createPlayback(object : Initializer {
        override fun getContext(): Context = contextRef.get() ?: throw IllegalStateException("Context cannot be null.")
        // Each flag override reads the constructor's initializer whenever the player asks, not a
        // value captured when the player was created.
        override fun hasPlayerHandleAdClicks(): Boolean = initializer.hasPlayerHandleAdClicks
        override fun hasPlayerHandleAnalytics(): Boolean = initializer.hasPlayerHandleAnalytics
        override fun hasPlayerHandleAudioFocus(): Boolean = initializer.hasPlayerHandleAudioFocus
        override fun hasPlayerHandleBecomingNoisy(): Boolean = initializer.hasPlayerHandleBecomingNoisy
        override fun hasPlayerHandleCast(): Boolean = initializer.hasPlayerHandleCast
        override fun hasPlayerHandleMediaSession(): Boolean = initializer.hasPlayerHandleMediaSession
        override fun hasPlayerHandleNotification(): Boolean = initializer.hasPlayerHandleNotification
        override fun isEventLoggerEnable(): Boolean = initializer.isEventLoggerEnable
        override fun getEventLoggerTag(): String = ""

        override fun getMediaSessionConstruction(): MediaSessionConstruction {
            return object : MediaSessionConstruction {
                override fun getActivityIntent(): PendingIntent? {
                    // Uses the weakly held context; no intent once it has been collected.
                    return this@AdvertPlayback.context?.let { localContext ->
                        PendingIntent.getActivity(
                            localContext, 0,
                            localContext.packageManager.getLaunchIntentForPackage(localContext.packageName),
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    }
                }

                /**
                 * hashCode() belongs to this anonymous object, not to AdvertPlayback, so the id is
                 * tied to each object that getMediaSessionConstruction returns.
                 */
                override fun getSessionId(): String = hashCode().toString()
            }
        }
    })
}
