/*
 * Callbacks for the SSL error page's go-back and proceed choices.
 */
package cz.obrirel.sbrowser.ssl

interface SslErrorActionListener {
    fun onCancel()
    fun onProceed()
}
