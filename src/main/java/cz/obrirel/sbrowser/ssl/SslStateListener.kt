/*
 * Receives every state that SslHandler publishes, either 0 or a SearchView SSL constant.
 */
package cz.obrirel.sbrowser.ssl

interface SslStateListener {
    fun onSslStateChanged(state: Int)
}
