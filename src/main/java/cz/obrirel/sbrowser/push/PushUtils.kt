package cz.obrirel.sbrowser.push

import android.content.Context
import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Push helpers shared by the receivers and the registration workers.
 */
object PushUtils {

    private const val TOPIC_PREFIX = "/topics/"

    /** Whether Google Play services, which deliver the pushes, are available on the device. */
    @JvmStatic
    fun checkPlayServices(context: Context): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    /** The message's data as a Bundle of strings. */
    @JvmStatic
    fun getBundle(data: Map<String, String>?): Bundle {
        val bundle = Bundle()
        data?.forEach { (key, value) -> bundle.putString(key, value) }
        return bundle
    }

    /** Subscribes this device to the topic ("/topics/name" or "name"); blocks until done and throws on failure. */
    @JvmStatic
    fun subscribeTopic(topic: String) {
        Tasks.await(FirebaseMessaging.getInstance().subscribeToTopic(topic.removePrefix(TOPIC_PREFIX)))
    }

    /** Unsubscribes this device from the topic; blocks until done and throws on failure. */
    @JvmStatic
    fun unsubscribeTopic(topic: String) {
        Tasks.await(FirebaseMessaging.getInstance().unsubscribeFromTopic(topic.removePrefix(TOPIC_PREFIX)))
    }
}
