/*
 * Renders a TV programme widget that shows one row per station, with the current and next
 * broadcast taken from the programmes stored on the widget's Alarm record. Resizes and the first
 * render save the widget's min/max height on that record. setLayout then shows as many rows as
 * fit, and getUpdatedViews fills them on an IO coroutine before the result is pushed to
 * AppWidgetManager. updateOnUserChange deletes the stored programmes of every TV widget and
 * broadcasts an update for those widgets. Add, remove, resize and disable events adjust per-type
 * widget counts and log analytics under "TVprogram".
 */
package cz.obrirel.sbrowser.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews

import com.bumptech.glide.Glide

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.analytics.IntentProxyService
import cz.obrirel.sbrowser.common.ServiceUtils
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.widgets.Alarm
import cz.obrirel.sbrowser.model.widgets.TvProgramme
import cz.obrirel.sbrowser.model.widgets.Type
import cz.obrirel.sbrowser.persistance.PersistentConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch


class TvProgramWidgetProvider : AbstractUPartWidgetProvider()
{
	/**
	 * Dip taken off the widget height before it is divided into rows of ITEM_HEIGHT dip each.
	 */
	private val PADDINGS = 20
	private val ITEM_HEIGHT = 52

	companion object
	{
		// Twelve row containers; index i pairs with resources suffixed i+1 (start_, label_,
		// icon_channel_), so at most twelve stations are shown.
		val ITEM_IDS = intArrayOf(
			R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5, R.id.item_6,
			R.id.item_7, R.id.item_8, R.id.item_9, R.id.item_10, R.id.item_11, R.id.item_12
		)

		@JvmStatic
		fun updateOnUserChange(context: Context)
		{
			// Runs on IO because it queries and deletes database rows; the scope is created here
			// and bound to no lifecycle.
			CoroutineScope(Dispatchers.IO).launch {
				val widgets = BaseDatabase.getInstance().alarmDAO().allObjects.filter { it.type == Type.TV_PROGRAM }

				// A widget whose modelInstances is null contributes nothing; every other instance
				// is treated as a TvProgramme and deleted.
				widgets
					.map { it.modelInstances }
					.filterNotNull()
					.flatten()
					.forEach { (it as TvProgramme).delete() }

				// Nothing is broadcast when there are no TV widgets.
				if (widgets.isNotEmpty())
				{
					// Every TV widget record must carry a widId here, or the !! throws.
					val appWidgetIds = widgets.map { it.widId!! }

					// Explicit intent, so only the TV programme provider receives this update.
					val intent = Intent(Application.getAppContext(), Type.TV_PROGRAM.widgetProviderClass)
					intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
					intent.putIntegerArrayListExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ArrayList<Int>().apply { addAll(appWidgetIds) })
					intent.putExtra("cz.obrirel.sbrowser.widget.state", 0)
					intent.putExtra("cz.obrirel.sbrowser.widget.attempt", 1)
					context.sendBroadcast(intent)
				}
			}
		}
	}

	override fun getType(): Type
	{
		return Type.TV_PROGRAM
	}

	override fun hasConfig(): Boolean
	{
		return false
	}

	override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle)
	{
		// Widgets with no stored record are not re-rendered, but the resize is still logged below.
		val widget = BaseDatabase.getInstance().alarmDAO().getByWidgetId(appWidgetId)
		if (widget != null)
		{
			val views = RemoteViews(context.packageName, widget.type.widgetLayoutId)
			// The nullable cast yields null when the option is absent; the values are saved before
			// updateRemoteView so it renders with the new size.
			widget.widgetMinHeightDip = newOptions[AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT] as Int?
			widget.widgetMaxHeightDip = newOptions[AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT] as Int?
			BaseDatabase.getInstance().alarmDAO().save(widget)
			updateRemoteView(context, views, widget)
		}

		// Unlike the cast above, getInt gives 0 when the option is missing.
		val maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
		val analyticsEvent = AnalyticsEvent.WIDGET_SIZESET_TVPROGRAM.addParam("size", maxHeight)
		Analytics.logWidgetEvent(context, analyticsEvent, "TVprogram")
	}

	override fun onDisabled(context: Context)
	{
		PersistentConfig.getInstance(context).invalidateWidgetsCount("TVprogram")
	}

	override fun onWidgetAdded(context: Context)
	{
		val config = PersistentConfig.getInstance(context)
		// Incremented before allWidgetsCount is read, so the logged count includes this widget.
		config.addWidgetsCount("TVprogram")
		val count = config.allWidgetsCount

		Analytics.logWidgetEvent(
			context,
			AnalyticsEvent.WIDGET_ADD_TVPROGRAM.addParam("count", count.toInt()),
			"TVprogram"
		)
	}

	override fun onWidgetDeleted(context: Context)
	{
		Analytics.logWidgetEvent(
			context,
			AnalyticsEvent.WIDGET_REMOVE_TVPROGRAM,
			"TVprogram"
		)
		// The removal is logged before the count is decremented.
		PersistentConfig.getInstance(context).removeWidgetsCount("TVprogram")
	}

	override fun updateRemoteView(context: Context, remoteViews: RemoteViews, widget: Alarm)
	{
		// Runs only when both heights are exactly 0; a null height, as stored by
		// onAppWidgetOptionsChanged for a missing option, does not trigger this lookup.
		if (widget.widgetMinHeightDip == 0 && widget.widgetMaxHeightDip == 0)
		{
			val mgr = AppWidgetManager.getInstance(context)
			val options = mgr.getAppWidgetOptions(widget.widId!!)

			widget.widgetMinHeightDip = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
			widget.widgetMaxHeightDip = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
			BaseDatabase.getInstance().alarmDAO().save(widget)
		}

		// A null height becomes 0, which hides every row and the subtitle in setLayout.
		val heightDip = widget.getWidgetHeightDip(context) ?: 0
		setLayout(remoteViews, heightDip)

		// Off the caller's thread because getUpdatedViews waits on icon downloads; the row
		// visibility set just above stays in the views passed along.
		CoroutineScope(Dispatchers.IO).launch {
			AppWidgetManager.getInstance(context).updateAppWidget(widget.widId!!, getUpdatedViews(context, remoteViews, widget))
		}
	}

	fun getUpdatedViews(context: Context, remoteViews: RemoteViews?, widget: Alarm): RemoteViews
	{
		// A freshly built layout gets no setLayout pass, so its rows keep the layout's own
		// visibility.
		val views = remoteViews ?: RemoteViews(context.packageName, widget.type.widgetLayoutId)

		val items: MutableList<TvProgramme> = (widget.modelInstances?.toMutableList() ?: mutableListOf()) as MutableList<TvProgramme>

		// With no programmes, only the spinner shows and the rows are left as they are.
		if (items.isEmpty())
		{
			views.setViewVisibility(R.id.progress, View.VISIBLE)
			views.setViewVisibility(R.id.content_container, View.GONE)
		}
		else
		{
			// Tapping anywhere opens the fixed URL through IntentProxyService; the two extras mark
			// the tap as coming from this widget.
			val intent = Intent(context, IntentProxyService::class.java).setAction(Intent.ACTION_VIEW)
			intent.data = Uri.parse("https://tv.example/")
			intent.putExtra("widget", 0)
			intent.putExtra("TVprogram", 0)

			// FLAG_UPDATE_CURRENT keeps the pending intent that other TV widgets hold valid.
			val pendingIntent = ServiceUtils.createPendingIntentToStartBackgroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
			views.setOnClickPendingIntent(R.id.widgetRoot, pendingIntent)

			views.setViewVisibility(R.id.progress, View.GONE)
			views.setViewVisibility(R.id.content_container, View.VISIBLE)

			// Programmes that have already ended are dropped. Example at 10:30: a station's items
			// ending 10:00, 11:00 and 12:00 leave the 11:00 item as current and the 12:00 item as
			// next.
			val allItems = items.filter { it.endTime > System.currentTimeMillis() }

			// groupBy keeps stations in the order they first appear, and that order decides which
			// row each station gets.
			val channelMap = allItems.groupBy { it.station }

			// Rows beyond the number of stations are hidden, but a row with a station keeps the
			// visibility setLayout gave it.
			ITEM_IDS.indices.forEach {
				if (channelMap.size > it)
				{
					val currentItems = channelMap[channelMap.keys.toList()[it]]
					val current = currentItems?.getOrNull(0)
					if (current != null)
					{
						// Ids are resolved by name at runtime, so the layout must define start_N,
						// label_N and icon_channel_N for N from 1 to 12.
						val startTimeId = context.resources.getIdentifier("start_${it + 1}", "id", context.packageName)
						views.setTextViewText(startTimeId, current.formattedStart)

						val labelId = context.resources.getIdentifier("label_${it + 1}", "id", context.packageName)
						views.setTextViewText(labelId, current.name)

						// get() blocks this thread until the bitmap loads, waiting up to about one
						// second per icon; a station whose icon does not load (none given, or the
						// load failed) is shown without it.
						val image = runCatching {
							Glide
								.with(context)
								.asBitmap()
								.load(current.channelIconUrl)
								.timeout(1000)
								.submit()
								.get()
						}.getOrNull()

						if (image != null)
						{
							val iconId = context.resources.getIdentifier("icon_channel_${it + 1}", "id", context.packageName)
							views.setImageViewBitmap(iconId, image)
						}
					}

					val nextItems = channelMap[channelMap.keys.toList()[it]]
					// A station with only one remaining programme leaves the next-slot texts
					// unset.
					val next = nextItems?.getOrNull(1)

					if (next != null)
					{
						val startTimeId = context.resources.getIdentifier("start_${it + 1}_next", "id", context.packageName)
						views.setTextViewText(startTimeId, next.formattedStart)

						val labelId = context.resources.getIdentifier("label_${it + 1}_next", "id", context.packageName)
						views.setTextViewText(labelId, next.name)
					}
				}
				else
					views.setViewVisibility(ITEM_IDS[it], View.GONE)
			}
		}

		return views
	}

	// Shows only as many rows as fit into the widget height
	private fun setLayout(remoteViews: RemoteViews, heightDip: Int)
	{
		// Example: heightDip 180 gives (180 - 20) / 52 = 3, so rows 1 to 3 are visible and rows 4
		// to 12 are hidden.
		ITEM_IDS.indices.forEach {
			// Integer division truncates toward zero, so any height up to 71 yields 0 rows; beyond
			// 644 dip all twelve rows show and no more.
			if (((heightDip - PADDINGS) / ITEM_HEIGHT) >= (it + 1))
				remoteViews.setViewVisibility(ITEM_IDS[it], View.VISIBLE)
			else
				remoteViews.setViewVisibility(ITEM_IDS[it], View.GONE)
		}

		// The subtitle appears only when at least one row fits, that is from 72 dip upward.
		if (((heightDip - PADDINGS) / ITEM_HEIGHT) >= 1)
			remoteViews.setViewVisibility(R.id.subtitle_layout, View.VISIBLE)
		else
			remoteViews.setViewVisibility(R.id.subtitle_layout, View.GONE)
	}
}
