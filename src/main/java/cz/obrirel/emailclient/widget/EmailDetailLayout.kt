/*
 * Keeps an attachment container just below an email web view's rendered content by translating it
 * as the page scrolls, zooms or lays out again. Both views are found on the first layout, where a
 * scroll listener is registered. Each scroll, layout or zoom change recomputes the offset, moves
 * the container and reports attachment children that enter or leave the visible area. With
 * stealTouch set, the layout takes every touch and feeds it to the second child, the shifted
 * container and the web view, turning scrolls into Dragging, Settling and Idle states.
 */
package cz.obrirel.emailclient.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.app.ScrollState
import java.util.Locale
import kotlin.math.abs

class EmailDetailLayout : AnuHeaderScrollLayout {

    companion object {
        const val LOGTAG = "EmailDetailFrameLayout"
    }

    internal var scrollListener: ViewScrollListener? = null
    /**
     * When true, every touch is intercepted and routed by onTouchEvent instead of reaching the
     * children directly.
     */
    var stealTouch = false
    private var webViewContentHeight = 0
    private var webViewScroll = 0
    private var webViewContentScale = 0.0f
    private var bottomContainerOffset = 0
    private var bottomContainerHeight = 0
    private var density = 1f
    private var touched = false
    /**
     * Any web view scroll sets this flag. The next touch forwarded to the attachments is then sent
     * as a cancel, so a drag does not click an attachment.
     */
    private var cancelClick = false
    private var isScrolling = false
    private var isTouching = false
    private var scrollingRunnable: Runnable? = null
    private var oldScale = 1f
    private var webView: EmailWebView? = null
    private var detailScrollListener: EmailDetailScrollListener? = null
    private var bottomContainer: ViewGroup? = null
    private var attachmentScroller: AttachmentScroller? = null
    private var attachmentViewVisibilityListener: AttachmentViewVisibilityListener? = null
    /**
     * Holds the last reported visibility for each attachment tag, so the listener fires only on a
     * change. Tags not yet seen read as not visible.
     */
    private val attachmentVisibilityMap = SparseBooleanArray()

    fun setAttachmentViewVisibilityListener(listener: AttachmentViewVisibilityListener?) {
        this.attachmentViewVisibilityListener = listener
    }

    var contentHeight: Int
        get() = this.webViewContentHeight
        set(height) {
            webViewContentHeight = height
        }

    fun scaleWebViewPage() {
        val webView = this.webView ?: return
        // Passes the page width in CSS pixels: a width of 1090 at density 3 gives 360. If the
        // body's zoom compares equal to 0, the script zooms a wider body down to fit, or sets the
        // zoom to 1. It then reports the zoom through a JavaScript bridge call.
        webView.loadUrl(
            String.format(
                Locale.US,
                "\n    javascript:\n    var scale = 0;\n    var screenWidth = %d;\n    var oldZoom = document.body.style.zoom;\n    if (oldZoom == 0) {\n        scale = screenWidth/document.body.scrollWidth;\n        \n        if (scale < 1) {document.body.style.zoom = scale;} else {document.body.style.zoom = 1;}\n    }\n    \n    SznEmail.onPageScaled(document.body.style.zoom);\n  ",
                ((webView.width - 10).toFloat() / density).toInt()
            )
        )
    }

    interface AttachmentViewVisibilityListener {
        fun onAttachmentViewInScreen(view: View)
        fun onAttachmentViewOutOfScreen(view: View)
    }

