/*
 * Adds no behaviour of its own; everything comes from SeznamZpravyWidgetProvider.
 */
package cz.obrirel.sbrowser.widgets

class SeznamZpravy4x1WidgetProvider : SeznamZpravyWidgetProvider()
