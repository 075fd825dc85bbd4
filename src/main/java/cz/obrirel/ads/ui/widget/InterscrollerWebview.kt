/*
 * An ad web view that gives the loaded page a parallax effect by feeding it this view's scroll
 * position. When a page finishes loading, an injected script patches getBoundingClientRect so that
 * vertical values are shifted by window.androidScrollY. After that, each onScrolled call measures
 * this view's offset inside the scrolled container and pushes it into the page, followed by a
 * synthetic scroll event. The loaded flag sets the order: scroll updates are dropped until the
 * script has been injected.
 */
package cz.obrirel.ads.ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import cz.obrirel.ads.ui.recycler.AdvertVisibilityScrollListener
import cz.obrirel.ads.ui.recycler.IAdvertScrollListener

class InterscrollerWebview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AdvertWebView(context, attrs, defStyle), IAdvertScrollListener {

    var isAttached = false
    /**
     * The window.parallaxInjected guard keeps a second page-finished callback from wrapping the
     * function twice. Until androidScrollY is set, the native rectangle is returned unchanged.
     */
    private val injectionScript = """
        (function() {
            if (window.parallaxInjected) return;
            window.parallaxInjected = true;
            const nativeGetBoundingClientRect = Element.prototype.getBoundingClientRect;
            Element.prototype.getBoundingClientRect = function() {
                const rect = nativeGetBoundingClientRect.call(this);
                // If window.androidScrollY is set from Kotlin, we shift the top/bottom values
                if (window.androidScrollY !== undefined) {
                    return {
                        top: rect.top + window.androidScrollY,
                        bottom: rect.bottom + window.androidScrollY,
                        left: rect.left,
                        right: rect.right,
                        width: rect.width,
                        height: rect.height,
                        x: rect.x,
                        y: rect.top + window.androidScrollY
                    };
                }
                return rect;
            };
        })();
    """.trimIndent()

    private var loaded=false

    override var advertVisibilityScrollListener: AdvertVisibilityScrollListener? = null
    override val advertNestedScrollListeners: MutableList<IAdvertScrollListener> = mutableListOf()
    override var advertContainerView: View? = null
    init {
        pageFinished = {
            evaluateJavascript(injectionScript, null)
            loaded=true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
    }
    override fun onScrolled(view: View, dx: Int, dy: Int){
        if(!loaded) return;
        super<IAdvertScrollListener>.onScrolled(view, dx, dy)
        val rect = Rect()
        // Starts from this view's own drawing rectangle and, when the scrolled view is a
        // ViewGroup, maps it into that group's coordinates. If this view is not its descendant,
        // the call throws IllegalArgumentException and the update is skipped.
        getDrawingRect(rect)
        try {
            if(view is ViewGroup){
                view.offsetDescendantRectToMyCoords(this, rect)
            }
        } catch (e: IllegalArgumentException) { return }
        evaluateJavascript("window.androidScrollY = ${rect.top}; window.dispatchEvent(new Event('scroll'));", null)
    }
}
