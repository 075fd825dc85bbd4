/*
 * Owns at most one WebAuthHandler for a panel's WebView and relays keychain callbacks to it.
 * createWebAuthHandler destroys the previous handler before building one for the new URL, and
 * destroy releases it. Keychain callbacks do nothing while no handler exists, and HTTP warnings go
 * to the SSL info popup.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

import cz.obrirel.sbrowser.browser.BrowserUtils
import cz.obrirel.sbrowser.keychain.web.KeychainListener
import cz.obrirel.sbrowser.keychain.web.WebAuthHandler
import cz.obrirel.sbrowser.panels.refaktor.view.IBrowserView
import cz.obrirel.sbrowser.popup.SslErrorPopup
import cz.obrirel.sbrowser.ssl.SslErrorActionListener

class BrowserWebAuthHandler(private val panelView: IBrowserView, private val sslInfoPopUp: SslErrorPopup.SslErrorPopupPresenter) : IWebAuthHandler, KeychainListener {

    private var _webAuthHandler: WebAuthHandler? = null

    /**
     * Creates WebAuthHandler for current URL.
     *
     * @param url to be taken for Keychain Credentials
     * @return null, if URL is black listed
     */
    override fun createWebAuthHandler(url: String): WebAuthHandler? {
        // A blacklisted URL returns null without touching the existing handler, so
        // obtainWebAuthHandler still yields the earlier one.
        if (BrowserUtils.isDomainOnBlackList(url)) {
            return null
        }

        _webAuthHandler?.destroy()
        _webAuthHandler = WebAuthHandler(panelView.obtainContext(), panelView.getWebView(), url, this)
        return _webAuthHandler
    }

    override fun destroy() {
        _webAuthHandler?.destroy()
        _webAuthHandler = null
    }

    override val obtainWebAuthHandler: WebAuthHandler?
        get() = _webAuthHandler

    /**
     * [KeychainListener.onKeychainNever]
     */
    override fun onKeychainNever() {
        _webAuthHandler?.showDisabledKeyChain()
    }

    /**
     * [KeychainListener.onKeychainPasswordAdded]
     */
    override fun onKeychainPasswordAdded() {
        // A newly added password reloads the stored passwords in the same way as reload.
        reload()
    }

    /**
     * [KeychainListener.reload]
     */
    override fun reload() {
        _webAuthHandler?.reloadPasswords()
    }

    override fun showHttpWarningDialog(listener: SslErrorActionListener) {
        sslInfoPopUp.showSslInfo(listener)
    }
}
