/*
 * Declares a widget provider that takes all of its behavior unchanged from HomepageWidgetProvider.
 */
package cz.obrirel.sbrowser.widgets;

public class UltimateTabletScrollWidgetProvider extends HomepageWidgetProvider { }
