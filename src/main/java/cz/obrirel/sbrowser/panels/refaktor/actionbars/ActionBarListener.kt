/*
 * Combines the address bar callbacks into a single action bar listener type.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars

import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.AddressBarListener

interface ActionBarListener : AddressBarListener
