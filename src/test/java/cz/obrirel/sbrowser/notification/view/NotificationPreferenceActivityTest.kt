/*
 * Tests the Compose notification settings screen against categories that the remote config reads
 * from a temporary properties file. Each test calls offerCategories before the screen or the
 * migration runs. Switches are found through the Compose semantics tree by test tag and toggled
 * through their semantics click action, and the main looper is polled until the state settles.
 * Effects are checked in the stored preference state, in the WorkSpecs WorkManager keeps for each
 * topic, in the dialog and settings intent the screen starts, and in whether a message handed to
 * the FCM service posts a notification.
 */
package cz.obrirel.sbrowser.notification.view

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager
import cz.obrirel.sbrowser.notification.RcNotificationPreferenceManager
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.push.FacadeFcmListenerService
import cz.obrirel.sbrowser.push.dynamic.RcNotificationRegistrationWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors

/** The notification settings (Compose) over the remote config's categories, as the user switches them. */
@RunWith(RobolectricTestRunner::class)
class NotificationPreferenceActivityTest {
    /**
     * A getter, so the context is looked up on each use rather than once when the test class is
     * built.
     */
    private val app get() = Application.getAppContext()

    /** The categories the remote config offers: breaking news and a promo topic. */
    private fun offerCategories() {
        // Each category repeats its title in all three languages and is on by default, with no
        // subcategories, so the settings screen starts with both switches On unless the system
        // blocks the channel.
        fun category(key: String, title: String, channel: String) =
            """{"title":{"cs":"$title","en":"$title","sk":"$title"},"key":"$key","analytic_key":"$key","default_value":true,"channel":"$channel","subcategories":[]}"""
        // A JSON array of two categories, breaking news on channel 1_BreakingNewsChannel and a
        // sport promo on 5_SelfPromoChannel.
        val categories = "[" + category("sbrowser.breakingNews", "Breaking news", "1_BreakingNewsChannel") + "," +
            category("sbrowser.promo.sport", "Sport", "5_SelfPromoChannel") + "]"
        // The file holds the single property the remote config reads and is deleted when the JVM
        // exits.
        val values = File.createTempFile("remote-config", ".properties").apply {
            writeText("notification_categories_android=$categories\n"); deleteOnExit()
        }
        // The property points the remote config at the file only for this fetch. The finally block
        // clears it even if the fetch throws, so later tests do not inherit it.
        System.setProperty(FirebaseRemoteConfig.VALUES_PROPERTY, values.path)
        try {
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
        } finally {
            System.clearProperty(FirebaseRemoteConfig.VALUES_PROPERTY)
        }
    }

    /**
     * Polls for up to 10 s. Each round advances the main looper by 20 ms and sleeps 20 ms of real
     * time, so work on other threads can post back. On timeout it simply returns, so the caller's
     * assertions report the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The switch of [key] on the Compose screen (Robolectric draws no frames: Compose lays out when asked). */
    private fun switch(activity: android.app.Activity, key: String): SemanticsNode? {
        // Flattens the view tree depth first: the view, then each child's subtree in order.
        fun views(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
        // Sends pending snapshot writes, so the next layout recomposes with the latest switch
        // state.
        Snapshot.sendApplyNotifications()
        // Lays out each Compose root and searches its whole semantics tree for the tag. Returns
        // null while the switch is not composed yet, which idleUntil treats as not done.
        return views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
            .onEach { it.measureAndLayoutForTest() }
            .flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == key }
    }