    private fun checkAttachmentContainerVisibility() {
        val listener = attachmentViewVisibilityListener
        if (listener != null) {
            val parent = bottomContainer ?: return
            val childCount = parent.childCount
            // Moves the layout's own edges into the container's coordinates, because the container
            // is translated down by bottomContainerOffset. Top 0, bottom 1000 and offset 900 give
            // -900..100. These use the view's top and bottom, which the loop's locals shadow.
            val topBoundary = top - bottomContainerOffset
            val bottomBoundary = bottom - bottomContainerOffset
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val num = child.tag as? Int ?: continue
                val top = child.top
                val bottom = child.bottom
                val wasVisible = attachmentVisibilityMap[num]
                // Edges are inclusive: a child spanning 50 to 150 overlaps -900..100 and counts as
                // on screen.
                if (!(top > bottomBoundary || bottom < topBoundary)) {
                    if (!wasVisible) {
                        attachmentViewVisibilityListener?.onAttachmentViewInScreen(child)
                        attachmentVisibilityMap.put(num, true)
                    }
                } else if (wasVisible) {
                    attachmentViewVisibilityListener?.onAttachmentViewOutOfScreen(child)
                    attachmentVisibilityMap.put(num, false)
                }
            }
        }
    }

    constructor(context: Context): super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Content height is scaled by the web view scale, while header and container height are scaled
     * by scale over density. Density 2, scale 3, content 800, header 40, container 200 and scroll
     * 300 give 2400 + 60 + 100 - 300 = 2260. It also stores the scale so onTouchEvent can detect a
     * zoom.
     */
    private fun computeAttachmentContainerOffset(): Int {
        val scale: Float = webView?.scale ?: 1.0f
        val renderScale = scale / density
        webViewContentScale = scale
        val totalDiff = (bottomContainerHeight * renderScale) - bottomContainerHeight.toFloat()
        return (
                webViewContentHeight * scale +
                        headerHeight * renderScale +
                        totalDiff)
            .toInt() - webViewScroll
    }

    private fun init() {
        attachmentScroller = AttachmentScroller.createInstance()
        density = resources.displayMetrics.density
    }

    private fun onScaleChanged(scale: Float) {
        updateBottomContainerOffset()
    }

    /** Reports the idle scroll state once no scrolling happened for 200 ms. */
    private fun runIdleCheckerRunnable() {
        // Cancelling the pending check restarts the delay on every call. Idle is sent only while
        // scrolling with no finger down, and isScrolling is cleared either way.
        val runnable = scrollingRunnable
        if (runnable != null) removeCallbacks(runnable)
        val checkRunnable = Runnable {
            if (isScrolling && !isTouching) {
                scrollListener?.onScrollStateChanged(ScrollState.Idle)
            }

            this.isScrolling = false
            this.scrollingRunnable = null
        }
        scrollingRunnable = checkRunnable
        postDelayed(checkRunnable, 200L)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (stealTouch) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // This runs until both views are found. The offset is then recomputed on every layout
        // pass.
        if (this.webView == null || bottomContainer == null) {
            this.webView = findViewById(R.id.webView)
            this.bottomContainer = findViewById(R.id.emailDetailAttachments)
            EmailDetailScrollListener().also {
                this.detailScrollListener = it
                this.webView?.addScrollListener(it)
            }
        }
        this.updateBottomContainerOffset()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val bottomContainer = bottomContainer
        if (bottomContainer != null) {
            // Measuring with an unspecified height gives the container's full natural height. That
            // height is then fixed in its layout params and used by the offset formula.
            bottomContainer.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            bottomContainerHeight = bottomContainer.measuredHeight
            bottomContainer.layoutParams.height = bottomContainerHeight
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!stealTouch || childCount == 0) {
            return super.onTouchEvent(event)
        } else {
            // The copy is shifted down by the web view scroll, putting it in content coordinates
            // for the second child. If that child consumes it, the web view is disabled and gets
            // no event.
            val motionEvent = MotionEvent.obtain(event)
            motionEvent.offsetLocation(0.0f, webViewScroll.toFloat())
            var consumed = if (childCount > 1) getChildAt(1).dispatchTouchEvent(motionEvent) else false
            if (webView != null) {
                webView!!.isEnabled = !consumed
            }
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    isTouching = true
                    isScrolling = true
                    val listener = scrollListener
                    listener?.onScrollStateChanged(ScrollState.Dragging)
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // Only a move sets isTouching, so a plain tap reports no state. A release
                    // after movement reports Settling and waits for Idle. Idle is sent at once if
                    // the idle check already cleared isScrolling during the touch.
                    if (isTouching) {
                        if (!isScrolling) {
                            if (scrollListener != null) {
                                scrollListener!!.onScrollStateChanged(ScrollState.Idle)
                            }
                        } else {
                            if (scrollListener != null) {
                                scrollListener!!.onScrollStateChanged(ScrollState.Settling)
                            }
                            runIdleCheckerRunnable()
                        }
                    }
                    isTouching = false
                }
            }
            if (event.action == MotionEvent.ACTION_DOWN) {
                // oldScale is the scale at the last offset computation, so a pinch that ends on
                // ACTION_UP with a different scale moves the container.
                oldScale = webViewContentScale
                touched = true
                cancelClick = false
            } else if (event.action == MotionEvent.ACTION_UP) {
                val scale = webView?.scale
                if (scale != null && oldScale != scale) {
                    onScaleChanged(scale)
                }
            }
            if (touched) {
                // Events are shifted up by the container's offset. Once a scroll has set
                // cancelClick, this copy becomes a cancel and forwarding stops until the next
                // down.
                val copy = MotionEvent.obtain(event)
                copy.offsetLocation(0.0f, -bottomContainerOffset.toFloat())
                if (cancelClick) {
                    touched = false
                    copy.action = MotionEvent.ACTION_CANCEL
                }
                bottomContainer?.dispatchTouchEvent(copy)
            }
            if (this.webView != null && this.webView!!.isEnabled) {
                webView!!.dispatchTouchEvent(event)
            }
            // While stealTouch is on, every touch is reported as handled.
            consumed = true
            return consumed
        }
    }

    fun propagateScrollState() {
        if (scrollListener != null) {
            // Reports a zero delta with the current scroll, so a listener can sync without any
            // movement.
            scrollListener!!.onScrolled(0, webViewScroll)
        }
    }

    fun updateBottomContainerOffset() {
        bottomContainerOffset = computeAttachmentContainerOffset()
        attachmentScroller?.scrollAttachments(this, bottomContainer, bottomContainerOffset)
        checkAttachmentContainerVisibility()
    }

    inner class EmailDetailScrollListener : EmailWebView.OnScrollListener {
        /**
         * t is the new vertical scroll. The idle check restarts only when t changed, but the
         * offset is recomputed on every callback.
         */
        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
            webViewScroll = t
            cancelClick = true
            val delta = (t - oldt)

            scrollListener?.onScrolled(delta, t)

            if (abs(delta) > 0) {
                runIdleCheckerRunnable()
            }

            updateBottomContainerOffset()
        }
    }

    /**
     * A strategy for moving the container to the computed offset. createInstance returns the
     * translationY variant.
     */
    abstract class AttachmentScroller {
        abstract fun scrollAttachments(parent: View, attachments: View?, position: Int)

        companion object {
            fun createInstance(): AttachmentScroller {
                return AttachmentScroller11()
            }
        }
    }

    class AttachmentScroller11 : AttachmentScroller() {
        override fun scrollAttachments(parent: View, attachments: View?, position: Int) {
            // Translation moves the drawn container without a new layout pass.
            attachments?.translationY = position.toFloat()
        }
    }
}
