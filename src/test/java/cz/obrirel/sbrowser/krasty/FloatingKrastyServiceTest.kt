/*
 * Runs the floating assistant under Robolectric. startTheAssistant grants the microphone,
 * registers a fake speech recogniser and enables the assistant in PersistentConfig. It then takes
 * the intent that FloatingKrastyService.start queued and builds, creates and starts the service
 * from it. The tests read the service's overlay windows back from the shadow window manager and
 * act on them by sending raw touch events to the handle's button. Speech is simulated by handing a
 * results bundle to the latest ShadowSpeechRecognizer, and the tests then check started
 * activities, stopped services, the config and the windows left.
 */
package cz.obrirel.sbrowser.krasty

import android.Manifest
import android.app.SearchManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.view.MotionEvent
import android.view.View
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.helper.AppReference
import cz.obrirel.sbrowser.krasty.floating.FloatingAppCircle
import cz.obrirel.sbrowser.krasty.floating.FloatingKrasty
import cz.obrirel.sbrowser.krasty.floating.FloatingKrastyService
import cz.obrirel.sbrowser.persistance.PersistentConfig
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow

/**
 * The floating assistant: nothing in the app starts its service (README), so the test starts it
 * through its own FloatingKrastyService.start, with the assistant switched on and the microphone
 * allowed, as the user would have left them.
 */
