package cz.obrirel.emailclient.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.widget.FrameLayout
import cz.obrirel.kommons.kexts.animTranslationX
import cz.obrirel.kommons.kexts.getChildren
import kotlin.math.abs

/**
 * A layout whose main view can be swiped to reveal left and right action views.
 */
class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Listener receiving swipe events.
     */
    var swipeActionListener: OnSwipeActionListener? = null

    /**
     * Measures the distance in pixels that the user must move the touch pointer
     * in order to be interpreted as a move.
     */
    private val touchSlop: Float = 10 * context.resources.displayMetrics.density

    /**
     * Measures the distance in pixels that the user must move the touch pointer
     * in order to be interpreted as a move, when this item is already fully swiped.
     */
    private val openedTouchSlop: Float = 5 * context.resources.displayMetrics.density

    /**
     * How much a view was swiped on start of interaction.
     */
    private var startTranslationX: Float = 0f

    /**
     * The X coordinate of the last motion event.
     */
    private var lastMotionX = 0f;

    /**
     * The Y coordinate of the last motion event.
     */
    private var lastMotionY = 0f;

    /**
     * Set/Get whether this view may be swiped or not.
     */
    var isSwipeActionEnabled: Boolean = true
        set(value) {
            field = value
            // Any assignment, even re-enabling, animates an opened item closed.
            closeAction()
        }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Reset without animation so a detached and reused item does not come back opened.
        closeAction(false)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isSwipeActionEnabled) return false

        when(ev.action) {
            ACTION_DOWN -> {
                lastMotionX = ev.x
                lastMotionY = ev.y
                // Remember the offset at touch down so a drag on an opened item continues from
                // where it is.
                startTranslationX = getMainView()?.translationX ?: 0f
                return false
            }
            ACTION_MOVE -> {
                val x = ev.x
                val y = ev.y
                val dx = x - lastMotionX
                val dy = abs(y - lastMotionY)
                // A drag starts leftwards past touchSlop when mostly horizontal. Rightwards needs
                // only openedTouchSlop, and only on an opened item, so a closed item is never
                // opened by swiping right. At density 2 these are 20 px and 10 px.
                val initializeDragLeftSlop = dx < -touchSlop && abs(dx) > dy
                val initializeDragRightSlop = dx > openedTouchSlop && abs(dx) > dy && isViewOpened()

                if (initializeDragLeftSlop || initializeDragRightSlop) {
                    // keep parents from intercepting touch events while swiping
                    requestDisallowInterceptTouchEvent(true)

                    // set position of last touch event
                    lastMotionX = x
                    lastMotionY = y

                    // notify SwipeLayout listener if set
                    swipeActionListener?.onSwipeStart(this@SwipeLayout)
                    return true
                }
                return false
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action) {
            ACTION_MOVE -> {
                // The translation is the start offset plus finger travel since the drag began. For
                // example, starting at -100 and moving 30 px right gives -70.
                val eventX = event.x + startTranslationX
                val mainView = getMainView()
                // scrolling from right to left, otherwise from left to right.
                val diffX = eventX - lastMotionX
                // This clamps the translation between minus the right action width and the left
                // action width.
                if (diffX > - getMaxX() && diffX < getMinX()) {
                    // apply translation only if shifted action views are not hidden
                    mainView?.translationX = diffX
                } else if (diffX < -getMaxX()) {
                    // set main view translation to max X to keep action views shown
                    mainView?.translationX = -getMaxX().toFloat()
                } else {
                    // set main view translation to min X to keep action views shown
                    mainView?.translationX = getMinX().toFloat()
                }
            }
            ACTION_UP -> {
                settleMainView()

                // reset last motion coordinates
                lastMotionY = 0f
                lastMotionX = 0f
            }
        }
        // Always claiming the event keeps the move and up events coming to this layout once
        // dragging starts.
        return true
    }

    /**
     * Updates main view state to settled state. Open or close respectively.
     */
    private fun settleMainView() {
        val mainView = getMainView() ?: return

        // Past half an action view's width the item snaps open, otherwise it closes. With a 200 px
        // right view, -120 goes to -200 and -80 goes to 0. The halves use integer division.
        val goal =
            if (mainView.translationX < (-getMaxX() / 2)) -getMaxX()
            else if (mainView.translationX > (getMinX() / 2)) getMinX()
            else 0

        // This is captured before animating, because it compares against the offset at touch down.
        val openedOnStart = startTranslationX != 0f
        mainView.animTranslationX(from = mainView.translationX, to = goal.toFloat()).apply {
            duration = 100
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The opened state is read after the animation, so it reflects the settled
                    // position. A cancelled animation sends no callback.
                    swipeActionListener?.onSwipeSettled(this@SwipeLayout, openedOnStart, isViewOpened())
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
        }.start()
    }

    /**
     * Obtains reveal area action View LEFT
     */
    private fun getLeftActionView(): View? {
        // Gravity must equal LEFT exactly, so a combined gravity such as LEFT with CENTER_VERTICAL
        // is not found.
        return getChildren().find {
            (it.layoutParams as FrameLayout.LayoutParams).gravity == Gravity.LEFT
        }
    }

    /**
     * Obtains reveal area action View RIGHT
     */
    private fun getRightActionView(): View? {
        return getChildren().find {
            (it.layoutParams as FrameLayout.LayoutParams).gravity == Gravity.RIGHT
        }
    }

    /**
     * Obtains main view.
     */
    private fun getMainView(): View? {
        // The main view is the first child whose width is MATCH_PARENT.
        return getChildren().find {
            (it.layoutParams as FrameLayout.LayoutParams).width == LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Obtain width of action view LEFT
     *
     * @return Returns width of action view LEFT /px/
     */
    private fun getMinX(): Int {
        // With no left view this is 0, so the item cannot move right of 0.
        return getLeftActionView()?.width ?: 0
    }

    /**
     * Obtain width od action view RIGHT
     *
     * @return Returns width of action view RIGHT /px/
     */
    private fun getMaxX(): Int {
        return getRightActionView()?.width ?: 0
    }

    /**
     * Close swipe action.
     *
     * @param animate true if closing should be animated.
     */
    fun closeAction(animate: Boolean = true) {
        getMainView()?.let {
            // This returns from closeAction when the item is already closed.
            if (it.translationX == 0f) return

            if (animate) {
                it.animTranslationX(from = it.translationX, to = 0f).apply {
                    duration = 100
                }.start()
            } else {
                it.translationX = 0f
            }
        }
    }

    /**
     * Answers whether main view is currently opened or not.
     */
    fun isViewOpened(): Boolean {
        // With no main view the item counts as opened.
        return getMainView()?.translationX?.let {
            it != 0f
        } ?: true
    }

    /**
     * An interface to receive callbacks about swipe action.
     */
    interface OnSwipeActionListener {
        fun onSwipeSettled(view: SwipeLayout, openedOnStart: Boolean, openedOnEnd: Boolean)
        fun onSwipeStart(view: SwipeLayout)
    }
}
