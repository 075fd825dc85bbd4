package cz.obrirel.sbrowser.nativehp

import android.os.Looper
import android.widget.ImageView
import android.widget.RadioButton
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.fragment.SetupBoxBottomSheetDialogFragment
import cz.obrirel.sbrowser.nativehp.widget.BoxVisualButtonWidget
import cz.obrirel.sbrowser.nativehp.http.RequestFactory
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.auth.AuthPanelFragment
import cz.obrirel.sbrowser.persistance.PersistentConfig
import kotlinx.coroutines.flow.SharedFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The home page's boxes: the weather from the weather API, the user's RSS box (and its icon) from the user API; the services
 * row's E-mail tile; a box's setup sheet; boxes that arrive after the user left the home page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class NativeHpBoxesTest {

    private val feed = FeedApiServer()
    private val weather = WeatherApiServer()

    @After
    fun stop() {
        Thread.currentThread().uncaughtExceptionHandler = null
        feed.stop()
        weather.close()
    }

    @Test
    fun weatherAndRssBoxShowTheirData() {
        // No location permission: the home page asks for its default place.
        weather.addPlace("muni_3468", 50.08, 14.42, 4.6, 2.0, -1.0)
        feed.addRssBox(7001, "Zprávy z hor", "Lavinové nebezpečí stouplo", "https://hory.example/1", "Otevřeno na Sněžce", "https://hory.example/2")
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()
        RequestFactory.WEATHER_API_HOST = weather.base()

        val run = HomePageRun()
        run.untilText("Zpráva 1")
        val shown = run.untilText("Počasí 5°")

        assertTrue(shown.toString(), shown.contains("Počasí 5°"))
        assertTrue(shown.toString(), shown.contains("Zprávy z hor"))
        assertTrue(shown.toString(), shown.any { it.contains("Lavinové nebezpečí stouplo") })
        assertTrue(shown.toString(), shown.any { it.contains("Otevřeno na Sněžce") })
        // The box's icon, served by the API's host, loads through the app's Glide loader for boxes.
        val icons = run.until(clockMs = 20) { views -> views.any { it.id == R.id.view_holder_box_icon && (it as ImageView).drawable != null } }
        assertTrue(icons.any { it.id == R.id.view_holder_box_icon && (it as ImageView).drawable != null })
    }

    @Test
    fun emailTileOfASignedOutUserOpensOneSignInPanel() {
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()
        val run = HomePageRun()
        val tile = run.until { views -> views.any { it is TextView && it.text.toString() == "E-mail" } }
            .first { it is TextView && it.text.toString() == "E-mail" }

        tile.performClick()
        run.until(clockMs = 20) { run.activity.supportFragmentManager.fragments.any { it is AuthPanelFragment } }

        assertEquals(1, run.activity.supportFragmentManager.fragments.count { it is AuthPanelFragment })
    }

    @Test
    fun theBoxSetupSheetOpensOnTheBoxsCountAndTypeAndOffersTheSignInToASignedOutUser() {
        feed.addRssBox(7001, "Zprávy z hor", "Lavinové nebezpečí stouplo", "https://hory.example/1")
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()
        val run = HomePageRun()
        run.until { views -> views.any { it.id == R.id.view_holder_box_setup } }.first { it.id == R.id.view_holder_box_setup }.performClick()
        val fm = (run.activity.supportFragmentManager.findFragmentByTag(NativeHpFragment.TAG) as NativeHpFragment).childFragmentManager
        run.until { fm.findFragmentByTag(SetupBoxBottomSheetDialogFragment.TAG)?.isResumed == true }
        val sheet = fm.findFragmentByTag(SetupBoxBottomSheetDialogFragment.TAG)!!.requireView()

        // one article, no layout setting: the count 1 and the big type are chosen
        assertTrue(sheet.findViewById<RadioButton>(R.id.layout_dialog_box_setup_select_count_1).isChecked)
        assertTrue(sheet.findViewById<BoxVisualButtonWidget>(R.id.layout_dialog_box_setup_select_type_2).isChecked)

        // Signed out, each choice offers the sign-in and changes nothing.
        for (id in listOf(R.id.layout_dialog_box_setup_select_count_2, R.id.layout_dialog_box_setup_select_type_3,
                R.id.layout_dialog_box_setup_user_delete, R.id.layout_dialog_box_setup_user_reorder)) {
            sheet.findViewById<View>(id).performClick()
            val offer = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(offer.isShowing)
            offer.dismiss()
        }
        assertTrue(sheet.findViewById<RadioButton>(R.id.layout_dialog_box_setup_select_count_1).isChecked)
        sheet.findViewById<View>(R.id.layout_dialog_box_setup_select_count_2).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        run.until(clockMs = 20) { run.activity.supportFragmentManager.fragments.any { it is AuthPanelFragment } }
        assertEquals(1, run.activity.supportFragmentManager.fragments.count { it is AuthPanelFragment })
    }

    @Test
    fun boxesArrivingAfterTheUserLeftTheHomePageAreLeftAside() {
        feed.addRssBox(7001, "Zprávy z hor", "Lavinové nebezpečí stouplo", "https://hory.example/1", "Otevřeno na Sněžce", "https://hory.example/2")
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()
        // The user left the app in the browser: the home page opens above it and leaves when the browser comes back.
        PersistentConfig.getInstance(RuntimeEnvironment.getApplication()).setCurrentAppComponent(AppModule.BROWSER)
        val run = HomePageRun()
        run.activity.flowHandler.openNativeHp(false)
        run.untilText("Zprávy z hor")
        val fm = run.activity.supportFragmentManager
        val service = (fm.findFragmentByTag(NativeHpFragment.TAG) as NativeHpFragment).dataService!!
        // A crash on the main thread, where the device would end the app.
        val crashes = mutableListOf<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, error -> crashes += error }

        run.activity.flowHandler.openBrowser(null)
        run.until { fm.findFragmentByTag(NativeHpFragment.TAG) == null }
        assertNull(fm.findFragmentByTag(NativeHpFragment.TAG))
        // New boxes arrive after the user left (a reload the service was asked for).
        feed.addRssBox(7002, "Zprávy z údolí", "Most opraven", "https://udoli.example/1", "Trh na návsi", "https://udoli.example/2")
        service.fullLoadData("swipe")
        val boxes = service.modelSubscribe.subscribeBoxes() as SharedFlow<List<*>>
        run.until { boxes.replayCache.any { it.size == 2 } }
        shadowOf(Looper.getMainLooper()).idle()

        // Back on the home page, the new box shows.
        run.activity.flowHandler.openNativeHp(false)
        assertTrue(run.untilText("Zprávy z údolí").contains("Zprávy z údolí"))
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun aSlowUserApiLeavesTheMainThreadRunningAndItsBoxesShowWhenItAnswers() {
        feed.setNameDay("Albína")
        feed.addRssBox(7001, "Zprávy z hor", "Lavinové nebezpečí stouplo", "https://hory.example/1")
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()
        feed.holdUser(5_000)

        val run = HomePageRun()
        val fm = run.activity.supportFragmentManager
        val home = fm.findFragmentByTag(NativeHpFragment.TAG) as NativeHpFragment
        run.until { home.dataService != null }
        val boxes = home.dataService!!.modelSubscribe.subscribeBoxes() as SharedFlow<List<*>>
        // While the user API holds its answer, the main looper runs on: the user leaves the home page for the browser.
        run.activity.flowHandler.openBrowser(null)
        run.until { fm.findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG)?.isResumed == true }
        assertTrue(fm.findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG)!!.isResumed)
        assertTrue(boxes.replayCache.isEmpty())

        // Back on the home page, the boxes and the name day show once the answer comes.
        run.activity.flowHandler.openNativeHp(false)
        val shown = run.untilText("Zprávy z hor")
        assertTrue(shown.toString(), shown.contains("Zprávy z hor"))
        assertTrue(shown.toString(), shown.any { it.contains("Albína") })
    }
}
