/*
 * Extends an auto-complete text field with flags that control dropdown dismissal, suggestion
 * replacement and Back key handling, plus callbacks for focus clearing and paste. A dropdown
 * dismissal can be suppressed once, and suggestions can be filtered even for empty text. Back
 * either clears focus and notifies the focus listener or goes to the default handling, which
 * closes an open popup.
 */
package cz.obrirel.emailclient.widget

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

@Suppress("unused")
class SearchInputView : AppCompatAutoCompleteTextView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context) : super(context, null)

    private var dropdownDismissEnabled = false

    private var dropdownVisibleWithoutQuery = false

    private var autoReplaceText = true

    private var clearOnBackKey = true

    private var onSearchInputFocusListener: OnSearchInputFocusListener? = null

    private var onPasteEventListener: OnPasteEventListener? = null

    private var onSoftKeyPressedListener: OnSoftKeyPressedListener? = null

    interface OnSearchInputFocusListener {
        fun onSearchInputFocusCleared()
        fun onBackKeyClear()
    }

    interface OnPasteEventListener {
        fun onPasteEvent()
    }

    interface OnSoftKeyPressedListener {
        fun onSoftKeyPressed(event: KeyEvent)
    }

    /**
     * Only one dismissal is swallowed after enableDropdownDismiss(false): the flag is turned back
     * on here, so the next call closes the dropdown.
     */
    override fun dismissDropDown() {
        if (dropdownDismissEnabled) {
            super.dismissDropDown()
        }
        dropdownDismissEnabled = true
    }

    fun enableDropdownDismiss(enable: Boolean) {
        dropdownDismissEnabled = enable
    }

    /**
     * With the flag off and a threshold of 2, "a" shows no suggestions and "ab" does.
     */
    override fun enoughToFilter(): Boolean {
        return dropdownVisibleWithoutQuery || text.length >= threshold
    }

    public override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // This reduces to: the flag is set or no popup is showing. With a popup open and the flag
        // off, Back falls through so the default handling closes the popup, and dismissal is
        // enabled first so that close is not swallowed.
        if ((dropdownVisibleWithoutQuery || (!dropdownVisibleWithoutQuery && !isPopupShowing)) && keyCode == KeyEvent.KEYCODE_BACK && hasFocus()) {
            if (clearOnBackKey) {
                clearFocus()
                dismissDropDown()
                onSearchInputFocusListener?.let {
                    it.onSearchInputFocusCleared()
                    it.onBackKeyClear()
                }
            } else {
                clearFocus()
            }
            // Consumes Back only when the view is disabled; an enabled view lets the event
            // continue after clearing focus.
            return !isEnabled
        } else {
            enableDropdownDismiss(true)
            return super.onKeyPreIme(keyCode, event)
        }
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        val result = super.onTextContextMenuItem(id)
        // The listener runs after the default paste has already inserted the text, whatever the
        // result was.
        if (id == android.R.id.paste) {
            onPasteEventListener?.apply {
                onPasteEvent()
            }
        }
        return result
    }

    override fun replaceText(text: CharSequence) {
        // Replacement happens when a suggestion is chosen; a disabled view, or autoReplaceText set
        // to false, keeps the typed text unchanged.
        if (isEnabled) {
            if (autoReplaceText) {
                super.replaceText(text)
            }
        }
    }

    fun setAutoReplaceText(replace: Boolean) {
        autoReplaceText = replace
    }

    fun setClearOnBackKey(clear: Boolean) {
        clearOnBackKey = clear
    }

    fun setDropdownVisibleWithoutQuery(visible: Boolean) {
        dropdownVisibleWithoutQuery = visible
    }

    fun setOnSearchInputFocusListener(onSearchInputFocusListener: OnSearchInputFocusListener?) {
        this.onSearchInputFocusListener = onSearchInputFocusListener
    }
    fun setOnPasteEventListener(onPasteEventListener: OnPasteEventListener?) {
        this.onPasteEventListener = onPasteEventListener
    }

    fun setOnSoftKeyPressedListener(onSoftKeyPressedListener: OnSoftKeyPressedListener?) {
        this.onSoftKeyPressedListener = onSoftKeyPressedListener
    }
}
