/*
 * Adds no behaviour; it acts exactly like the stream widget provider.
 */
package cz.obrirel.sbrowser.widgets

class Stream4x1WidgetProvider : StreamWidgetProvider()
