/*
 * Starts the main screen through HomePageRun against a FeedApiServer for the feed, boxes and user
 * data and, in one test, a WeatherApiServer, each set as the app's host before the screen is
 * built. The tests wait on visible texts and views, moving the main looper's clock where the
 * screen needs frames, and they act through clicks, the setup and reorder sheets, and the home
 * page's data service. Signed out, the setup sheet's controls only show a sign-in offer; signed
 * in, they change the boxes. Two tests leave the home page for the browser while data is still
 * arriving and check the boxes once the user comes back.
 */
package cz.obrirel.sbrowser.nativehp

import android.os.Looper
import android.widget.ImageView
import android.widget.RadioButton
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.SignInPanel
import cz.obrirel.sbrowser.nativehp.fragment.ReorderBoxesBottomSheetDialogFragment
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.fragment.SetupBoxBottomSheetDialogFragment
import cz.obrirel.sbrowser.nativehp.widget.BoxVisualButtonWidget
import cz.obrirel.sbrowser.nativehp.http.RequestFactory
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.auth.AuthPanelFragment
import cz.obrirel.sbrowser.persistance.PersistentConfig
import kotlinx.coroutines.flow.SharedFlow
import java.time.Duration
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
 * row's E-mail tile; a box's setup sheet (signed out, the sign-in offer; signed in, a box's count, layout, order and
 * deletion); boxes that arrive after the user left the home page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class NativeHpBoxesTest {

    private val feed = FeedApiServer()
    private val weather = WeatherApiServer()

    @After
    fun stop() {
        // One test installs a handler that gathers crashes into its own list; clearing it keeps
        // later tests on this thread from reporting into that list.
        Thread.currentThread().uncaughtExceptionHandler = null
        feed.stop()
        weather.close()
    }

    @Test
    fun weatherAndRssBoxShowTheirData() {
        // No location permission: the home page asks for its default place.
        weather.addPlace("muni_3468", 50.08, 14.42, 4.6, 2.0, -1.0)
        // Box 7001 gets two articles, each given as a title followed by its URL.
        feed.addRssBox(7001, "Zprávy z hor", "Lavinové nebezpečí stouplo", "https://hory.example/1", "Otevřeno na Sněžce", "https://hory.example/2")
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()
        // Both hosts point to the test servers before the screen starts.
        RequestFactory.WEATHER_API_HOST = weather.base()

        val run = HomePageRun()
        // The feed is awaited first, and then the weather text on the same run.
        run.untilText("Zpráva 1")
        val shown = run.untilText("Počasí 5°")

        assertTrue(shown.toString(), shown.contains("Počasí 5°"))
        assertTrue(shown.toString(), shown.contains("Zprávy z hor"))
        assertTrue(shown.toString(), shown.any { it.contains("Lavinové nebezpečí stouplo") })
        // The box's second article shows too, not only the first.
        assertTrue(shown.toString(), shown.any { it.contains("Otevřeno na Sněžce") })
        // The box's icon, served by the API's host, loads through the app's Glide loader for boxes.
        val icons = run.until(clockMs = 20) { views -> views.any { it.id == R.id.view_holder_box_icon && (it as ImageView).drawable != null } }
        // The wait above moves the clock until some box icon view has a drawable set.
        assertTrue(icons.any { it.id == R.id.view_holder_box_icon && (it as ImageView).drawable != null })
    }

    @Test
    fun emailTileOfASignedOutUserOpensOneSignInPanel() {
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()
        val run = HomePageRun()
        // The tile is found by its "E-mail" text among the visible views.
        val tile = run.until { views -> views.any { it is TextView && it.text.toString() == "E-mail" } }
            .first { it is TextView && it.text.toString() == "E-mail" }

        tile.performClick()
        // Waits with the clock moving until an AuthPanelFragment is among the activity's
        // fragments.
        run.until(clockMs = 20) { run.activity.supportFragmentManager.fragments.any { it is AuthPanelFragment } }

        // Exactly one panel: a second one opened by the same click would fail here.
        assertEquals(1, run.activity.supportFragmentManager.fragments.count { it is AuthPanelFragment })
    }

    @Test
    fun theBoxSetupSheetOpensOnTheBoxsCountAndTypeAndOffersTheSignInToASignedOutUser() {
        // Ten title and URL pairs flatten into ten articles for box 7001.
        feed.addRssBox(7001, "Zprávy z hor", *(1..10).flatMap { listOf("Hory $it", "https://hory.example/$it") }.toTypedArray())
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()
        val run = HomePageRun()
        run.until { views -> views.any { it.id == R.id.view_holder_box_setup } }.first { it.id == R.id.view_holder_box_setup }.performClick()
        // The setup sheet is a child of the home page fragment, not of the activity.
        val fm = (run.activity.supportFragmentManager.findFragmentByTag(NativeHpFragment.TAG) as NativeHpFragment).childFragmentManager
        run.until { fm.findFragmentByTag(SetupBoxBottomSheetDialogFragment.TAG)?.isResumed == true }
        // The view is read only after the sheet is resumed, so it exists.
        val sheet = fm.findFragmentByTag(SetupBoxBottomSheetDialogFragment.TAG)!!.requireView()

        // ten articles, no layout setting: the count 10 and the big type are chosen
        assertTrue(sheet.findViewById<RadioButton>(R.id.layout_dialog_box_setup_select_count_10).isChecked)
        assertTrue(sheet.findViewById<BoxVisualButtonWidget>(R.id.layout_dialog_box_setup_select_type_2).isChecked)

        // Signed out, each choice offers the sign-in and changes nothing.
        for (id in listOf(R.id.layout_dialog_box_setup_select_count_2, R.id.layout_dialog_box_setup_select_type_3,
                R.id.layout_dialog_box_setup_user_delete, R.id.layout_dialog_box_setup_user_reorder)) {
            // Count 2, type 3, delete and reorder are tapped in turn.
            sheet.findViewById<View>(id).performClick()
            // Each tap must show an AlertDialog offer, which is dismissed before the next tap.
            val offer = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(offer.isShowing)
            offer.dismiss()
        }
        // After the four dismissed offers, the count is still 10.
        assertTrue(sheet.findViewById<RadioButton>(R.id.layout_dialog_box_setup_select_count_10).isChecked)
        // This time the offer is accepted with its positive button below.
        sheet.findViewById<View>(R.id.layout_dialog_box_setup_select_count_2).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        run.until(clockMs = 20) { run.activity.supportFragmentManager.fragments.any { it is AuthPanelFragment } }
        // Accepting the offer opens exactly one sign-in panel.
        assertEquals(1, run.activity.supportFragmentManager.fragments.count { it is AuthPanelFragment })
    }

    @Test
    fun aSignedInUsersBoxSetupChangesTheBoxsCountAndLayoutReordersAndDeletesBoxes() {
        // Box 7501 gets six articles, and each of the other two boxes gets one.
        feed.addRssBox(7501, "Zprávy z hor", *(1..6).flatMap { listOf("Hory $it", "https://hory.example/$it") }.toTypedArray())
        feed.addRssBox(7502, "Zprávy z údolí", "Most opraven", "https://udoli.example/1")
        feed.addRssBox(7503, "Zprávy z měst", "Trh na náměstí", "https://mesta.example/1")
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()
        // The user is signed in before the screen starts; the finally block signs out even when an
        // assertion fails.
        SignInPanel.signInDirectly()
        try {
            val run = HomePageRun()
            val home = run.activity.supportFragmentManager.findFragmentByTag(NativeHpFragment.TAG) as NativeHpFragment
            // the sign-in stand-in's flow pauses the choreographer: the list lays out as the clock moves
            fun shown(done: (List<String>) -> Boolean) = HomePageRun.texts(run.until(clockMs = 20) { done(HomePageRun.texts(it)) })
            // Counts distinct "Hory " texts, so an article title that appears in several views is
            // counted once.
            fun articles(texts: List<String>) = texts.filter { it.startsWith("Hory ") }.distinct().size
            // Returns the box titles in the order the visible view tree holds them.
            fun titles() = HomePageRun.views(run.root).filter { it.id == R.id.view_holder_box_title }.map { (it as TextView).text.toString() }
            // Returns the view type of the laid-out row that shows title, or null if no such row
            // is laid out; it is compared with layout resource ids below.
            fun articleLayout(title: String): Int? {
                val list = run.activity.findViewById<RecyclerView>(R.id.recycler)
                return (0 until list.childCount).map { list.getChildAt(it) }
                    .firstOrNull { HomePageRun.texts(HomePageRun.views(it)).contains(title) }
                    ?.let { list.getChildViewHolder(it) }?.let { it.bindingAdapter?.getItemViewType(it.bindingAdapterPosition) }
            }
            // Taps the setup button inside the row that shows box, then waits until the sheet is
            // resumed.
            fun openSetup(box: String): SetupBoxBottomSheetDialogFragment {
                val list = run.activity.findViewById<RecyclerView>(R.id.recycler)
                (0 until list.childCount).map { list.getChildAt(it) }
                    .first { HomePageRun.texts(HomePageRun.views(it)).contains(box) }.findViewById<View>(R.id.view_holder_box_setup).performClick()
                run.until(clockMs = 20) { (home.childFragmentManager.findFragmentByTag(SetupBoxBottomSheetDialogFragment.TAG) as SetupBoxBottomSheetDialogFragment?)?.isResumed == true }
                // The sheet's bind to the data service is answered on the main looper, before the user's first tap; with
                // the choreographer paused, the sheet's window holds the looper's messages until the clock moves to a frame.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                return home.childFragmentManager.findFragmentByTag(SetupBoxBottomSheetDialogFragment.TAG) as SetupBoxBottomSheetDialogFragment
            }
            // Waits until all six articles of the first box and the third box's article are shown.
            val start = shown { articles(it) == 6 && it.contains("Trh na náměstí") }
            assertEquals(start.toString(), 6, articles(start))
            // The first box's articles start in the large article layout.
            assertEquals(R.layout.view_holder_large_box_article, articleLayout("Hory 1"))

            // The count: 2, then 5 articles.
            val sheet = openSetup("Zprávy z hor")
            // The sheet opens on the box's current count of 6.
            assertTrue(sheet.requireView().findViewById<RadioButton>(R.id.layout_dialog_box_setup_select_count_6).isChecked)
            sheet.requireView().findViewById<View>(R.id.layout_dialog_box_setup_select_count_2).performClick()
            // Each count change redraws the box: from 6 to 2 articles, then from 2 to 5.
            assertEquals(2, articles(shown { articles(it) == 2 }))
            sheet.requireView().findViewById<View>(R.id.layout_dialog_box_setup_select_count_5).performClick()
            assertEquals(5, articles(shown { articles(it) == 5 }))

            // Another layout: text only.
            sheet.requireView().findViewById<View>(R.id.layout_dialog_box_setup_select_type_6).performClick()
            // Type 6 switches the box's articles to the small layout.
            run.until(clockMs = 20) { articleLayout("Hory 1") == R.layout.view_holder_small_box_article }
            assertEquals(R.layout.view_holder_small_box_article, articleLayout("Hory 1"))
            // The layout change keeps the count of 5.
            assertEquals(5, articles(HomePageRun.texts(HomePageRun.views(run.root))))

            // The reorder sheet lists the boxes; the user moves the first below the second and goes back.
            sheet.requireView().findViewById<View>(R.id.layout_dialog_box_setup_user_reorder).performClick()
            // The reorder sheet is a child of the setup sheet and is found by its tag string.
            run.until(clockMs = 20) { sheet.childFragmentManager.findFragmentByTag("ReorderBoxesBottomSheetDialogFragment")?.isResumed == true }
            val reorder = sheet.childFragmentManager.findFragmentByTag("ReorderBoxesBottomSheetDialogFragment") as ReorderBoxesBottomSheetDialogFragment
            val reorderList = reorder.requireView().findViewById<RecyclerView>(R.id.layout_reorder_boxes_bottom_sheet_dialog_fragment_recycler)
            // Waits until all three boxes are listed.
            run.until(clockMs = 20) { reorderList.childCount == 3 }
            assertEquals(listOf("Zprávy z hor", "Zprávy z údolí", "Zprávy z měst"), (0 until reorderList.childCount)
                .map { reorderList.getChildAt(it).findViewById<TextView>(R.id.view_holder_reorder_box_text).text.toString() })
            // Moving position 0 onto position 1 swaps the first two boxes; after the back button,
            // the home page shows údolí, hor, měst.
            ReorderBoxesBottomSheetDialogFragment.DragAndDrop()
                .onMove(reorderList, reorderList.findViewHolderForAdapterPosition(0)!!, reorderList.findViewHolderForAdapterPosition(1)!!)
            reorder.requireView().findViewById<View>(R.id.layout_reorder_boxes_bottom_sheet_dialog_fragment_back).performClick()
            run.until(clockMs = 20) { titles() == listOf("Zprávy z údolí", "Zprávy z hor", "Zprávy z měst") }
            assertEquals(listOf("Zprávy z údolí", "Zprávy z hor", "Zprávy z měst"), titles())
            // The wait below makes sure the cancelled sheet is gone before the next openSetup
            // looks for a sheet by the same tag.
            sheet.requireDialog().cancel()
            run.until(clockMs = 20) { home.childFragmentManager.findFragmentByTag(SetupBoxBottomSheetDialogFragment.TAG) == null }

            // Delete: the first confirmation is cancelled, the second removes the box.
            val deleteSheet = openSetup("Zprávy z měst")
            // Tapping delete shows a confirmation, which is cancelled with its negative button.
            deleteSheet.requireView().findViewById<View>(R.id.layout_dialog_box_setup_user_delete).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            // Waits one second of wall time, giving a cancelled delete time to act; the box must
            // still be there afterwards.
            val end = System.currentTimeMillis() + 1_000
            run.until(clockMs = 20) { System.currentTimeMillis() > end }
            assertTrue(titles().toString(), "Zprávy z měst" in titles())
            // The second confirmation is accepted with its positive button.
            deleteSheet.requireView().findViewById<View>(R.id.layout_dialog_box_setup_user_delete).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            run.until(clockMs = 20) { "Zprávy z měst" !in titles() }
            // Two boxes remain, still in the reordered order.
            assertEquals(listOf("Zprávy z údolí", "Zprávy z hor"), titles())
            deleteSheet.requireDialog().cancel()

            // A pull to refresh brings the user's new box, not the deleted one.
            feed.addRssBox(7504, "Zprávy z polí", "Žně začaly", "https://pole.example/1")
            // onRefresh reloads the home page as a pull to refresh would.
            home.onRefresh()
            // The new box 7504 comes last, and the deleted box 7503 doesn't come back.
            run.until(clockMs = 20) { titles() == listOf("Zprávy z údolí", "Zprávy z hor", "Zprávy z polí") }
            assertEquals(listOf("Zprávy z údolí", "Zprávy z hor", "Zprávy z polí"), titles())
        } finally {
            SignInPanel.signOut()
        }
    }

    @Test
    fun boxesArrivingAfterTheUserLeftTheHomePageAreLeftAside() {
        feed.addRssBox(7001, "Zprávy z hor", "Lavinové nebezpečí stouplo", "https://hory.example/1", "Otevřeno na Sněžce", "https://hory.example/2")
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()
        // The user left the app in the browser: the home page opens above it and leaves when the browser comes back.
        PersistentConfig.getInstance(RuntimeEnvironment.getApplication()).setCurrentAppComponent(AppModule.BROWSER)
        // With the browser saved as the current component, the screen starts in the browser, and
        // the home page is opened above it.
        val run = HomePageRun()
        run.activity.flowHandler.openNativeHp(false)
        run.untilText("Zprávy z hor")
        val fm = run.activity.supportFragmentManager
        // The data service is kept so that a reload can be asked of it after its fragment is gone.
        val service = (fm.findFragmentByTag(NativeHpFragment.TAG) as NativeHpFragment).dataService!!
        // A crash on the main thread, where the device would end the app.
        val crashes = mutableListOf<Throwable>()
        // Crashes on the main thread are collected here instead of ending the run; stop() removes
        // the handler.
        Thread.currentThread().setUncaughtExceptionHandler { _, error -> crashes += error }

        run.activity.flowHandler.openBrowser(null)
        // Waits until the home page fragment has been removed.
        run.until { fm.findFragmentByTag(NativeHpFragment.TAG) == null }
        assertNull(fm.findFragmentByTag(NativeHpFragment.TAG))
        // New boxes arrive after the user left (a reload the service was asked for).
        feed.addRssBox(7002, "Zprávy z údolí", "Most opraven", "https://udoli.example/1", "Trh na návsi", "https://udoli.example/2")
        // Asks the kept service for a full reload, passing "swipe".
        service.fullLoadData("swipe")
        val boxes = service.modelSubscribe.subscribeBoxes() as SharedFlow<List<*>>
        // Waits until the boxes flow's replay cache holds a list of two boxes, meaning the
        // reload's result has arrived.
        run.until { boxes.replayCache.any { it.size == 2 } }
        // Idling the looper runs whatever was posted to the main thread while the home page is
        // gone, and the handler above catches any crash it causes.
        shadowOf(Looper.getMainLooper()).idle()

        // Back on the home page, the new box shows.
        run.activity.flowHandler.openNativeHp(false)
        assertTrue(run.untilText("Zprávy z údolí").contains("Zprávy z údolí"))
        // No crash was collected while the boxes arrived without a home page.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun aSlowUserApiLeavesTheMainThreadRunningAndItsBoxesShowWhenItAnswers() {
        // The name day is checked together with the boxes at the end.
        feed.setNameDay("Albína")
        feed.addRssBox(7001, "Zprávy z hor", "Lavinové nebezpečí stouplo", "https://hory.example/1")
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()
        // The user API's answer is held back by the given amount.
        feed.holdUser(5_000)

        val run = HomePageRun()
        val fm = run.activity.supportFragmentManager
        val home = fm.findFragmentByTag(NativeHpFragment.TAG) as NativeHpFragment
        // The service is awaited before its boxes flow is subscribed to.
        run.until { home.dataService != null }
        val boxes = home.dataService!!.modelSubscribe.subscribeBoxes() as SharedFlow<List<*>>
        // While the user API holds its answer, the main looper runs on: the user leaves the home page for the browser.
        run.activity.flowHandler.openBrowser(null)
        // The panel fragment resumes while the user API is held, which shows the main looper kept
        // running.
        run.until { fm.findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG)?.isResumed == true }
        assertTrue(fm.findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG)!!.isResumed)
        // No list of boxes has been emitted yet.
        assertTrue(boxes.replayCache.isEmpty())

        // Back on the home page, the boxes and the name day show once the answer comes.
        run.activity.flowHandler.openNativeHp(false)
        // Waits until the held answer arrives and the box is shown.
        val shown = run.untilText("Zprávy z hor")
        assertTrue(shown.toString(), shown.contains("Zprávy z hor"))
        // The name day text shows together with the box.
        assertTrue(shown.toString(), shown.any { it.contains("Albína") })
    }
}
