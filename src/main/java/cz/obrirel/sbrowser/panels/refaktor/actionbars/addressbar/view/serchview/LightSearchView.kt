/*
 * A search field with a leading search/back button and a clear button; the view registers itself
 * as the input's focus, text and editor-action listener. Text and focus events are passed on to
 * the optional textWatcher and focusChangeListener, and then update() refreshes the buttons.
 * userQuery mirrors the last text seen by afterTextChanged, so clearInputFocus(true) can put it
 * back after the field has shown other text. Enter becomes navigation through actionListener, and
 * a tap on the button in its back state goes to listener.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview

import android.content.Context
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserActionListener
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.AutocompleteKMMViewModel
import cz.obrirel.sbrowser.persistance.SearchChangeUtils
import cz.obrirel.sbrowser.preferences.AboutCookiesActivity
import cz.obrirel.sbrowser.preferences.SecretPreferencesActivity
import cz.obrirel.sbrowser.view.ViewUtils
import java.util.Objects

class LightSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnFocusChangeListener, android.text.TextWatcher, TextView.OnEditorActionListener {
    private val view: View = inflate(context, R.layout.search_view_light, this)

    private val searchViewBtn: ImageButton
    private val clearButton: ImageButton
    val input: SearchViewEditText
    var isCurrentlyAutocompleted = false

    var listener: LightSearchViewListener? = null
    var actionListener: BrowserActionListener? = null
    var textWatcher: android.text.TextWatcher? = null
    var focusChangeListener: View.OnFocusChangeListener? = null

    val text: String
        get() = input.text.toString()

    override fun afterTextChanged(s: Editable?) {
        Objects.toString(s)

        // Every change seen here becomes the query that clearInputFocus(true) restores. Changes
        // made while this watcher is detached are not recorded.
        userQuery = s.toString()

        textWatcher?.afterTextChanged(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        Objects.toString(s)

        textWatcher?.beforeTextChanged(s, start, count, after)
    }

    fun clear() {
        input.text?.clear()
    }

    override fun clearFocus() {
        input.clearFocus()
    }

    fun clearInputFocus(clearOnlyCursor: Boolean = false) {
        // With clearOnlyCursor the field keeps focus and only hides its cursor; otherwise focus is
        // dropped. The keyboard is hidden in both cases.
        if (clearOnlyCursor) {
            if (input.text.toString() != userQuery) {
                // The text is swapped while this watcher is detached, so the restore neither
                // overwrites userQuery nor reaches textWatcher.
                input.removeTextChangedListener(this)
                input.setText(userQuery)
                input.addTextChangedListener(this)
            }
            input.clearCursor()
        } else {
            input.clearFocus()
        }

        ViewUtils.hideKeyboard(context, this)
    }

    override fun hasFocus(): Boolean = input.hasFocus()
    override fun isFocused(): Boolean = isInLayout && input.isFocused

    fun onAutoComplete(autocomplete: String?) {
        // Autocomplete is applied only while the user is editing. The flag is reported later with
        // the URL analytics event.
        if (!hasFocus()) {
            return
        }

        AutocompleteKMMViewModel.Utils.onAutocomplete(input, this, autocomplete)
        isCurrentlyAutocompleted = autocomplete != null
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only an Enter key-down that carries a KeyEvent is handled. Other editor actions return
        // false and keep their default handling.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            // The two about: keywords are matched case-insensitively and open their screens
            // without navigating.
            if ("about:seznam".equals(text, true)) {
                SecretPreferencesActivity.open(context)

                return true
            } else if ("about:cookies".equals(text, true)) {
                AboutCookiesActivity.open(context)

                return true
            }

            // Enter on empty input only restores the query and hides the cursor. Text that
            // Utils.isUri accepts opens as a URL, and anything else is searched.
            if (input.text.isNullOrEmpty()) {
                clearInputFocus(true)
            } else if (Utils.isUri(text)) {
                Analytics.logEvent(AnalyticsEvent.EVENT_ADDRESS_BAR_URL.addParam("source", "nativeHP").addParam("autocomplete", isCurrentlyAutocompleted))

                actionListener?.goToUrl(text, true)
            } else {
                Analytics.logEvent(AnalyticsEvent.EVENT_ADDRESS_BAR_SEARCH.addParam("source", "nativeHP"))

                actionListener?.goToSearch(text, SearchChangeUtils.SeznamSearchInfo.Su.E)
            }

            // Every handled Enter key-down is consumed, including the empty case.
            return true
        }

        return false
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // The external listener runs first, and then the buttons are refreshed for the new focus
        // state.
        focusChangeListener?.onFocusChange(v, hasFocus)
        update()

        if (!hasFocus) {
            ViewUtils.hideKeyboard(context, this)

            // Unfocused text is centred. While the user is editing, it aligns to the start.
            input.gravity = Gravity.CENTER
        } else {
            input.gravity = Gravity.CENTER_VERTICAL or Gravity.START
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        Objects.toString(s)

        textWatcher?.onTextChanged(s, start, before, count)
        update()
    }

    fun requestInputFocus() {
        input.requestFocus()
        ViewUtils.showKeyboardPostponed(context, input)
    }

    private fun update() {
        // The clear button shows only while the field is focused and its text is non-empty. Index
        // 0 of searchDrawableRes is the search icon used when unfocused, and index 1 is the back
        // arrow shown while focused.
        clearButton.visibility = if (TextUtils.isEmpty(text) or !hasFocus()) View.GONE else View.VISIBLE

        val index = if (hasFocus()) 1 else 0

        searchViewBtn.setImageResource(searchDrawableRes.get(index))
    }

    private val searchDrawableRes: IntArray

    private var userQuery = ""

    interface LightSearchViewListener {
        fun back()
        fun openSSTDialog()
        fun openQrReader()
    }

    init {
        searchViewBtn = view.findViewById(R.id.search_view_btn)
        searchViewBtn.setOnClickListener {
            // A tap acts as back only in the focused state, when the button shows the back arrow.
            if (input.hasFocus()) {
                listener?.back()
            }
        }

        clearButton = view.findViewById(R.id.search_view_clear_btn)
        clearButton.setOnClickListener {
            // Clearing through setText fires the watchers, so userQuery becomes empty and update()
            // hides this button again.
            input.setText("")
            ViewUtils.showKeyboard(context, input)
         }

        input = view.findViewById(R.id.search_view_input)
        userQuery = ""

        input.onFocusChangeListener = this
        input.addTextChangedListener(this)
        input.setOnEditorActionListener(this)

        val activity = ViewUtils.getActivity(context)
        // Reads the id of the system default keyboard. With no activity the value stays null and
        // the input type is left alone.
        val inputMethod: String? = activity?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD) }

        if (inputMethod == SAMSUNG_BROKEN_IME) {
            // Samsung's default keyboard: turn off suggestions
            input.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
        }

        searchDrawableRes = intArrayOf(R.drawable.ic_3_search_red, R.drawable.ic_3_search_arrow_back)

        input.isFocusableInTouchMode = true
        isFocusableInTouchMode = true
    }

    companion object {
        /**
         * This component id is compared with Settings.Secure.DEFAULT_INPUT_METHOD in init.
         */
        const val SAMSUNG_BROKEN_IME = "com.samsung.android.honeyboard/.service.HoneyBoardService"
    }
}
