/*
 * Plugs the super widget into the content-widget base by returning its analytics label, Type.SUPER
 * and its events; the 4x1 variant inherits everything.
 */
package cz.obrirel.sbrowser.widgets

import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.model.widgets.Type

open class SuperWidgetProvider : AbstractContentWidgetProvider()
{
	override fun getAnalyticsType(): String
	{
		return "super"
	}

	override fun getAnalyticEvents(): Array<AnalyticsEvent>
	{
		// Same add, remove, size-set order as the sport and stream providers.
		return arrayOf(AnalyticsEvent.WIDGET_ADD_SUPER, AnalyticsEvent.WIDGET_REMOVE_SUPER, AnalyticsEvent.WIDGET_SIZESET_SUPER)
	}

	override fun getType(): Type
	{
		return Type.SUPER
	}
}
