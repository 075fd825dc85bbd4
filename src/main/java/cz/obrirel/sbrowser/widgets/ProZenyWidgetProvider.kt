/*
 * Ties the content widget from AbstractContentWidgetProvider to the PROZENY type, with add, remove
 * and size-set analytics events and the "prozeny" label.
 */
package cz.obrirel.sbrowser.widgets

import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.model.widgets.Type

open class ProZenyWidgetProvider : AbstractContentWidgetProvider() {
    override fun getType(): Type {
        return Type.PROZENY
    }

    override fun getAnalyticEvents(): Array<AnalyticsEvent> = arrayOf(
            AnalyticsEvent.WIDGET_ADD_PROZENY,
            AnalyticsEvent.WIDGET_REMOVE_PROZENY,
            AnalyticsEvent.WIDGET_SIZESET_PROZENY
        )

    override fun getAnalyticsType(): String = "prozeny"
}
