/*
 * Adds no behaviour of its own; everything comes from NovinkyWidgetProvider.
 */
package cz.obrirel.sbrowser.widgets

class Novinky4x1WidgetProvider : NovinkyWidgetProvider()
