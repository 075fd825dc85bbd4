/*
 * Hosts a JavaScript-enabled WebView that loads the page passed in the URL intent extra and stores
 * that page's host as the allowed origin. CmpWebViewClient reads that stored origin to block
 * navigation elsewhere and reports load errors through the same WebViewErrorViewHandler, which
 * this activity also notifies of configuration changes. onCreate must run before any member that
 * touches the lateinit binding.
 */
package cz.obrirel.sbrowser.cmp

import android.content.res.Configuration
import android.os.Bundle
import android.webkit.WebView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.databinding.ActivityCmpWebviewBinding
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.view.WebViewErrorViewHandler
import cz.obrirel.sbrowser.setUpInsets
import androidx.appcompat.app.AppCompatActivity as HostActivity

class CmpWebViewActivity : HostActivity() {

    private lateinit var binding: ActivityCmpWebviewBinding
    private var webViewCoverHandler: WebViewErrorViewHandler? = null

    val webView: WebView
        get() = binding.webView

    fun loadUrl(url: String) {
        binding.webView.loadUrl(url)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        webViewCoverHandler?.onConfigurationChanged()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCmpWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_vector_arrow_back)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // ErrorView handler
        webViewCoverHandler = WebViewErrorViewHandler()
        // The handler is created just above, so the non-null assertion passing it to the client
        // holds.
        binding.webView.apply {
            settings.javaScriptEnabled = true
            webViewClient = CmpWebViewClient(this@CmpWebViewActivity, webViewCoverHandler!!)
        }

        if (intent.hasExtra(URL)) {
            val url = intent.getStringExtra(URL)!!
            binding.webView.loadUrl(url)
            val host = java.net.URL(url).host
            val cmpUrl = "https://$host"
            PersistentConfig.getInstance(this).cmpUrl = cmpUrl
        }

        setUpInsets()
    }

    /**
     * Focus is requested only when the WebView does not already have it.
     */
    fun requestFocus() {
        if (!binding.webView.hasFocus()) {
            binding.webView.requestFocus()
        }
    }

    companion object {
        const val URL: String = "url"
    }
}
