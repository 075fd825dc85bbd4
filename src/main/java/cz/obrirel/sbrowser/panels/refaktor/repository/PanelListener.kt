/*
 * Declares an empty interface with no members to implement.
 */
package cz.obrirel.sbrowser.panels.refaktor.repository

interface PanelListener {
}
