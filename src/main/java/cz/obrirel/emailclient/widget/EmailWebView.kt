/*
 * A WebView that lets any number of objects follow its scroll position. Each onScrollChanged runs
 * the default handling first, then calls every registered listener with the same offsets, in the
 * order they were added.
 */
package cz.obrirel.emailclient.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class EmailWebView : WebView {
    private val scrollListeners: MutableList<OnScrollListener> = mutableListOf()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    fun addScrollListener(listener: OnScrollListener) {
        // Duplicates are kept, so a listener added twice is called twice.
        scrollListeners.add(listener)
    }

    fun clearWebContent() {
        // Loading about:blank replaces the shown message with an empty page.
        loadUrl("about:blank")
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        this.scrollListeners.forEach { it.onScrollChanged(l, t, oldl, oldt) }
    }

    interface OnScrollListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }
}
