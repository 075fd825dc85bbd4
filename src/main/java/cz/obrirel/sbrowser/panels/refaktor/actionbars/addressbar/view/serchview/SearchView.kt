/*
 * Implements an address bar view with two modes: an unfocused overlay that shows the page's
 * display text, SSL icon and stop/reload button, and a focused EditText for typing a query. Once
 * attached to a window, it gets a flow handler and a SearchViewStateRepository, then observes the
 * current panel, the configuration and the repository's focus, and redraws each time through
 * updateState. Focus and query live in the repository: the hasFocus and query properties read them
 * back, and edits, focus changes and submits are pushed to it. Submits and the stop, reload and
 * SSL taps go to the flow handler.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import cz.obrirel.common.util.kexts.setRightMargin
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.actionbar.ActionBarSkin
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.AddressBarListener
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.viewmodel.SearchViewStateRepository
import cz.obrirel.sbrowser.panels.refaktor.component.BrowserComponent
import cz.obrirel.sbrowser.panels.refaktor.model.PanelViewState
import cz.obrirel.sbrowser.panels.refaktor.uiflow.IPanelFlowHandler
import cz.obrirel.sbrowser.panels.refaktor.utils.copy
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.distinctUntilChanged
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.AutocompleteKMMViewModel
import cz.obrirel.sbrowser.persistance.SearchChangeUtils
import cz.obrirel.sbrowser.stt.SttManager
import cz.obrirel.sbrowser.view.SmartOnClickListener
import cz.obrirel.sbrowser.view.ViewUtils

import java.lang.ref.WeakReference
import java.util.Locale

import androidx.lifecycle.findViewTreeLifecycleOwner

class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BrowserComponent,
    View.OnFocusChangeListener, TextWatcher, TextView.OnEditorActionListener {

    private val view: View
    private val background: CardView
    /**
     * Nullable because the layout may lack this view; every use goes through a safe call.
     */
    private val clearFocusButton: ImageButton?
    private val clearButton: ImageButton
    private val stopReloadButton: ImageButton
    /**
     * Covers the bar while it is unfocused; a tap on it moves focus into the input.
     */
    private val touchToFocusView: View
    /**
     * Holds the unfocused display text and SSL icon. Cast to LinearLayout in updateState, so the
     * layout must provide one.
     */
    private val overlayLayout: ViewGroup
    private val overlaySslIcon: ImageView
    private val overlayText: TextView

    /**
     * Receives stop, reload, SSL info and search calls. Stays null until the view is attached, so
     * earlier clicks do nothing.
     */
    var flowHandler: IPanelFlowHandler? = null

    val searchButton: ImageButton
    private val input: SearchViewEditText

    /**
     * SOURCE retention means the annotation is dropped at compile time and has no effect at
     * runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class FocusType

    private var addressBarListener: AddressBarListener? = null
    /**
     * Set by onTextChanged when the text becomes empty and consumed by afterTextChanged, which
     * then skips forwarding to the external watcher once.
     */
    private var inputWasDeleted = false
    /**
     * Passed to the repository on focus changes. Cleared only when focus is lost.
     */
    private var sourceId: String? = null
    /**
     * One of the FOCUS_TRIGGER constants. Reset to the default after every focus change, so a
     * value given to requestInputFocus applies to a single focus event.
     */
    private var trigger = FOCUS_TRIGGER_DEFAULT

    /**
     * Updated by autoCompleteSuggestion and reported in the URL analytics event when Enter is
     * pressed.
     */
    private var isCurrentlyAutocompleted = false

    /**
     * Source of truth for focus and query. While it is null, hasFocus reads false and query reads
     * null.
     */
    var repository: SearchViewStateRepository? = null
    /**
     * A weak reference, so this view does not keep the external watcher alive. Once it is
     * collected, forwarding simply stops.
     */
    var textWatcher: WeakReference<TextWatcher> = WeakReference(null)

    /**
     * The current panel's URL, or "" when it has none. Set by the panel observer and overwritten
     * by publishSubmit with the submitted text.
     */
    var originalUrl: String = ""
    /**
     * Read once at construction and not refreshed.
     */
    private var sttEnabled = SttManager.isAvailable(context)
    /**
     * nanoTime stamp of the last focus loss. Stays -1 until focus has been lost once.
     */
    private var lostFocusTimeNano = -1L

    /**
     * Initialised from the current resources and then replaced on each configuration emission.
     * Decides the isDeviceTablet property.
     */
    var abConfig: ActionBarConfig = ActionBarConfig.getConfig(context.resources.configuration)
    private val inputPresenter = SearchViewTextPresenter()

    init {
        view = inflate(context, R.layout.search_view, this)
        background = view.findViewById(R.id.search_view_background)
        clearFocusButton = view.findViewById(R.id.address_bar_clear_focus)
        // Hides itself, shows the search button and fully clears focus, which in turn runs
        // onFocusChange(false).
        clearFocusButton?.apply {
            setOnClickListener(object : SmartOnClickListener() {
                override fun onSmartClick(v: View) {
                    visibility = View.GONE
                    searchButton.visibility = View.VISIBLE
                    clearInputFocus(false)
                }

            })
            visibility = View.GONE
        }

        clearButton = view.findViewById<ImageButton>(R.id.search_view_clear_btn).apply {
            setOnClickListener {
                onClearButtonClick()
            }
        }

        stopReloadButton = view.findViewById<ImageButton>(R.id.search_view_stop_reload_btn).apply {
            setOnClickListener { onStopReloadClick(context) }
        }

        searchButton = view.findViewById<ImageButton>(R.id.search_view_btn).apply {
            setOnClickListener(object: SmartOnClickListener() {
                override fun onSmartClick(v: View) {
                    // Submits the trimmed input with a different tag from the one that
                    // onEditorAction uses for the Enter key.
                    publishSubmit(SearchChangeUtils.SeznamSearchInfo.Su.B)
                }
            })
        }

        touchToFocusView = view.findViewById<View>(R.id.search_view_touch_to_focus_view).apply {
            setOnClickListener(object : SmartOnClickListener() {
                override fun onSmartClick(v: View) {
                    requestInputFocus()
                }
            })
            // Routes focus that this overlay receives, for example from keyboard navigation,
            // through the debounce in onTouchToFocusChange.
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> onTouchToFocusChange(this, hasFocus) }
        }

        overlayLayout = view.findViewById(R.id.search_view_lay_text_outer)
        overlaySslIcon = view.findViewById<ImageView>(R.id.search_view_overlay_ssl_icon).apply {
            setOnClickListener(object : SmartOnClickListener() {
                override fun onSmartClick(v: View) {
                    // Stays a no-op until the view is attached and flowHandler is set.
                    flowHandler?.let { it.showSslInfo() }
                }
            })
        }
        overlayText = view.findViewById(R.id.search_view_overlay_text)

        input = (view.findViewById<SearchViewEditText>(R.id.search_view_input)).apply {
            onFocusChangeListener = this@SearchView
            setOnEditorActionListener(this@SearchView)
            addTextChangedListener(this@SearchView)
            listener = object : SearchViewEditText.SearchViewListener {
                override fun isAutomaticSelectAllEnabled(): Boolean {
                    // hasFocus here is the repository-backed property, not View.hasFocus().
                    // Select-all is allowed only when the text that would be shown equals
                    // originalUrl, which means no differing query or overlay label.
                    return getInputText(this@SearchView.hasFocus, false) == originalUrl
                }

                override fun onBackButtonKeyClicked(withHidingKeyboard: Boolean) {
                    if (withHidingKeyboard) {
                        addressBarListener?.let { it.onKeyboardIsGoingToHide() }
                    }
                }
            }

            // When the system default input method is one specific keyboard service, the raw input
            // type is changed to no-suggestions plus the visible-password variation. For any other
            // IME the type is left as is.
            if (ViewUtils.getActivity(context)?.let {
                    Settings.Secure.getString(
                        it.contentResolver,
                        android.provider.Settings.Secure.DEFAULT_INPUT_METHOD
                    )
                } == "com.samsung.android.honeyboard/.service.HoneyBoardService") {

                setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            }
        }

        isFocusableInTouchMode = true
        // The observers need a view-tree lifecycle owner, so wiring happens now if already
        // attached. Otherwise it waits for the first attach, and the listener removes itself so
        // the wiring runs only once.
        if (isAttachedToWindow) {
            flowHandler = obtainFlowHandler(context)
            repository = obtainAddressBarViewModel(context)
            this.findViewTreeLifecycleOwner()?.let { owner ->
                val flow = obtainNotifier(context).currentPanelWithState.distinctUntilChanged(::checkPanelViewStateChange) {
                    it.first.copy() to it.second
                }
                flow.observe(owner, {
                    originalUrl = it.first.urlOrNull ?: ""
                    updateState(query, hasFocus, it.first, it.second)
                })
                obtainPanelViewModel(context).configuration.observe(owner) {
                    abConfig = ActionBarConfig.getConfig(it)
                }
                repository?.focus?.let {
                    it.observe(owner) {
                        updateState(it.hasFocus)
                    }
                }
            }
        } else {
            // Same wiring as the attached branch, deferred to the first attach.
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    removeOnAttachStateChangeListener(this)
                    flowHandler = obtainFlowHandler(context)
                    repository = obtainAddressBarViewModel(context)
                    this@SearchView.findViewTreeLifecycleOwner()?.let { owner ->
                        val flow = obtainNotifier(context).currentPanelWithState.distinctUntilChanged(::checkPanelViewStateChange) {
                            it.first.copy() to it.second
                        }
                        flow.observe(owner, {
                            originalUrl = it.first.urlOrNull ?: ""
                            updateState(query, hasFocus, it.first, it.second)
                        })
                        obtainPanelViewModel(context).configuration.observe(owner) {
                            abConfig = ActionBarConfig.getConfig(it)
                        }
                        repository?.focus?.let {
                            it.observe(owner, {
                                updateState(it.hasFocus)
                            })
                        }
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
        }
    }

    /**
     * Uses the repository focus, not view focus. When focused it gives the typed text, otherwise
     * the overlay's display text.
     */
    val text: String
        get() = if (hasFocus) input.text.toString() else overlayText.text.toString()

    /**
     * Leaves trigger and sourceId as they are, unlike the overload below.
     */
    fun requestInputFocus() {
        input.visibility = View.VISIBLE
        input.requestFocus()
        showKeyboard()
    }

    /**
     * trigger and sourceId must be stored before requestFocus, because the resulting focus
     * callback reads them and then resets them.
     */
    fun requestInputFocus(showKeyboard: Boolean = true, trigger: Int, sourceId: String? = null) {
        this.trigger = trigger
        this.sourceId = sourceId

        input.apply {
            visibility = View.VISIBLE
            requestFocus()
        }
        if (showKeyboard) {
            showKeyboard()
        }
    }

    /**
     * hasFocus() here is the View method, i.e. real view-hierarchy focus, unlike the
     * repository-backed hasFocus property used elsewhere. A null autocomplete marks the input as
     * not autocompleted.
     */
    fun autoCompleteSuggestion(autocomplete: String?) {
        if (!hasFocus()) {
            return
        }
        AutocompleteKMMViewModel.Utils.onAutocomplete(input, this, autocomplete)
        isCurrentlyAutocompleted = autocomplete != null
    }

    private fun onStopReloadClick(context: Context) {
        // The panel's loading flag is read at click time. Without a panel the tap counts as not
        // loading and reloads.
        val loading: Boolean = obtainNotifier(context).currentPanelWithState.value?.first?.isLoading ?: false
        if (loading) {
            flowHandler?.stopLoading()
        } else {
            flowHandler?.reload()
        }
    }

    /**
     * True whenever a URL is known; controls the face drawable on the overlay text.
     */
    private val shouldShowFavoriteAndReadLaterButton: Boolean
        get() = !TextUtils.isEmpty(originalUrl)

    /**
     * The bar counts as tablet when the configuration does not use the bottom bar. On tablet the
     * stop/reload button is always hidden.
     */
    private val isDeviceTablet: Boolean
        get() = !abConfig.abUseBottomBar

    private fun onTouchToFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Ignore a focus that comes right after the input has lost it.
            if (Utils.isExpiredNano(lostFocusTimeNano, 250000000L)) {
                requestInputFocus()
            } else {
                view.clearFocus()
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onFocusChangeInternal(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // text is evaluated before the repository hears about the new focus, so it reflects
            // the repository's state from before this change.
            repository?.onFocusChanged(hasFocus, text, trigger, sourceId)
            // Posted, so the whole input is selected after the focus change and any text set
            // during it.
            selectAll()
            clearFocusButton?.visibility = View.VISIBLE
            searchButton.visibility = View.GONE

        } else {
            lostFocusTimeNano = System.nanoTime()
            clearFocusButton?.visibility = View.GONE
            searchButton.visibility = View.VISIBLE
            repository?.let {
                // The query is cleared before the focus loss is reported, so later reads of query
                // fall back to originalUrl.
                it.onQueryChanged(null)
                it.onFocusChanged(false, text, trigger, sourceId)
            }
            // The trigger is reset on both paths, but sourceId only on loss, so it lasts for the
            // whole focused session.
            sourceId = null
        }
        trigger = FOCUS_TRIGGER_DEFAULT
    }

    private fun onClearButtonClick() {
        // The tap is ignored while unfocused, but the analytics event is still logged.
        if (hasFocus) {
            clearInput()
        }
        Analytics.logEvent(AnalyticsEvent.EVENT_ADDRESS_BAR_CLEAR_CLICK)

    }

    /**
     * With clearOnlyCursor the input keeps focus and only loses its cursor. Otherwise focus is
     * dropped, which triggers onFocusChange(false).
     */
    fun clearInputFocus(clearOnlyCursor: Boolean = false) {
        if (clearOnlyCursor) {
            val input = input
            // Resets the input to query, or to its own text when there is no query. The watcher is
            // detached around setText so this reset is not published as a user edit.
            val text = getInputText(true, true)
            if (!this.input.text.toString().equals(text)) {
                input.removeTextChangedListener(this)
                input.setText(text)
                input.addTextChangedListener(this)
            }
            input.clearCursor()
        } else {
            input.clearFocus()
        }
        hideKeyboard()
    }

    private fun clearInput() {
        if (hasFocus) {
            // The first press on a non-empty field clears the query and redraws with the keyboard
            // kept up; a press on an already empty field drops focus.
            if (input.length() > 0) {
                publishTextChanged("")
                // Redraw while focused: the input text is rebuilt through getInputText, which
                // falls back to query before originalUrl.
                updateState(true)
                showKeyboard()
            } else {
                clearInputFocus()
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val context = context
        // Stats are logged for both gaining and losing focus.
        obtainStats(context).logAddressBarClick(hasFocus)
        onFocusChangeInternal(v, hasFocus)
    }

    override fun afterTextChanged(s: Editable?) {
        val text = input.text.toString()
        // Publishes to the repository only while focused, then updates the clear button.
        publishTextChanged(text)
        updateStateOnQueryChange(text)

        // Example: deleting the last character makes onTextChanged see length 0. Here the flag is
        // reset and the external afterTextChanged is skipped, while its before and on callbacks
        // were still forwarded.
        if (inputWasDeleted) {
            inputWasDeleted = false
            return
        }

        textWatcher.get()?.let {
            it.afterTextChanged(s)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        textWatcher.get()?.let {
            it.beforeTextChanged(s, start, count, after)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence counts as empty.
        inputWasDeleted = (s?.length ?: 0) == 0
        textWatcher.get()?.let {
            it.onTextChanged(s, start, before, count)
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: android.view.KeyEvent?): Boolean {
        // Only Enter key-down events with a non-null KeyEvent are handled. IME actions delivered
        // without an event return false, so the default handling applies.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER &&
            event.action == KeyEvent.ACTION_DOWN) {
            if (input.text?.isNotEmpty() == true) {
                // While focused, text is the input's content, so the URL-or-search decision uses
                // what was typed.
                if (Utils.isUri(text)) {
                    Analytics.logEvent(
                        AnalyticsEvent.EVENT_ADDRESS_BAR_URL
                            .addParam("source", "general")
                            .addParam("autocomplete", isCurrentlyAutocompleted)
                    )
                } else {
                    Analytics.logEvent(
                        AnalyticsEvent.EVENT_ADDRESS_BAR_SEARCH
                            .addParam(
                                "source",
                                "general"
                            )
                    )
                }
                publishSubmit(SearchChangeUtils.SeznamSearchInfo.Su.E)
                return true
            } else {
                // Enter on an empty field only removes the cursor and keeps focus. The event is
                // consumed in both cases.
                clearInputFocus(true)
            }
            return true
        }
        return false
    }

    /**
     * Redraws from the notifier's current panel value. When there is none, the panel and state are
     * null and the bar is drawn as non-anonymous with no SSL error.
     */
    fun updateState(hasFocus: Boolean = this.hasFocus) {
        val context = context
        val state = obtainNotifier(context).currentPanelWithState.value
        updateState(query, hasFocus, state?.first, state?.second)
    }

    private fun updateStateOnQueryChange(query: String?) {
        if (hasFocus) {
            // A null query falls back to originalUrl, but an empty query does not. Example: query
            // "" hides the clear button even when a URL exists, while query null with a non-empty
            // URL shows it.
            val isEmptyQuery = TextUtils.isEmpty(query ?: originalUrl)
            clearButton.visibility = if (isEmptyQuery) View.GONE else View.VISIBLE
        }
    }

    private fun updateState(query: String?, hasFocus: Boolean, panel: Panel?, state: PanelViewState?) {
        // The flags are compared with true because they may be null; null counts as not anonymous.
        val anonym = panel != null && (panel.isAnonymous == true || panel.isTempAnonymous == true)

        // The watcher is detached while the text is set below and attached again at the end.
        input.removeTextChangedListener(this)

        val skin = (if (anonym) ActionBarSkin.ANONYMOUS else ActionBarSkin.NORMAL)

        background.setCardBackgroundColor(context.getColor(skin.searchBackground))

        input.apply {
            setTextColor(context.getColor(skin.searchTextColor))
            setHintTextColor(context.getColor(skin.searchtextColorHint))
            setHighlightColor(context.getColor(skin.searchTextColorHighlight))
        }
        overlayText.apply {
            setTextColor(context.getColor(skin.searchTextColor))
            setHintTextColor(context.getColor(skin.searchtextColorHint))
            setHighlightColor(context.getColor(skin.searchTextColorHighlight))
        }

        clearButton.setImageResource(skin.searchClear)
        clearFocusButton?.setImageResource(skin.searchArrowBack)

        val isDeviceTablet = isDeviceTablet
        if (hasFocus) {
            touchToFocusView.visibility = View.GONE
            overlayLayout.visibility = View.GONE
            input.visibility = View.VISIBLE
            // getInputText reads overlayText before it is cleared on the next line, so a non-empty
            // overlay label that Utils.isUri rejects, such as a document name, becomes the edit
            // text.
            input.setText(getInputText(true, false))
            overlayText.text = ""
            // Selects everything so typing replaces the shown text.
            input.setSelection(0, input.length())
            showOrHideStopReloadButton(isDeviceTablet, false)
            searchButton.visibility = View.GONE
            overlayText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            overlaySslIcon.visibility = View.GONE

            updateStateOnQueryChange(query)
        } else {
            // A missing state counts as 0. Android resource ids are never 0, so it cannot match
            // SSL_ERROR.
            val sslState = state?.sslState ?: 0
            // This phone/tablet check uses ViewUtils, while the stop/reload visibility uses
            // abConfig, so the two can disagree.
            var rightPadding = if (!ViewUtils.isDeviceTablet(context)) resources.getDimensionPixelSize(R.dimen.search_view_padding) else 0
            if (sslState == SSL_ERROR) {
                searchButton.visibility = View.GONE
                overlaySslIcon.visibility = View.VISIBLE
                // The warning icon takes the search button's place, and the text padding is
                // dropped.
                rightPadding = 0
            } else {
                searchButton.visibility = View.VISIBLE
                overlaySslIcon.visibility = View.GONE
            }

            touchToFocusView.visibility = View.VISIBLE
            overlayLayout.visibility = View.VISIBLE
            overlayText.setPadding(rightPadding, 0, 0, 0)
            input.visibility = View.INVISIBLE

            val normalizedUrl = inputPresenter.prepareForDisplay(originalUrl, this.hasFocus)
            // With nothing to show, the placeholder hint is start-aligned and the search button
            // stays visible. Otherwise the text is centred and the button hidden.
            if (TextUtils.isEmpty(normalizedUrl)) {
                overlayText.setHint(R.string.native_placeholder)
                (overlayLayout as LinearLayout).gravity = Gravity.START or Gravity.CENTER_VERTICAL
                overlayText.setRightMargin(context.resources.getDimensionPixelSize(R.dimen.dp12))
                searchButton.visibility = View.VISIBLE
            } else {
                overlayText.hint = ""
                (overlayLayout as LinearLayout).gravity = Gravity.CENTER
                overlayText.setRightMargin(0)
                searchButton.visibility = View.GONE
            }
            // For content URIs the display name from the provider's OpenableColumns is shown
            // instead of the URI. A null cursor makes the non-null assertion throw, and like a
            // failed query this ends in null text.
            if (originalUrl.startsWith("content://")) {
                var url: String?
                var cursor: Cursor? = null
                try {
                    cursor = context.contentResolver.query(
                        Uri.parse(originalUrl),
                        arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                    url = if (cursor!!.moveToFirst() && !cursor.isNull(0)) {
                        cursor.getString(0)
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    Log.w("DocumentFile", "Failed query: $e")
                    url = null
                } finally {
                    cursor?.close()
                }
                overlayText.text = url
            } else if (normalizedUrl == "file:///android_asset/solitaire.html") {
                overlayText.text = "${"s".uppercase(Locale.getDefault())}olitaire"
            } else if (normalizedUrl == "file:///android_asset/sudoku.html") {
                overlayText.text = "${"s".uppercase(Locale.getDefault())}udoku"
            } else {
                overlayText.text = normalizedUrl
            }
            // Always "" because the unfocused path of getInputText returns empty, so the hidden
            // input holds no stale text.
            input.setText(getInputText(false, false))

            clearButton.visibility = View.GONE
            // Without a URL the button is hidden and stripped. Otherwise it shows stop while the
            // panel loads and refresh when it doesn't, and showOrHideStopReloadButton still hides
            // it on tablet.
            if (TextUtils.isEmpty(originalUrl)) {
                showOrHideStopReloadButton(isDeviceTablet, false)
                stopReloadButton.setImageDrawable(null)
                stopReloadButton.contentDescription = ""
            } else {
                if (panel != null && panel.isLoading == true) {
                    showOrHideStopReloadButton(isDeviceTablet, true)
                    stopReloadButton.setImageResource(skin.searchClear)
                    stopReloadButton.contentDescription = context.getString(R.string.accessibility_stop_loading)
                } else {
                    showOrHideStopReloadButton(isDeviceTablet, true)
                    stopReloadButton.setImageResource(skin.searchRefresh)
                    stopReloadButton.contentDescription = context.getString(R.string.accessibility_reload)
                }
            }

            if (shouldShowFavoriteAndReadLaterButton) {
                overlayText.setCompoundDrawablesWithIntrinsicBounds(
                    context.getDrawable(R.drawable.ic_3_anonym_face),
                    null,
                    null,
                    null)
            } else {
                overlayText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            if (shouldShowFavoriteAndReadLaterButton && !overlayText.text.toString().startsWith("file")) {

                overlayText.setCompoundDrawablesWithIntrinsicBounds(
                    context.getDrawable(R.drawable.ic_3_anonym_face),
                    null,
                    null,
                    null)
            } else {
                overlayText.setCompoundDrawables(null, null, null, null)
            }
            // This block runs last, so after it the face drawable is present only when a URL
            // exists and the panel is anonymous; in every other case there is none.
            if (shouldShowFavoriteAndReadLaterButton && anonym) {
                overlayText.setCompoundDrawablesWithIntrinsicBounds(
                    context.getDrawable(R.drawable.ic_3_anonym_face),
                    null,
                    null,
                    null)
            } else {
                overlayText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }

        // Must stay the last statement so every setText above happens with the watcher detached.
        input.addTextChangedListener(this)
    }

    /**
     * Unfocused always gives "". With clearOnlyCursor it gives query, else the current input.
     * Otherwise it gives a non-URI overlay label when there is one, else query, else originalUrl.
     */
    private fun getInputText(hasFocus: Boolean, clearOnlyCursor: Boolean = false): String {
        return if (hasFocus) {
            if (clearOnlyCursor) {
                query ?: input.text.toString()
            } else {
                val overlayText = overlayText.text.toString()
                if (overlayText.isNotEmpty() && !(Utils.isUri(overlayText))) {
                    overlayText
                } else {
                    query ?: originalUrl
                }
            }
        } else {
            ""
        }
    }

    private fun publishSubmit(su: SearchChangeUtils.SeznamSearchInfo.Su) {
        // Trimming with it <= ' ' removes leading and trailing spaces and ASCII control
        // characters.
        val publishText = input.text.toString().trim { it <= ' ' }
        publishSubmit(publishText, su)
    }

    private fun publishSubmit(text: String, inputMethod: SearchChangeUtils.SeznamSearchInfo.Su) {
        // Unfocused submits are ignored. originalUrl is set before focus is cleared, so a redraw
        // that happens before the panel reports its new URL shows the submitted text.
        if (hasFocus) {
            originalUrl = text
            clearInputFocus(false)
            flowHandler?.let {
                // lastSourceId is read from the repository after focus has been cleared.
                it.goToSearch(text, inputMethod, lastSourceId)
            }
        }
    }

    val query: String?
        get() = repository?.query?.value

    /**
     * Repository-backed; false when there is no repository or no focus value. It hides
     * View.hasFocus() only for property-style access.
     */
    val hasFocus: Boolean
        get() = repository?.focus?.value?.hasFocus ?: false

    private fun publishTextChanged(text: String?) {
        // Ignored while unfocused, so the text set by updateState while the bar is unfocused never
        // reaches the repository.
        if (hasFocus) {
            repository?.let {
                it.onQueryChanged(text)
            }
        }
    }

    private val lastSourceId: String?
        get() = repository?.focus?.value?.sourceId

    private fun showOrHideStopReloadButton(isDeviceTablet: Boolean, show: Boolean) {
        // Example: with isDeviceTablet true the button is GONE even when show is true.
        stopReloadButton.visibility = if (!isDeviceTablet && show) View.VISIBLE else View.GONE
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(input.windowToken, 0)
    }

    private fun showKeyboard() {
        val listener = addressBarListener
        // The listener is notified before the IME is asked to show.
        listener?.onKeyboardIsGoingToShow()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(input, 0)
    }

    private fun selectAll() {
        post { input.selectAll() }
    }

    /**
     * Returns false only when the panel id, URL, both anonymity flags, loading flag and SSL state
     * all match and originalUrl already equals the new URL. Example: after publishSubmit changes
     * originalUrl, an emission with the same panel URL still counts as a change, and the redraw
     * resets originalUrl.
     */
    private fun checkPanelViewStateChange(
        old: Pair<Panel, PanelViewState>?,
        new: Pair<Panel, PanelViewState>?): Boolean {

        val oldPanel = old?.first
        val newPanel = new?.first
        if (oldPanel?.id == newPanel?.id &&
            oldPanel?.urlOrNull == newPanel?.urlOrNull &&
            originalUrl == (newPanel?.urlOrNull ?: "") &&
            oldPanel?.isAnonymous == newPanel?.isAnonymous &&
            oldPanel?.isTempAnonymous == newPanel?.isTempAnonymous &&
            oldPanel?.isLoading == newPanel?.isLoading &&
            old?.second?.sslState == new?.second?.sslState) {
            return false
        }
        return true
    }

    companion object {
        /**
         * Stored in trigger by requestInputFocus and passed to the repository on the next focus
         * change.
         */
        const val FOCUS_TRIGGER_DEFAULT = 0
        const val FOCUS_TRIGGER_SPEED_DIAL = 1

        const val SSL_NONE = 0
        const val SSL_OK = 0
        const val SSL_OK_EV = 0
        const val SSL_OK_EV_MIXED = 0
        const val SSL_OK_MIXED = 0

        @JvmField
        val SSL_ERROR = R.drawable.ic_3_search_ssl_warning
    }
}
