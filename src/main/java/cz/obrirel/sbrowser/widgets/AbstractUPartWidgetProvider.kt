/*
 * Declares an abstract subclass of AbstractWidgetProvider that adds no members.
 */
package cz.obrirel.sbrowser.widgets

abstract class AbstractUPartWidgetProvider : AbstractWidgetProvider()
