/*
 * Supplies Google Cast options: a media notification with rewind, play/pause, forward and
 * stop-casting buttons, an enabled media session, and a receiver application ID that application
 * meta-data may override. getCastOptions builds the notification options, wraps them in media
 * options, reads the meta-data, then assembles CastOptions; no extra session providers are
 * offered.
 */
package cz.obrirel.exo2

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions

class DefaultSznExo2CastOptionsProvider : OptionsProvider {

    companion object {
        // Default Cast receiver application ID
        private const val SZN_RECEIVER_APPLICATION_ID = "CAST_RECEIVER_APP_ID"

        /**
         * Meta-data key in the application manifest; a non-empty value replaces the default
         * receiver ID.
         */
        private const val KEY_CUSTOM_MEDIA_RECEIVER_APPLICATION_ID =
            "cz.obrirel.exo2.DefaultSznExo2CastOptionsProvider.CUSTOM_MEDIA_RECEIVER_APPLICATION_ID"
    }

    override fun getCastOptions(context: Context): CastOptions {
        val buttonActions = listOf(
            MediaIntentReceiver.ACTION_REWIND,
            MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
            MediaIntentReceiver.ACTION_FORWARD,
            MediaIntentReceiver.ACTION_STOP_CASTING
        )
        // Indices into buttonActions for the compact notification view: 1 is toggle playback and 3
        // is stop casting.
        val compatButtonActionsIndices = intArrayOf(1, 3)
        val builder = NotificationOptions.Builder()
        builder.setActions(buttonActions, compatButtonActionsIndices)
        val notificationOptions = builder.build()
        val mediaOptions = NotificationOptions.Builder().build()
        val mediaOptions1 = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .setMediaIntentReceiverClassName(MediaIntentReceiver::class.java.name)
            .setMediaSessionEnabled(true)
            .build()

        // API 33 and later take an ApplicationInfoFlags object; earlier versions use the int-flag
        // overload.
        val applicationInfo: ApplicationInfo =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )
            } else {
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            }

        val metaData: Bundle = applicationInfo.metaData

        val custom = metaData.getString(KEY_CUSTOM_MEDIA_RECEIVER_APPLICATION_ID)

        // A null or empty custom value falls back to the default ID; ending a session also stops
        // the receiver, and saved sessions resume with reconnection enabled.
        return CastOptions.Builder()
            .setReceiverApplicationId((if (custom.isNullOrEmpty()) SZN_RECEIVER_APPLICATION_ID else custom))
            .setCastMediaOptions(mediaOptions1)
            .setStopReceiverApplicationWhenEndingSession(true)
            .setResumeSavedSession(true)
            .setEnableReconnectionService(true)
            .build()
    }

    /**
     * Returns an empty list: no session providers beyond the default one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return ArrayList()
    }
}
