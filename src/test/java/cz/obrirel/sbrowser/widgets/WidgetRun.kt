package cz.obrirel.sbrowser.widgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppWidgetManager

/** The launcher's update broadcast, as the manifest routes it to the provider. */
fun Context.updateWidget(provider: Class<*>, widgetId: Int) {
    sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(this, provider))
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)))
}

/**
 * Runs the main looper, with time passing (screens' frames run, and with them the work queued behind a
 * frame), until [done] (a widget's feed loads on other threads), for at most ten seconds.
 */
fun waitFor(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(50)
    }
}

/** The text the widget shows in the view [id]. */
fun ShadowAppWidgetManager.text(widgetId: Int, id: Int) =
    getViewFor(widgetId).findViewById<TextView>(id)?.text?.toString()
