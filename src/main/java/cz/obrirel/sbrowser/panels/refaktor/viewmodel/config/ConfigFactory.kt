/*
 * Declares two read-only boolean flags that every implementing class must supply.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel.config

interface ConfigFactory {
    public val shouldSkipNonParentPanel: Boolean
    public val addNewPanelIfEmpty: Boolean
}
