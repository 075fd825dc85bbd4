/*
 * A find-in-page bar that passes each query edit to a listener and shows the match counter it is
 * given. Every text change goes through the watcher, which shows or hides the counter, logs the
 * start event once per opening and forwards the query to the listener. show() resets that opening,
 * attaches a keyboard detector to the view's grandparent, focuses the field and asks for the soft
 * keyboard. hide() undoes these steps in reverse and notifies onDismiss. setResults only takes
 * effect once counting has finished.
 */
package cz.obrirel.sbrowser.panels.refaktor.pagesearch

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.helper.KeyboardDetector
import cz.obrirel.sbrowser.view.ViewUtils

class PageSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), KeyboardDetector.KeyboardListener {

    interface PageSearchViewListener {
        fun onPrev()
        fun onNext()
        fun onDismiss()
        fun onQueryChanged(query: String)
    }

    private var editText : EditText
    private var inputClear : View
    private var results : TextView
    /**
     * Only set between show() and hide(); hide() destroys it and drops the reference so a closed
     * bar no longer gets keyboard callbacks.
     */
    private var keyboardDetector: KeyboardDetector? = null;
    var listener: PageSearchViewListener? = null
    /**
     * True once the start event has been logged for the current opening; show() and hide() both
     * reset it, so each opening logs at most one start event.
     */
    private var searching = false;

    val text get() = editText.text.toString()

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            // An empty query hides the counter so the previous "x/y" is not left on screen.
            if (TextUtils.isEmpty(editable.toString())) {
                results.visibility = GONE
            } else {
                results.visibility = VISIBLE
                if (!searching) {
                    searching = true
                    Analytics.logEvent(AnalyticsEvent.EVENT_PAGE_SEARCH_START)
                }
            }
            // Runs for every change, including the empty string that hide() produces when it
            // clears the field.
            listener?.onQueryChanged(editable.toString())
        }
    }

    init {
        inflate(context, R.layout.view_page_search, this)

        // Without focusable-in-touch-mode, the requestFocus() in show() would not take focus while
        // the device is in touch mode.
        editText = findViewById<EditText>(R.id.page_search_edit).also {
            it.isFocusableInTouchMode = true
        }
        inputClear = findViewById(R.id.page_search_clear)
        // The clear button closes the whole bar instead of only emptying the text.
        inputClear.setOnClickListener {
            hide()
            ViewUtils.hideKeyboard(context, editText)
            Analytics.logEvent(AnalyticsEvent.EVENT_PAGE_SEARCH_CLOSED)
        }

        editText.addTextChangedListener(textWatcher)
        results = findViewById(R.id.page_search_result)

        findViewById<View>(R.id.page_search_prev).setOnClickListener {
            listener?.onPrev()
        }
        findViewById<View>(R.id.page_search_next).setOnClickListener {
            ViewUtils.hideKeyboard(context, editText)
            listener?.onNext()
        }
    }

    private fun setQuery(query: String?) {
        editText.setText(query)
    }

    fun hide() {
        if (isVisible()) {
            searching = false
            // Clearing the text runs the watcher, so the listener gets onQueryChanged("") before
            // onDismiss.
            setQuery(null)
            editText.clearFocus()
            visibility = View.GONE
            keyboardDetector?.destroy()
            keyboardDetector = null
            listener?.onDismiss()
        }
    }

    fun isVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    override fun onKeyboardShown(isShown: Boolean) {
        if(!isShown) {
            editText.clearFocus()
        }
    }

    /**
     * Partial counts are ignored, so the counter only changes once counting is finished; for
     * example (0, 3, true) shows "1/3" and (0, 0, true) shows "0/0".
     */
    fun setResults(activeMatchOrdinal: Int, numberOfMatches: Int, isDoneCounting: Boolean) {
        if (!isDoneCounting) {
            return
        }
        // activeMatchOrdinal is zero-based, shown one-based when there are matches
        val ordinal = if (numberOfMatches > 0) activeMatchOrdinal + 1 else activeMatchOrdinal
        results.text = "$ordinal/$numberOfMatches"
    }

    fun show() {
        if (!isVisible()) {
            searching = false
            // The view must have at least two ancestor levels when shown, because the grandparent
            // is cast to View for the detector.
            keyboardDetector = KeyboardDetector(this.parent.parent as View).apply {
                setKeyboardListener(this@PageSearchView)
            }

            visibility = View.VISIBLE
            editText.requestFocus()

            // If no input manager is available, the bar is still visible and focused and only the
            // keyboard request is skipped.
            val inputManager: InputMethodManager = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return

            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
    }
}
