/*
 * Adds no behaviour of its own; everything comes from ProZenyWidgetProvider.
 */
package cz.obrirel.sbrowser.widgets

class Prozeny4x1WidgetProvider : ProZenyWidgetProvider()
