/*
 * Plugs the stream widget into the content-widget base by returning its analytics label,
 * Type.STREAM and its events; the 4x1 variant inherits everything.
 */
package cz.obrirel.sbrowser.widgets

import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.model.widgets.Type

open class StreamWidgetProvider : AbstractContentWidgetProvider()
{
	override fun getAnalyticsType(): String
	{
		return "stream"
	}

	override fun getAnalyticEvents(): Array<AnalyticsEvent>
	{
		// Same add, remove, size-set order as the sport and super providers.
		return arrayOf(AnalyticsEvent.WIDGET_ADD_STREAM, AnalyticsEvent.WIDGET_REMOVE_STREAM, AnalyticsEvent.WIDGET_SIZESET_STREAM)
	}

	override fun getType(): Type
	{
		return Type.STREAM
	}
}
