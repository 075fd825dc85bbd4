/*
 * Adds no behaviour of its own; everything comes from PocasiWidgetProvider.
 */
package cz.obrirel.sbrowser.widgets

class Pocasi4x1WidgetProvider : PocasiWidgetProvider()
