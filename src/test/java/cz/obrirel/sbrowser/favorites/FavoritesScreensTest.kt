package cz.obrirel.sbrowser.favorites

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterViewModel
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.Favorite
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The favourites and read-later screens, as the main screen opens them, list what the databases hold; the
 * favourites' folder picker takes the folder tapped, and their forms save what they hold.
 * Native graphics: a shown ScrollView fades its scroll bars 1.2 s after it shows, and the legacy graphics'
 * Interpolator never ends a fade, so its every frame would ask for another and the main looper never idle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1500dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FavoritesScreensTest {

    private fun mainScreen() = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()

    private fun waitForText(root: View, text: String): List<String> {
        val deadline = System.currentTimeMillis() + 10_000
        var shown = texts(root)
        while (shown.none { it.contains(text) } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            shown = texts(root)
        }
        return shown
    }

    /** Storage work off the main thread, as the app's own storage calls run. */
    private fun onIo(work: () -> Unit) = Schedulers.io().scheduleDirect(work).let { while (!it.isDisposed) Thread.sleep(10) }

    @After
    fun windowsAsRobolectricMarksThem() {
        System.clearProperty("robolectric.areWindowsMarkedVisible")
    }

    @Test
    fun favouritesScreenListsTheSavedFavourites() {
        val activity = mainScreen()
        onIo {
            FavoritesUtils.add(activity, "Jízdní řády", "https://jizdnirady.example/", -1, null)
            FavoritesUtils.add(activity, "Počasí na horách", "https://pocasi.example/hory", -1, null)
        }

        activity.flowHandler.openFavorites(null, false)
        val shown = waitForText(activity.window.decorView, "Počasí na horách")
        assertTrue(shown.toString(), shown.contains("Jízdní řády") && shown.contains("Počasí na horách"))
    }

    @Test
    fun readLaterScreenListsTheAddedPages() {
        val activity = mainScreen()
        ReadLaterViewModel.obtain(activity).insert("Dlouhý článek o vlacích", "https://news.example/vlaky")

        activity.flowHandler.openReadLater()
        val shown = waitForText(activity.window.decorView, "Dlouhý článek o vlacích")
        assertTrue(shown.toString(), shown.contains("Dlouhý článek o vlacích"))
    }

    @Test
    fun folderPickerTakesTheTappedFolder() {
        // The window is drawn as on a device (Robolectric marks windows visible on request), so the picker's
        // closing transition runs.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
        val activity = mainScreen()
        onIo { FavoritesUtils.add(activity, "Hory", null, -1, null) }
        activity.flowHandler.openFavorites(null, false)
        waitForText(activity.window.decorView, "Hory")

        // A new folder's form (the list's header), then its folder button opens the picker.
        activity.findViewById<View>(R.id.header_favorites).performClick()
        waitUntil { activity.findViewById<TextView>(R.id.folder_btn_text)?.text.toString() == activity.getString(R.string.favourite_favourites) }
        pickFolder(activity, "Hory")

        // The picker closes and the form shows the folder the new one goes into.
        assertEquals("Hory", activity.findViewById<TextView>(R.id.folder_btn_text).text.toString())
    }

    @Test
    fun formsSaveANewFolderAndAFavouriteMovedIntoIt() {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
        val activity = mainScreen()
        lateinit var favourite: Favorite
        onIo { favourite = FavoritesUtils.add(activity, "Jízdní řády", "https://jizdnirady.example/", -1, null) }
        activity.flowHandler.openFavorites(null, false)
        waitForText(activity.window.decorView, "Jízdní řády")

        // The new folder's form refuses a blank title with its message, then saves the folder, which is listed.
        activity.findViewById<View>(R.id.header_favorites).performClick()
        waitUntilFormShown(activity)
        activity.findViewById<EditText>(R.id.title_edit).setText(" ")
        activity.findViewById<View>(R.id.item_check).performClick()
        assertEquals(activity.getString(R.string.favorites_error_title_msg), ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.title_edit).setText("Hory")
        activity.findViewById<View>(R.id.item_check).performClick()
        waitUntil { activity.findViewById<View>(R.id.title_edit) == null && texts(activity.window.decorView).contains("Hory") }
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).contains("Hory"))

        // The favourite's row menu opens its edit form; the folder picker moves it into the new folder, saved.
        views(activity.window.decorView).first { it.id == R.id.menu_btn && (it.parent as View).findViewById<TextView>(R.id.title).text.toString() == "Jízdní řády" }
            .performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(null, 2, it.getItemIdAtPosition(2)) }
        waitUntilFormShown(activity)
        pickFolder(activity, "Hory")
        activity.findViewById<View>(R.id.item_check).performClick()
        val dao = BaseDatabase.getInstance().favoriteDAO()
        waitUntil { FavoritesUtils.getParent(dao.get(favourite.key, favourite.rusId))?.title == "Hory" }
        assertEquals("Hory", FavoritesUtils.getParent(dao.get(favourite.key, favourite.rusId))?.title)
    }

    /** The form has slid in over the list (300 ms). */
    private fun waitUntilFormShown(activity: MainActivity) = waitUntil { activity.findViewById<View>(R.id.lay_favorites_content).visibility == View.GONE }

    /** Opens the folder picker from the form's folder button, taps its row of that title and waits until the form shows it and has the toolbar back. */
    private fun pickFolder(activity: MainActivity, title: String) {
        activity.findViewById<View>(R.id.folder_btn).performClick()
        var row: View? = null
        waitUntil {
            row = views(activity.window.decorView).filterIsInstance<ListView>().filter { it.adapter != null }
                .flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
                .firstOrNull { it.findViewById<TextView>(R.id.title)?.text.toString() == title }
            row != null
        }
        row!!.performClick()
        waitUntil { activity.findViewById<TextView>(R.id.folder_btn_text)?.text.toString() == title }
        // The form takes the toolbar back when the picker's closing transition (250 ms) ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun views(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf(view)

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
