/*
 * Ties the content widget from AbstractContentWidgetProvider to the SEZNAM_ZPRAVY type, with add,
 * remove and size-set analytics events and the "zpravy" label.
 */
package cz.obrirel.sbrowser.widgets

import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.model.widgets.Type

open class SeznamZpravyWidgetProvider : AbstractContentWidgetProvider() {
    override fun getType(): Type {
        return Type.SEZNAM_ZPRAVY
    }

    override fun getAnalyticEvents(): Array<AnalyticsEvent> = arrayOf(
            AnalyticsEvent.WIDGET_ADD_ZPRAVY,
            AnalyticsEvent.WIDGET_REMOVE_ZPRAVY,
            AnalyticsEvent.WIDGET_SIZESET_ZPRAVY
        )

    override fun getAnalyticsType(): String = "zpravy"
}
