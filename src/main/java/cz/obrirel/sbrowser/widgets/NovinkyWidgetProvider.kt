/*
 * Ties the content widget from AbstractContentWidgetProvider to the NOVINKY type, with add, remove
 * and size-set analytics events and the "novinky" label.
 */
package cz.obrirel.sbrowser.widgets

import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.model.widgets.Type

open class NovinkyWidgetProvider : AbstractContentWidgetProvider() {
    override fun getType(): Type {
        return Type.NOVINKY
    }

    override fun getAnalyticEvents(): Array<AnalyticsEvent> = arrayOf(
            AnalyticsEvent.WIDGET_ADD_NOVINKY,
            AnalyticsEvent.WIDGET_REMOVE_NOVINKY,
            AnalyticsEvent.WIDGET_SIZESET_NOVINKY
        )

    override fun getAnalyticsType(): String = "novinky"
}
