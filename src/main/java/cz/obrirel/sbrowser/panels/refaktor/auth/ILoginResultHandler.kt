/*
 * Requires implementers to expose one SznAccountListener through loginResultHandler.
 */
package cz.obrirel.sbrowser.panels.refaktor.auth

import cz.obrirel.auth.SznAccountListener

interface ILoginResultHandler {
    val loginResultHandler: SznAccountListener
}
