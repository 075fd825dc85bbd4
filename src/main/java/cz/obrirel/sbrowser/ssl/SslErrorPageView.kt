/*
 * Hosts the Compose SSL error page inside a classic Android view so it can act as a WebView error
 * view. A LiveData flag starts as true and is read as Compose state in Content. hideContent sets
 * it to false, after which the composable draws only its background. The user's choices go
 * straight to the listener passed to the constructor.
 */
package cz.obrirel.sbrowser.ssl

import android.content.Context
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.foundation.layout.fillMaxSize
import androidx.lifecycle.MutableLiveData
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.core.ui.theme.AppSeznamTheme
import cz.obrirel.sbrowser.view.BaseWebViewErrorView
import cz.obrirel.sbrowser.view.IWebViewErrorView

class SslErrorPageView(context: Context, private val onActionListener: SslErrorActionListener) : AbstractComposeView(context), IWebViewErrorView {

    /**
     * Contract for showing this page for a WebView SSL error; topLevelUrl is nullable, so a caller
     * may not have a page URL.
     */
    interface SslErrorPagePresenter {
        fun showSslError(
            webView: WebView,
            sslError: SslError,
            sslErrorHandler: SslErrorHandler,
            topLevelUrl: String?
        )
    }

    /**
     * Starting at true makes the page visible on first composition; LiveData's value setter must
     * be called on the main thread.
     */
    private val showHideLiveData: MutableLiveData<Boolean> = MutableLiveData(true)

    @Composable
    override fun Content() {
        AppSeznamTheme {
            val visibilityState: Boolean? by showHideLiveData.observeAsState()
            SslErrorPageComposableView(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.base_1), RectangleShape),
                visibilityState,
                onActionListener
            )
        }
    }

    override fun hideContent() {
        showHideLiveData.value = false
    }

    override fun setWebViewErrorListener(onSwitchToHomePageClickListener: BaseWebViewErrorView.WebViewErrorListener?) {
    }

    override fun onConfigurationChanged() {
    }
}
