package cz.obrirel.sbrowser.widgets

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.alarm.AlarmReceiver
import cz.obrirel.sbrowser.analytics.IntentProxyService
import cz.obrirel.sbrowser.intent.PendingIntentFactory
import cz.obrirel.sbrowser.loader.HomePageLoader
import cz.obrirel.sbrowser.loader.NowAbstractLoader
import cz.obrirel.sbrowser.loader.PortalApiServer
import cz.obrirel.sbrowser.loader.URL
import cz.obrirel.sbrowser.loader.WidgetFeedServer
import cz.obrirel.sbrowser.SignInPanel
import cz.obrirel.sbrowser.model.widgets.Alarm
import cz.obrirel.sbrowser.model.widgets.Type
import cz.obrirel.sbrowser.widgets.support.email.SEmailWidgetService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Home-screen widgets that read the portal's GraphQL API: articles, the inbox, and the home page's mix. */
@RunWith(RobolectricTestRunner::class)
class PortalWidgetsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = shadowOf(AppWidgetManager.getInstance(app))
    private lateinit var portal: PortalApiServer

    @Before
    fun startPortal() {
        portal = PortalApiServer()
        URL = portal.url()
    }

    @After
    fun stopPortal() = portal.stop()

    /** The article a tap on [view] opens through IntentProxyService. */
    private fun opens(widgetId: Int, view: Int): String {
        shadowOf(app).clearStartedServices()
        manager.getViewFor(widgetId).findViewById<View>(view)!!.performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals(IntentProxyService::class.java.name, started.component?.className)
        return started.dataString!!
    }

    @Test
    fun contentWidgetShowsItsSitesArticlesThatOpenOnTap() {
        portal.addPost("novinky", "Floods in the north", "https://novinky.example/a?id=1")
        portal.addPost("novinky", "Budget passed", "https://novinky.example/b?id=2")
        portal.addPost("novinky", "Snow tomorrow", "https://novinky.example/c?id=3")
        portal.addPost("sport", "Cup final", "https://sport.example/d?id=4")
        // a widget three rows high
        val widgetId = app.placeWidget(NovinkyWidgetProvider::class.java, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 300); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 300)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 300)
        })
        waitFor { manager.text(widgetId, R.id.title) == "Floods in the north" }

        assertEquals("Floods in the north", manager.text(widgetId, R.id.title))
        assertEquals("Budget passed", manager.text(widgetId, R.id.label_1))
        assertEquals("Snow tomorrow", manager.text(widgetId, R.id.label_2))
        assertTrue(opens(widgetId, R.id.widgetRoot).startsWith("https://novinky.example/a?id=1&w_id="))
        assertTrue(opens(widgetId, R.id.item_2).startsWith("https://novinky.example/c?id=3&w_id="))
    }

    @Test
    @Config(qualifiers = "xxxhdpi")
    fun contentWidgetOnADenseScreenShowsTheRowsItsHeightHolds() {
        portal.addPost("novinky", "Floods in the north", "https://novinky.example/a?id=1")
        portal.addPost("novinky", "Budget passed", "https://novinky.example/b?id=2")
        // 200 dp high, room for a row under the first article, on a screen of four pixels a dp
        val widgetId = app.placeWidget(NovinkyWidgetProvider::class.java, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 200); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 200)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 300)
        })
        waitFor { manager.text(widgetId, R.id.title) == "Floods in the north" }

        assertEquals(View.VISIBLE, manager.getViewFor(widgetId).findViewById<View>(R.id.item_1)!!.visibility)
    }

    @Test
    fun contentWidgetThatCouldNotReachThePortalReloadsWhenItsBackoffAlarmFires() {
        portal.stop()
        val widgetId = app.placeWidget(NovinkyWidgetProvider::class.java)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        fun backoff() = alarms.scheduledAlarms.firstOrNull { it.operation?.let { op -> shadowOf(op).savedIntent.component?.className } == AlarmReceiver::class.java.name }
        waitFor { backoff() != null }

        startPortal()
        portal.addPost("novinky", "Floods in the north", "https://novinky.example/a?id=1")
        backoff()!!.operation!!.send()
        waitFor { manager.text(widgetId, R.id.title) == "Floods in the north" }
        assertEquals("Floods in the north", manager.text(widgetId, R.id.title))
    }

    @Test
    fun emailWidgetListsTheSignedInUsersRecentMessages() {
        SignInPanel.signInDirectly()
        try {
            portal.addMessage(1, "anna@example.cz", "Lunch?", true)
            portal.addMessage(2, "petr@example.cz", "Invoice", false)
            val widgetId = app.placeWidget(SEmailWidgetProvider::class.java)
            waitFor { manager.getViewFor(widgetId)?.findViewById<View>(R.id.progress)?.visibility == View.GONE }

            // The widget's list asks its service for the rows.
            val list = Robolectric.buildService(SEmailWidgetService::class.java).create().get()
                .onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
            list.onDataSetChanged()
            assertEquals(2, list.count)
            val row = list.getViewAt(0).apply(app, FrameLayout(app))
            assertEquals("anna@example.cz", row.findViewById<TextView>(R.id.messageContactUnread)!!.text.toString())
            assertEquals("Lunch?", row.findViewById<TextView>(R.id.messageSubject)!!.text.toString())
            assertEquals("https://email.obrirel.cz/newMessageScreen", opens(widgetId, R.id.launcher_widget_write))
        } finally {
            SignInPanel.signOut()
        }
    }

    @Test
    fun emailWidgetOfASignedOutUserOffersSignIn() {
        val widgetId = app.placeWidget(SEmailWidgetProvider::class.java)
        waitFor { manager.getViewFor(widgetId)?.findViewById<View>(R.id.login_btn) != null }

        manager.getViewFor(widgetId).findViewById<View>(R.id.login_btn)!!.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals(PendingIntentFactory.RC_GO_TO_LOGIN, started.getIntExtra(PendingIntentFactory.KEY_REQUEST_CODE, 0))
    }

    @Test
    fun homepageWidgetShowsWeatherNameDayAndBothSitesArticles() {
        WidgetFeedServer().use { feed ->
            NowAbstractLoader.NEWS_FEEDER_URL = feed.url()
            feed.setItems("pocasi.cz", List(3) { mapOf("link" to "https://pocasi.example/", "type" to "0", "name" to "now", "temp" to "12") })
            feed.setItems("svatek", listOf(mapOf("name" to "Albína", "holiday" to "")))
            portal.addPost("zpravy", "Election results", "https://www.obrirel.cz/zpravy/a?id=5")
            portal.addPost("zpravy", "Train strike", "https://www.obrirel.cz/zpravy/b?id=6")
            portal.addPost("novinky", "Budget passed", "https://novinky.example/b?id=2")
            val widgetId = app.placeWidget(HomepageWidgetProvider::class.java)
            waitFor { manager.text(widgetId, R.id.homepage_weather_temp) != null && manager.text(widgetId, R.id.homepage_weather_temp)!!.isNotEmpty() }

            assertEquals("12" + app.getString(R.string.widget_celsius), manager.text(widgetId, R.id.homepage_weather_temp))
            assertTrue(manager.text(widgetId, R.id.homepage_nameday)!!.contains("Albína"))
            assertEquals("https://names.example/name-meaning/Albína", opens(widgetId, R.id.homepage_nameday))
            // Two rows (the widget's default size), after the first article, which is the one-row widget's.
            assertEquals(listOf("Train strike", "Zpravy", "Budget passed", "Novinky"), listOf(R.id.homepage_item_label1,
                R.id.homepage_item_source1, R.id.homepage_item_label2, R.id.homepage_item_source2).map { manager.text(widgetId, it) })
            assertTrue(opens(widgetId, R.id.homepage_item_2).startsWith("https://novinky.example/b?id=2&w_id="))
        }
    }

    @Test
    fun homepageLoadersObtainCompletesWithNoItem() {
        HomePageLoader(Alarm.createEmpty(Type.SEZNAM, 1)).obtain(null).test().assertNoValues().assertComplete()
    }
}