@RunWith(RobolectricTestRunner::class)
class FloatingKrastyServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in startTheAssistant; tests that stop the assistant destroy it through this controller
     * so its teardown runs before the window checks.
     */
    private lateinit var service: ServiceController<FloatingKrastyService>

    @Before
    fun startTheAssistant() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // a device with a speech recogniser
        val recognizer = ComponentName("com.example.voice", "com.example.voice.Recognizer")
        // Adding the component alone is not enough: recognisers are found through the
        // RecognitionService interface filter added next.
        shadowOf(app.packageManager).addServiceIfNotPresent(recognizer)
        shadowOf(app.packageManager).addIntentFilterForService(recognizer, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        PersistentConfig.getInstance(app).setFloatingSeznamEnabled(true)

        FloatingKrastyService.start(app)
        // start only queues an intent with the shadow application. This drains the started
        // services until it reaches the assistant's, skipping any others, and first throws if
        // there is none.
        val started = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == FloatingKrastyService::class.java.name }
        // startCommand passes flags 0 and start id 1.
        service = Robolectric.buildService(FloatingKrastyService::class.java, started).create().startCommand(0, 1)
        MainScreenRun.idle()
    }

    /**
     * Every view currently added to the window manager, that is, the overlays the service shows.
     */
    private fun windows(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views

    /**
     * single throws unless exactly one handle is shown.
     */
    private fun handle() = windows().filterIsInstance<FloatingKrasty>().single()

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        // Down time and event time are both now; the trailing 0 is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    /**
     * Down and up at the same point, with no movement in between, so the button sees a tap rather
     * than a slide.
     */
    private fun tap(button: View) {
        touch(button, MotionEvent.ACTION_DOWN, 500f, 300f)
        touch(button, MotionEvent.ACTION_UP, 500f, 300f)
        MainScreenRun.idle()
    }

    /** Slides the handle away from its side, so that it listens, and speaks [words] to the recogniser. */
    private fun say(button: View, words: String) {
        // From x 500 to 200 on the same row: a 300 px horizontal drag. The assertion below
        // requires it to leave the button activated, that is, listening.
        touch(button, MotionEvent.ACTION_DOWN, 500f, 300f)
        touch(button, MotionEvent.ACTION_MOVE, 200f, 300f)
        touch(button, MotionEvent.ACTION_UP, 200f, 300f)
        MainScreenRun.idle()
        assertTrue(button.isActivated)
        // The heard text is a one-candidate list under RESULTS_RECOGNITION, the key a recognition
        // listener reads results from.
        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(words)) }
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard)
        MainScreenRun.idle()
    }

    @Test
    fun theHandleShowsOverTheScreenAndASpokenSearchOpensTheBrowserWithIt() {
        val button = handle().findViewById<View>(R.id.krasty_button)
        // a tap opens the app circle in a window of its own
        tap(button)
        assertTrue(windows().filterIsInstance<FloatingAppCircle>().single().isShown)

        // the handle slid away from its side listens for a command
        say(button, "Seznam najdi recept na knedliky")

        val search = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_WEB_SEARCH, search.action)
        // The query extra carries only the words after the assistant's name and the search
        // command, not the whole utterance.
        assertEquals("recept na knedliky", search.getStringExtra(SearchManager.QUERY))
        // Once a command is handled, the button stops listening.
        assertFalse(button.isActivated)
        // The same intent sent to a fresh main screen must load a URL containing both query words.
        val url = MainScreenRun().apply { send(search) }.currentUrl!!
        assertTrue(url, url.contains("recept") && url.contains("knedliky"))
    }

    @Test
    fun aSpokenCommandStartsTheInstalledAppWithItsAction() {
        // the maps and video apps are installed
        val launchers = listOf(AppReference.SEZNAM_MAPY, AppReference.SEZNAM_STREAM).map { ComponentName(it.namespace, "${it.namespace}.MainActivity") }
        shadowOf(app.packageManager).apply {
            for (launcher in launchers) {
                installPackage(PackageInfo().apply { packageName = launcher.packageName; applicationInfo = ApplicationInfo().apply { packageName = launcher.packageName } })
                addActivityIfNotPresent(launcher)
                addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
            }
        }
        val button = handle().findViewById<View>(R.id.krasty_button)

        say(button, "Seznam doved me domu")
        val maps = shadowOf(app).nextStartedActivity
        assertEquals(launchers[0], maps.component)
        // The first launcher is the maps app; the command chooses the intent action.
        assertEquals("cz.obrirel.mapy.navigateHomeWalk", maps.action)

        say(button, "Seznam prehraj porad ulice")
        val videos = shadowOf(app).nextStartedActivity
        assertEquals(launchers[1], videos.component)
        assertEquals("com.stream.cz.app.play_show", videos.action)
        // For the video app the show's name travels in an extra, while the action picks the
        // operation.
        assertEquals("ulice", videos.getStringExtra("com.stream.cz.app.extra_show"))
    }

    @Test
    fun theCirclesOffButtonSwitchesTheAssistantOffAndStopsIt() {
        val button = handle().findViewById<View>(R.id.krasty_button)
        tap(button)
        windows().filterIsInstance<FloatingAppCircle>().single().findViewById<View>(R.id.hide_widget_btn).performClick()

        assertFalse(PersistentConfig.getInstance(app).isFloatingSeznamEnabled)
        // The off button asks for the service to stop; the shadow's stopped-service queue is
        // searched for that request.
        assertTrue(generateSequence { shadowOf(app).nextStoppedService }.any { it.component?.className == FloatingKrastyService::class.java.name })
        assertEquals(app.getString(R.string.hide_floating_widget_msg), ShadowToast.getTextOfLatestToast())
        // The shadow only records the stop, so the test destroys the service itself. It then runs
        // the looper one second ahead so any delayed window removal happens before the final
        // check.
        service.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(windows().none { it is FloatingKrasty || it is FloatingAppCircle })
    }

    @Test
    fun aSpokenCloseStopsTheAssistantWhichThenSwitchesItselfOffAndForgetsItsPlace() {
        val config = PersistentConfig.getInstance(app)
        say(handle().findViewById(R.id.krasty_button), "Seznam zavri se")
        assertTrue(generateSequence { shadowOf(app).nextStoppedService }.any { it.component?.className == FloatingKrastyService::class.java.name })
        // While the service still exists, its position is still saved.
        assertTrue(config.floatingSeznamPos != null)

        service.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The enabled flag and the saved position are cleared only once onDestroy has run.
        assertFalse(config.isFloatingSeznamEnabled)
        assertEquals(null, config.floatingSeznamPos)
        assertTrue(windows().none { it is FloatingKrasty })
    }
}
