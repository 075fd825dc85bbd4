/*
 * Declares a panel's error page presenter, whose state is a single LiveData pair. The default
 * methods read the first element as the error now in front and the second as the error last
 * recorded.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

import cz.obrirel.sbrowser.ssl.SslErrorPageView

import androidx.lifecycle.LiveData as ObservableFlag

interface ErrorHandler : SslErrorPageView.SslErrorPagePresenter {

    fun handleLoadingError(failingUrl: String, errorCode: Int, typedProtocol: String?, method: String?): Boolean
    fun handleHostNotFoundError(url: String)
    val isErrorShown: ObservableFlag<Pair<ErrorType?, ErrorType?>>
    fun clearErrorFlag()
    /**
     * @return true, if an error is now shown on the front layer.
     */
    fun isErrorShown(): Boolean {
        return isErrorShown.value?.first != null
    }
    fun wasError(): Boolean {
        return isErrorShown.value?.second != null
    }
    fun wasHostNotFoundError(): Boolean {
        return isErrorShown.value?.second == ErrorType.HOST_NOT_FOUND
    }
    fun onConfigurationChanged()
    fun showWebviewCrashError()
    fun showPhishingError(originalUrl: String)
    fun isConnectivityErrorShown(): Boolean
    fun cancel(): Boolean
    fun reloadWhenRestored(): Boolean
    fun hideLoadingError(keepBackground: Boolean = false)

    enum class ErrorType {
        LOADING, HOST_NOT_FOUND, WEBVIEW_CRASH, PHISHING, SSL_ERROR;
    }

    companion object {
        /**
         * Only PHISHING and SSL_ERROR count; null and the other three types return false.
         */
        fun isAlertError(errorType: ErrorType?): Boolean {
            return errorType != null && errorType in arrayOf(ErrorType.PHISHING, ErrorType.SSL_ERROR)
        }
    }
}
