/*
 * Checks the home-screen search widget end to end under Robolectric. The widget-manager shadow
 * makes a widget id for the provider and layout, and an update broadcast for that id reaches the
 * provider. Idling the main looper lets the provider draw. The drawn view is then read back and
 * its search box clicked, and the started service's target, action and widget id are checked.
 */
package cz.obrirel.sbrowser.widgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.IntentProxyService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home-screen search widget: an update draws its search box, which opens a web search. */
@RunWith(RobolectricTestRunner::class)
class SearchWidgetTest {

    @Test
    fun updateDrawsTheSearchBoxThatOpensSearch() {
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val provider = ComponentName(app, SSearchWidgetProvider::class.java)
        val widgetId = manager.createWidget(SSearchWidgetProvider::class.java, R.layout.widget_search)

        // The launcher's update broadcast, as the manifest routes it to the provider.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)))
        // The broadcast is delivered on the main looper, so the provider's update has run only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle()

        val widget = manager.getViewFor(widgetId)
        assertEquals(View.VISIBLE, widget.findViewById<View>(R.id.search_widget)!!.visibility)
        // Drops services started before the click, so the next started service read below is the
        // one the click started.
        shadowOf(app).clearStartedServices()
        widget.findViewById<View>(R.id.search_widget_inner)!!.performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals(IntentProxyService::class.java.name, started.component?.className)
        assertEquals(Intent.ACTION_WEB_SEARCH, started.action)
        assertEquals(widgetId, started.getIntExtra("appWidgetId", -1))
    }
}
