/*
 * An edit text that can hide its cursor while keeping its text and focus, then bring the cursor
 * back on the next touch or selection change. It also turns the back key into keyboard hiding plus
 * loss of focus. calledByClearCursor marks the one selection change that clearCursor() itself
 * causes, so that change is not treated as user input. listener chooses between select-all and
 * cursor-at-end, and it is told about back presses.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import androidx.core.view.doOnPreDraw
import cz.obrirel.sbrowser.view.BrowserEditText
import cz.obrirel.sbrowser.view.ViewUtils

class SearchViewEditText : BrowserEditText {
    private var calledByClearCursor = false
    var listener: SearchViewListener? = null

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle)

    fun clearCursor() {
        isCursorVisible = false
        // Set only when the selection is not already at 0, so the onSelectionChanged caused by
        // setSelection(0) is skipped once.
        calledByClearCursor = selectionEnd != 0
        this.setSelection(0)
    }

    override fun clearFocus() {
        // Resets the hidden-cursor state so the next focus shows a cursor.
        this.isCursorVisible = true
        this.calledByClearCursor = false
        super.clearFocus()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // With empty text a tap may leave the selection at 0, so no selection change would bring
        // the cursor back. The touch restores it here instead.
        if ((event?.action == MotionEvent.ACTION_DOWN || event?.action == MotionEvent.ACTION_CANCEL) && TextUtils.isEmpty(this.text) && !this.isCursorVisible ) {
            this.isCursorVisible = true
            this.calledByClearCursor = false
        }

        return super.dispatchTouchEvent(event)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && hasFocus() && event.action == KeyEvent.ACTION_UP) {
            // If the keyboard was already hidden, the receiver clears focus. If hideKeyboard
            // returns false, focus is cleared at once. Either way the back press is consumed.
            val hidden = ViewUtils.hideKeyboard(context, this, object : ResultReceiver(handler) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    super.onReceiveResult(resultCode, resultData)
                    if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN) clearFocus()
                }
            })
            if (!hidden) clearFocus()
            listener?.onBackButtonKeyClicked(hidden)
            return true
        }

        return super.onKeyPreIme(keyCode, event)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        if (!this.isCursorVisible && !this.calledByClearCursor) {
            isCursorVisible = true
            // This is deferred until before the next draw, after the current selection change has
            // completed.
            doOnPreDraw {
                if (listener?.isAutomaticSelectAllEnabled() == true) {
                    selectAll()
                } else {
                    text?.length?.let { setSelection(it) }
                }
            }
        }
        // Cleared on every call, so at most one change is skipped.
        this.calledByClearCursor = false
    }

    interface SearchViewListener {
        fun onBackButtonKeyClicked(withHidingKeyboard: Boolean)
        fun isAutomaticSelectAllEnabled(): Boolean
    }
}
