/*
 * Adds no behaviour of its own; everything comes from SportWidgetProvider.
 */
package cz.obrirel.sbrowser.widgets

class Sport4x1WidgetProvider : SportWidgetProvider()
