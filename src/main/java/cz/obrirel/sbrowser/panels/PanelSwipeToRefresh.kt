/*
 * SwipeRefreshLayout whose pull-to-refresh gate and touch handling are driven from outside.
 * canChildScrollUp returns the canScrollUp flag set through setCanScrollUp instead of checking the
 * child. Touch streams that gain a second pointer are ignored until they end. After a nested
 * scroll stops, the layout is disabled and re-enabled unless the attached address bar reports
 * isWrapped as false or a refresh is running.
 */
package cz.obrirel.sbrowser.panels

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.AddressBar

class PanelSwipeToRefresh : SwipeRefreshLayout {

    private var isMultitouch = false
    /**
     * While true, the layout treats the content as scrolled away from its top and does not start a
     * pull.
     */
    internal var canScrollUp = false

    private var addressBar: AddressBar? = null

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context) : super(context, null) {
        init()
    }

    private fun init() {
        setColorSchemeResources(R.color.primary_1)
        setProgressBackgroundColorSchemeResource(R.color.floating)
    }

    override fun canChildScrollUp(): Boolean {
        return canScrollUp
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // actionIndex is above 0 only for events of a second or later pointer; from then on both
        // intercept and touch return false until ACTION_UP or ACTION_CANCEL clears the flag.
        if (ev.actionIndex > 0) isMultitouch = true
        if (ev.action == MotionEvent.ACTION_CANCEL || ev.action == MotionEvent.ACTION_UP)
            isMultitouch = false
        if (isMultitouch) return false
        return super.onInterceptTouchEvent(ev)
    }

    override fun onStopNestedScroll(target: View) {
        super.onStopNestedScroll(target)
        // isWrapped != false also holds when no address bar was attached.
        if (addressBar?.isWrapped != false && !isRefreshing) {
            // SwipeRefreshLayout resets its pull state when disabled, so this toggle drops any
            // partial pull left after the scroll.
            isEnabled = false
            isEnabled = true
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionIndex > 0) isMultitouch = true
        if (ev.action == MotionEvent.ACTION_CANCEL || ev.action == MotionEvent.ACTION_UP)
            isMultitouch = false
        if (isMultitouch) return false
        return super.onTouchEvent(ev)
    }

    fun setCanScrollUp(canScrollUp: Boolean) {
        this.canScrollUp = canScrollUp
    }

    fun withAddressBar(addressBar: AddressBar) {
        this.addressBar = addressBar
    }

}