    /**
     * Hands a breaking-news push to a freshly created FCM service and reports whether any posted
     * notification has this title. Notifications pile up across calls, so each call needs its own
     * title, as with "Prvni zprava" and "Druha zprava".
     */
    private fun breakingNewsShown(title: String): Boolean {
        Robolectric.buildService(FacadeFcmListenerService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "/topics/breaking-news")
            putString("szn_rid", "breaking-news")
            putString("szn_title", title)
            putString("szn_message", "Text zpravy")
            putString("szn_url", "https://news.example/clanek")
        }))
        shadowOf(Looper.getMainLooper()).idle()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications.any { it.extras.getString("android.title") == title }
    }

    @Test
    fun breakingNewsSwitchedOffIsUnsubscribedAndNoLongerShown() {
        offerCategories()
        val activity = Robolectric.buildActivity(NotificationPreferenceActivity::class.java).setup().get()
        val key = "/topics/sbrowser.breakingNews"
        idleUntil { switch(activity, key)?.config?.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On }
        assertTrue(breakingNewsShown("Prvni zprava"))

        // The switch is toggled through its semantics click action instead of a touch event.
        switch(activity, key)!!.config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil { switch(activity, key)?.config?.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.Off }
        assertEquals(ToggleableState.Off, switch(activity, key)!!.config[SemanticsProperties.ToggleableState])

        // Kept for the next start, the topic unsubscribed, and the next breaking news not shown.
        assertFalse(NotificationPreferenceManager(app).getLocalNotificationState().breakingNews)
        val work = WorkManager.getInstance(app) as WorkManagerImpl
        // The WorkSpec query runs on its own executor, off the main thread. last() takes the
        // newest work enqueued under the topic's unique name.
        val registration = Executors.newSingleThreadExecutor().submit<WorkSpec> {
            work.workDatabase.workSpecDao().getWorkSpec(work.getWorkInfosForUniqueWork(key).get().last().id.toString())
        }.get()
        assertEquals(RcNotificationRegistrationWorker::class.java.name, registration.workerClassName)
        // The default passed in is true, so false can only come from the work's input.
        assertEquals(false, registration.input.getBoolean(RcNotificationRegistrationWorker.VALUE_KEY, true))
        assertFalse(breakingNewsShown("Druha zprava"))
    }

    @Test
    fun firstRunMigrationUnsubscribesTheOldTopicThatTheRemoteConfigNoLongerOffers() {
        offerCategories() // breaking news still offered as a topic, self promo no longer
        // Waits for the app's database setup before the token is stored and the merge runs.
        Application.dbInitLatch.await()
        PersistentConfig.getInstance(app).setFCMToken("fcm-token")
        RcNotificationPreferenceManager.mergeRcNotificationStatesAndMigrateOldSettingsIfNeeded(app, "/topics/")

        val work = WorkManager.getInstance(app) as WorkManagerImpl
        fun registration(key: String) = Executors.newSingleThreadExecutor().submit<WorkSpec?> {
            work.getWorkInfosForUniqueWork(key).get().lastOrNull()?.let { work.workDatabase.workSpecDao().getWorkSpec(it.id.toString()) }
        }.get()
        // The self-promo topic is no longer offered, so it gets a registration whose value is
        // false. Breaking news is still offered and gets no work at all.
        assertEquals(false, registration("/topics/sbrowser.selfPromo")!!.input.getBoolean(RcNotificationRegistrationWorker.VALUE_KEY, true))
        assertNull(registration("/topics/sbrowser.breakingNews"))
    }

    @Test
    fun aTopicTurnedOnWhileTheSystemBlocksItsChannelSendsTheUserToTheSystemAndStaysOffThere() {
        offerCategories()
        val system = app.getSystemService(NotificationManager::class.java)
        // The channel is blocked before the screen is built, so breaking news starts Off even
        // though its category defaults to true.
        system.getNotificationChannel("1_BreakingNewsChannel").importance = NotificationManager.IMPORTANCE_NONE
        val controller = Robolectric.buildActivity(NotificationPreferenceActivity::class.java).setup()
        val activity = controller.get()
        val key = "/topics/sbrowser.breakingNews"
        idleUntil { switch(activity, key)?.config?.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.Off }

        // Turning on a topic whose channel is blocked opens a dialog, and its positive button
        // leads to the system's notification settings for the app.
        switch(activity, key)!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // While the user is away in the system settings, the switch stays On.
        assertEquals(ToggleableState.On, switch(activity, key)!!.config[SemanticsProperties.ToggleableState])

        // Back from the system settings with the channel still blocked: the switch is off again.
        controller.pause().resume()
        idleUntil { switch(activity, key)?.config?.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.Off }
        assertEquals(ToggleableState.Off, switch(activity, key)!!.config[SemanticsProperties.ToggleableState])
    }
}
