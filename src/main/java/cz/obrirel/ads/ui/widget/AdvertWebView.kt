package cz.obrirel.ads.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import cz.obrirel.ads.model.Ad
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The web view of a display advert: it shows the advert's markup built by [AdHelper] and hands the
 * advert's clicks, which its javascript posts to "sznadClickthru", to an [IAdClickListener].
 */
@SuppressLint("SetJavaScriptEnabled")
open class AdvertWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WebView(context, attrs, defStyle), IAdvertWebViewListener {

    private var listener: WeakReference<IAdClickListener>? = null

    /** Runs with the URL of each page the view finishes loading. */
    open var pageFinished: (String) -> Unit = {}

    init {
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                pageFinished(url)
            }
        }
        settings.javaScriptEnabled = true
        addJavascriptInterface(AdvertJavaScriptInterface(this), "sznadClickthru")
    }

    fun setOnAdClickListener(listener: IAdClickListener) {
        this.listener = WeakReference(listener)
    }

    /**
     * Loads the advert scaled to [reqWidthPx]; the view takes the advert's height at that width.
     */
    fun loadAd(ad: Ad, reqWidthPx: Int): Boolean {
        loadDataWithBaseURL(null, AdHelper.fullHTML(ad, reqWidthPx), MIME_TYPE, UTF_8, null)
        val width = ad.width ?: return true
        val height = ad.height ?: return true
        layoutParams?.let {
            it.width = reqWidthPx
            it.height = if (width > 0) height * reqWidthPx / width else height
        }
        return true
    }

    /**
     * A "link" is passed to the click listener; "onAdvertTouchEvent" keeps the parent from taking
     * the touches the advert handles itself.
     */
    override fun onClick(link: String) {
        try {
            val json = JSONObject(link)
            if (json.has("link")) {
                val clickthru = json.optString("link")
                if (clickthru.isNotEmpty()) listener?.get()?.onClick(clickthru, json.optBoolean("sznBanner"))
            } else if (json.optBoolean("onAdvertTouchEvent", false)) {
                requestDisallowInterceptTouchEvent(true)
            }
        } catch (e: JSONException) {
            // not a click message
        }
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        if (clampedY) requestDisallowInterceptTouchEvent(false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val res = super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) requestDisallowInterceptTouchEvent(false)
        return res
    }

    companion object {
        const val MIME_TYPE = "text/html"
        const val UTF_8 = "utf-8"
    }
}
