/*
 * Checks end to end under Robolectric that a site added through the speed dial's add screen
 * becomes a dynamic launcher shortcut once the main screen pauses. It also checks that the
 * shortcut's intent opens the site again. Each test serves the site from a JDK HttpServer on a
 * free loopback port and adds it by typing the address and clicking add. It then builds a
 * MainScreenRun, pauses it and polls the ShortcutManager. The second test shows that a failed icon
 * download does not stop the shortcut from being published.
 */
package cz.obrirel.sbrowser.shortcuts

import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.sun.net.httpserver.HttpServer
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.specialcontent.speednavigation.add.AddSpeedNavigationActivity
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Launcher shortcuts: the speed dial's sites are published as the launcher's shortcuts when the main screen pauses. */
@RunWith(RobolectricTestRunner::class)
class BrowserShortcutsTest {

    @Test
    fun theSpeedDialsSitesBecomeLauncherShortcutsThatOpenThePage() {
        // A site on this machine whose address answers with its picture (the shortcut's icon is loaded from it).
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Port 0 lets the system pick a free port, which is read back through site.address.port. A
        // backlog of 0 takes the system default.
        val site = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path answers 200 with the PNG bytes, their exact length and the image/png type.
        site.createContext("/") { it.responseHeaders.add("Content-Type", "image/png"); it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { body -> body.write(png) } }
        site.start()
        try {
            val url = "http://127.0.0.1:${site.address.port}/"
            val add = Robolectric.buildActivity(AddSpeedNavigationActivity::class.java).setup().get()
            add.findViewById<EditText>(R.id.edit_search_view_speed_navigation_query)!!.setText(url)
            val button = add.findViewById<View>(R.id.btn_search_view_speed_navigation_add)!!
            // The button is polled instead of clicked at once, because it becomes enabled during
            // later main-looper work.
            idleUntil { button.isEnabled }
            button.performClick()
            // The add screen finishing is taken as the point where the site has been stored.
            idleUntil { add.isFinishing }

            val run = MainScreenRun()
            val shortcuts = run.activity.getSystemService(ShortcutManager::class.java)
            // Pausing the main screen starts the publishing. The poll keeps running main-looper
            // work until a shortcut appears.
            run.controller.pause()
            idleUntil { shortcuts.dynamicShortcuts.isNotEmpty() }
            val shortcut = shortcuts.dynamicShortcuts.single()
            assertEquals("rv_$url", shortcut.id)
            assertEquals(url, shortcut.intent!!.dataString)

            // The launcher starts the shortcut: the main screen opens the site in a panel.
            run.controller.resume()
            // Sent after resume, so the intent reaches a running main screen, which opens its data
            // address in a panel.
            run.send(shortcut.intent!!)
            assertEquals(url, run.currentUrl)
        } finally {
            site.stop(0)
        }
    }

    @Test
    fun aSiteWhosePictureFailsToLoadStillBecomesALauncherShortcut() {
        // The site answers no picture, so the shortcut's icon can't be loaded.
        val site = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // A length of -1 sends the 404 with no body, so loading the icon fails.
        site.createContext("/") { it.sendResponseHeaders(404, -1); it.close() }
        site.start()
        try {
            val url = "http://127.0.0.1:${site.address.port}/"
            val add = Robolectric.buildActivity(AddSpeedNavigationActivity::class.java).setup().get()
            add.findViewById<EditText>(R.id.edit_search_view_speed_navigation_query)!!.setText(url)
            val button = add.findViewById<View>(R.id.btn_search_view_speed_navigation_add)!!
            idleUntil { button.isEnabled }
            button.performClick()
            idleUntil { add.isFinishing }

            val run = MainScreenRun()
            val shortcuts = run.activity.getSystemService(ShortcutManager::class.java)
            run.controller.pause()
            idleUntil { shortcuts.dynamicShortcuts.isNotEmpty() }
            // Still exactly one shortcut, with the same id scheme, even though its icon could not
            // be loaded.
            assertEquals(listOf("rv_$url"), shortcuts.dynamicShortcuts.map { it.id })
        } finally {
            site.stop(0)
        }
    }

    /**
     * Runs queued main-looper tasks and sleeps 50 ms between checks, so work on other threads can
     * progress. It gives up silently after ten seconds, so callers must assert the outcome
     * themselves or fail at their next step.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
