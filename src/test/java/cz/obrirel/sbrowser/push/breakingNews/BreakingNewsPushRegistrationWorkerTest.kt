package cz.obrirel.sbrowser.push.breakingNews

import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.FirebaseApp
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.WorkHost
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.gms.common.ShadowGoogleApiAvailability

/**
 * Topic pushes: turning breaking news on subscribes the device to its FCM topic through FirebaseMessaging, on a
 * device with Play services (Robolectric's Play services shadow, set by the test). FirebaseMessaging keeps the
 * subscription in its queue of topic operations, which Play services' messaging carries out (not on this device:
 * the worker waits for it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class])
class BreakingNewsPushRegistrationWorkerTest {

    @Test
    fun turningBreakingNewsOnSubscribesItsTopic() {
        Shadow.extract<ShadowGoogleApiAvailability>(GoogleApiAvailability.getInstance())
            .setIsGooglePlayServicesAvailable(ConnectionResult.SUCCESS)
        NotificationPreferenceManager(Application.getAppContext()).enableBreakingNewsNotification(true, true)

        // FirebaseMessaging's own store of topic operations
        val topics = FirebaseApp.getInstance().applicationContext.getSharedPreferences("com.google.android.gms.appid", 0)
        WorkHost.idleUntil({ "no topic operation: " + topics.all }) { topics.getString("topic_operation_queue", null) != null }
        assertEquals(listOf("S!sbrowser.breakingNews"), topics.getString("topic_operation_queue", null)!!.split(",").filter { it.isNotEmpty() })
        val work = WorkManager.getInstance(Application.getAppContext()).getWorkInfosByTag(BreakingNewsPushRegistrationWorker::class.java.name).get()
        assertEquals(WorkInfo.State.RUNNING, work.single().state)
    }
}
