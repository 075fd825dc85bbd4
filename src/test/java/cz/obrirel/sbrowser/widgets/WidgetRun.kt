package cz.obrirel.sbrowser.widgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppWidgetManager

private var lastWidgetId = 100

/**
 * Places a widget of [provider] as a launcher does: binds a new widget id to it with the widget's size
 * ([options]), then sends the provider its first update, as the manifest routes it. (The shadow's
 * createWidget updates the provider itself, so a second update would start a second load racing the
 * first.) The widget's view is there once the provider has drawn it.
 */
fun Context.placeWidget(provider: Class<*>, options: Bundle = Bundle()): Int {
    val widgetId = ++lastWidgetId
    shadowOf(AppWidgetManager.getInstance(this)).setAllowedToBindAppWidgets(true)
    AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(widgetId, ComponentName(this, provider), options)
    sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(this, provider))
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)))
    return widgetId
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
    getViewFor(widgetId)?.findViewById<TextView>(id)?.text?.toString()
