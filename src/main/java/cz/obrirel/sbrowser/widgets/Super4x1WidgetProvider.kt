/*
 * Adds no behaviour; it acts exactly like the super widget provider.
 */
package cz.obrirel.sbrowser.widgets

class Super4x1WidgetProvider : SuperWidgetProvider()
