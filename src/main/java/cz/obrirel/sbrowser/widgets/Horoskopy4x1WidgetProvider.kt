/*
 * Adds no behaviour of its own; everything comes from HoroskopyWidgetProvider.
 */
package cz.obrirel.sbrowser.widgets

class Horoskopy4x1WidgetProvider : HoroskopyWidgetProvider()
