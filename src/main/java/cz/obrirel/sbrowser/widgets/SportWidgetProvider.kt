/*
 * Plugs the sport widget into the shared content-widget base by returning its analytics label
 * "sport", Type.SPORT and its three analytics events.
 */
package cz.obrirel.sbrowser.widgets

import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.model.widgets.Type

open class SportWidgetProvider : AbstractContentWidgetProvider()
{
	override fun getAnalyticsType(): String
	{
		return "sport"
	}

	override fun getType(): Type
	{
		return Type.SPORT
	}

	override fun getAnalyticEvents(): Array<AnalyticsEvent>
	{
		// The events are listed as add, remove, size-set, in the same order as the other content
		// providers.
		return arrayOf(AnalyticsEvent.WIDGET_ADD_SPORT, AnalyticsEvent.WIDGET_REMOVE_SPORT, AnalyticsEvent.WIDGET_SIZESET_SPORT)
	}
}
