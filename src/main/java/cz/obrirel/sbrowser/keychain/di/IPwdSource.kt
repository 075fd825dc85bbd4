/*
 * Groups three constant names for password sources in one object.
 */
package cz.obrirel.sbrowser.keychain.di

object IPwdSource {
    const val PWD_SYNCHRO = "PwdSynchro"
    const val PWD_WEBVIEW = "WebViewDb"
    const val PWD_DAO     = "PwdDao"
}
