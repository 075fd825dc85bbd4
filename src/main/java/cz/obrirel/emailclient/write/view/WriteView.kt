/*
 * Runs the compose-message screen. It binds a sender dropdown, three contact inputs, a subject
 * field, an attachment list and an HTML editor page in a WebView to the flows of IWriteViewModel,
 * and it passes user edits back to the view model. Two flags stop edits from echoing back and
 * forth. blockInputs is set while a user edit goes to the view model, and blockChangeListeners is
 * set while a view-model value is written into a widget. The editor page is loaded only after
 * emailDetail has been laid out. Until the page reports through the JavaScript bridge that it has
 * loaded, header padding and editor minimum height are only cached, not injected. An autosave
 * timer runs from onBind until unbind or send.
 */
package cz.obrirel.emailclient.write.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import cz.obrirel.emailclient.AppUi
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.closeKeyboard
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.databinding.FragmentWriteBinding
import cz.obrirel.emailclient.databinding.ListAttachmentWriteBinding
import cz.obrirel.emailclient.foldermessages.notification.EmailNotification
import cz.obrirel.emailclient.home.INotificationView
import cz.obrirel.emailclient.kexts.addCustomMenuItems
import cz.obrirel.emailclient.kexts.fontScale
import cz.obrirel.emailclient.kexts.getThemeDrawable
import cz.obrirel.emailclient.kexts.startRepeatedUiTimer
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.webview.WebViewImageRequestInterceptor
import cz.obrirel.emailclient.widget.ContactInput
import cz.obrirel.emailclient.widget.ViewScrollListener
import cz.obrirel.emailclient.write.viewmodel.ContactModel
import cz.obrirel.emailclient.write.viewmodel.IWriteViewModel
import cz.obrirel.emailclient.write.viewmodel.Source
import cz.obrirel.emailclient.write.viewmodel.WriteAttachmentViewModel
import cz.obrirel.emailclient.write.viewmodel.WriteBodyModel
import cz.obrirel.kommons.kexts.logD
import cz.obrirel.kommons.kexts.setVisible
import cz.obrirel.kommons.mvvm.DataBindingView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.seconds

/**
 * View zobrazující write obrazovku
 */
internal class WriteView(
    private val notificationView: INotificationView,
    private val scrollListenerProperty: AppScrollListenerProperty,
    private val menuClickListenerProperty: MenuItemClickListenerProperty,
    private val insets: SystemBarsWindowInsets,
    private val themeManager: IThemeManager,
    private val webViewImageRequestInterceptor: WebViewImageRequestInterceptor
) : DataBindingView<IWriteViewModel, FragmentWriteBinding, IWriteViewActions>(R.layout.fragment_write),
    IWriteView, LifecycleEventObserver {

    /**
     * Key used both to look up custom toolbar items in customToolbarMenuItems and to identify this
     * screen to the scroll listener.
     */
    override val scrollViewId = EmailAppView.Write

    /**
     * Read as a flow of a map keyed by screen id; it is combined with isSending in onBind.
     */
    private val customToolbarMenuItems = EmailClientApplication.configuration.toolbarMenuItems

    /**
     * True while a view-model value is being written into a widget, so the widget's change
     * listener does not send it back to the view model.
     */
    private var blockChangeListeners: Boolean = false
    /**
     * True while a user edit is being handed to the view model, so flow emissions handled during
     * that call are not written back over what the user is typing.
     */
    private var blockInputs: Boolean = false
    /**
     * Last body passed to showBody. Null means nothing has been shown yet, and onBodyChanged uses
     * that to let the first body through whatever its source.
     */
    private var body: String? = null
    /**
     * Editor area height in pixels from the last layout of emailDetail; zero means not measured
     * yet, and the page callbacks then skip injecting a minimum height.
     */
    private var editorHeight: Int = 0
    private var emailWebViewClient: EmailWebViewClient? = null
    /**
     * Header height in pixels from the last layout of emailDetail; zero means not measured yet,
     * and the page callbacks then skip injecting padding.
     */
    private var headerHeight: Int = 0
    /**
     * Becomes true after the first layout of emailDetail. Before that, showBody defers loading the
     * page because header and editor heights are unknown.
     */
    private var isReadyToShowBody: Boolean = false
    private var notificationJob: Job? = null
    /**
     * Set once the editor page reports that it has loaded; both JavaScript injection methods do
     * nothing until then.
     */
    private var pageLoaded: Boolean = false
    private var senderOptionsAdapter: ArrayAdapter<ContactModel>? = null
    /**
     * Set when showBody had to wait for layout; onEmailDetailLaidOut then shows the stored body
     * once and clears the flag.
     */
    private var shouldShowBodyAfterRelayout: Boolean = false
    private var timerJob: Job? = null

    /**
     * Multiplies content heights reported by the page before they are given to emailDetail.
     */
    private var bodyScale = 1f
    /**
     * Display density used to turn pixel sizes into CSS pixels. For example, 480 px at density 3
     * becomes 160.
     */
    private var densityScale = 1f

    override fun createView(
        inflater: LayoutInflater,
        viewLifecycleOwner: LifecycleOwner,
        parent: ViewGroup?,
        viewState: Bundle?
    ): View {
        val view: View = super.createView(inflater, viewLifecycleOwner, parent, viewState)
        val context = inflater.context
        // Density is read before any layout callback can run, because every JavaScript injection
        // divides by it.
        densityScale = inflater.context.resources.displayMetrics.density

        viewBinding?.apply {
            setSystemBarInsets(insets)

            // Adapter se zobrazuje pod vstupním polem jako drop down seznam
            val senderAutoCompleteTextView: AutoCompleteTextView = sender.senderAutoCompleteTextView
            // Starts empty; the senderOptions flow in onBind replaces its contents.
            senderOptionsAdapter = ArrayAdapter(
                context,
                R.layout.list_contact_sender_suggestion,
                mutableListOf()
            )
            senderAutoCompleteTextView.setAdapter(senderOptionsAdapter)
            senderAutoCompleteTextView.setDropDownBackgroundDrawable(
                context.getThemeDrawable(R.attr.writeContactSuggestionsBackground)
            )
            // A picked sender goes to the view model with blockInputs set, so the resulting sender
            // emission does not rewrite the text field. Clicks made while a value is being applied
            // programmatically are ignored.
            senderAutoCompleteTextView.onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    val item = senderOptionsAdapter?.getItem(position)
                    if (item != null && !blockChangeListeners) {
                        blockInputs = true
                        viewModel?.setSender(item)
                        blockInputs = false
                    }
                }

            toolbar.setNavigationOnClickListener { viewActions?.close() }

            // Returns true for every item, so all clicks are consumed here. Only sendMessage
            // triggers an action; custom items are handled through menuClickListenerProperty.
            toolbar.setOnMenuItemClickListener { item: MenuItem ->
                if (item.itemId == R.id.sendMessage) {
                    EmailStats.logNewMessageSendClick()
                    checkInputAndSend()
                }
                true
            }

            // Shared by the cc and bcc inputs. Focus on either shows bcc and switches the cc hint.
            // Losing focus hides bcc again only when both inputs are empty and neither still has
            // focus, so moving focus from cc to bcc does not hide bcc.
            val inputFocusListener = object : ContactInput.OnContactInputStateChangeListener {
                override fun onContactInputFocusChanged(input: ContactInput, hasFocus: Boolean) {
                    if (hasFocus) {
                        bccs.setVisible(true)
                        ccs.hintView.setText(R.string.emailclient_hint_cc)
                    } else {
                        val noRecipients = bccs.isEmpty() &&
                            ccs.isEmpty() &&
                            !ccs.hasFocus() &&
                            !bccs.hasFocus()

                        if (noRecipients) {
                            bccs.setVisible(false)
                            ccs.hintView.setText(R.string.emailclient_hint_cc_bcc)
                        }
                    }
                }

                override fun onEditDoneRequest(input: ContactInput) { }
            }

            ccs.setOnContactInputStateChangeListener(inputFocusListener)
            bccs.setOnContactInputStateChangeListener(inputFocusListener)

            // Each contact input reports its full current list. The handlers forward it unless the
            // change came from setContacts.
            recipients.setOnContactsChangedListener { onRecipientsChanged(this@apply, it) }
            ccs.setOnContactsChangedListener { onCcRecipientsChanged(this@apply, it) }
            bccs.setOnContactsChangedListener { onBccRecipientsChanged(this@apply, it) }

            // Every text change is forwarded as the whole subject string, except when
            // onSubjectChanged is writing the value.
            subjectInput.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        val subject = s.toString()
                        if (!blockChangeListeners) {
                            blockInputs = true
                            viewModel?.setSubject(subject)
                            blockInputs = false
                        }
                    }
                    override fun afterTextChanged(s: Editable?) { }
                }
            )
            // Pohlcuje kliknutí, aby neprocházela skrz překryv
            sendOverlay.setOnClickListener {  }

            webView.overScrollMode = View.OVER_SCROLL_NEVER

            webView.settings.apply {
                setSupportZoom(false)
                builtInZoomControls = true
                defaultTextEncodingName = "utf-8"
                // Follows the system font scale. For example, fontScale 1.15 gives textZoom 115.
                textZoom = (context.fontScale * 100).roundToInt()
                // Needed for the editor page's own scripts and for the javascript: URLs sent by
                // updateEditorMinHeight and updateWebViewPadding.
                javaScriptEnabled = true
                useWideViewPort = true
                displayZoomControls = false
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

                // Dark rendering is requested only for a dark theme, and each setting is applied
                // only if the installed WebView reports support for that feature.
                if (themeManager.getTheme(context).isDark) {
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                        WebSettingsCompat.setForceDark(
                            this,
                            WebSettingsCompat.FORCE_DARK_ON
                        )
                    }
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(this, true)
                    }
                }
            }

            // One object acts as both the WebViewClient and the JavaScript bridge. Its
            // @JavascriptInterface methods are the names the page scripts call under the interface
            // name given here.
            val client = EmailWebViewClient()
            emailWebViewClient = client
            webView.webViewClient = client
            webView.addJavascriptInterface(client, "SznEmail")

            // Returning false leaves every touch to the WebView's own handling.
            webView.setOnTouchListener { _, _ -> false }

            emailDetail.stealTouch = true
            // Fires on every layout pass. onEmailDetailLaidOut compares the new heights against
            // cached ones, so JavaScript is injected only when a height changes.
            emailDetail.viewTreeObserver.addOnGlobalLayoutListener {
                onEmailDetailLaidOut(this)
            }

            emailDetail.scrollListener = ViewScrollListener(scrollViewId, scrollListenerProperty)
        }

        return view
    }

    /**
     * Registered in onBind and removed in onUnbind. On ON_STOP it hides the soft keyboard.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_STOP) {
            viewBinding?.root?.rootView?.closeKeyboard()
        }
    }

    /**
     * Undoes what onBind set up outside the lifecycle scope: the query listeners that capture the
     * view model, the notification collection, the lifecycle observer and the autosave timer.
     */
    override fun onUnbind(lifecycleOwner: LifecycleOwner) {
        super.onUnbind(lifecycleOwner)

        viewBinding?.apply {
            recipients.setOnQueryChangedListener(null)
            ccs.setOnQueryChangedListener(null)
            bccs.setOnQueryChangedListener(null)
        }

        notificationJob?.cancel()
        notificationJob = null

        lifecycleOwner.lifecycle.removeObserver(this)
        stopSaveTimer()
    }

    override fun propagateScrollState() {
        viewBinding?.emailDetail?.propagateScrollState()
    }

    ////////////////////////////// DataBindingView  //////////////////////////////////

    override fun onBind(viewModel: IWriteViewModel, viewActions: IWriteViewActions?, lifecycleOwner: LifecycleOwner) {
        // Every collection is launched in the owner's lifecycleScope, so the collections end with
        // that lifecycle. Query listeners, the observer and the timer are also set here and are
        // cleared in onUnbind.
        super.onBind(viewModel, viewActions, lifecycleOwner)

        viewBinding?.let { binding ->
            val scope = lifecycleOwner.lifecycleScope

            // The token becomes the cookie that the image interceptor attaches to requests from
            // the editor page.
            viewModel.accessToken.onEach(::setDsCookie).launchIn(scope)
            // Null senders are dropped, so the field keeps its last text until a real sender
            // arrives.
            viewModel.sender.filterNotNull().onEach(::onSenderChanged).launchIn(scope)
            // Replaces all options on each emission; a null options model leaves the dropdown
            // empty.
            viewModel.senderOptions.onEach {
                senderOptionsAdapter?.clear()
                senderOptionsAdapter?.addAll(it?.options.orEmpty())
                senderOptionsAdapter?.notifyDataSetChanged()
            }.launchIn(scope)
            viewModel.recipients.onEach { setContacts(it, binding.recipients) }.launchIn(scope)
            viewModel.ccRecipients.onEach { setContacts(it, binding.ccs) }.launchIn(scope)
            viewModel.bccRecipients.onEach { setContacts(it, binding.bccs) }.launchIn(scope)
            viewModel.recipientsSuggestions.onEach { setContactSuggestions(it, binding.recipients) }.launchIn(scope)
            viewModel.ccRecipientsSuggestions.onEach { setContactSuggestions(it, binding.ccs) }.launchIn(scope)
            viewModel.bccRecipientsSuggestions.onEach { setContactSuggestions(it, binding.bccs) }.launchIn(scope)
            // Typed queries go to the view model, which answers through the matching suggestions
            // flow collected above.
            binding.recipients.setOnQueryChangedListener { onRecipientsQuery(viewModel, it) }
            binding.ccs.setOnQueryChangedListener { onCcRecipientsQuery(viewModel, it) }
            binding.bccs.setOnQueryChangedListener { onBccRecipientsQuery(viewModel, it) }
            viewModel.subject.onEach { onSubjectChanged(it) }.launchIn(scope)
            viewModel.body.onEach { onBodyChanged(it) }.launchIn(scope)
            viewModel.attachments.onEach { setAttachments(it) }.launchIn(scope)
            // combine emits only after both flows have emitted at least once. After that, the menu
            // is rebuilt whenever either one changes.
            combine(customToolbarMenuItems, viewModel.isSending) { items, isSending ->
                inflateToolbarMenu(isSending, items[scrollViewId])
            }.launchIn(scope)
            // Any emission, whatever its value, closes the screen.
            viewModel.isSent.onEach { viewActions?.close() }.launchIn(scope)
            // Kept separately so onUnbind can cancel it right away.
            notificationJob = viewModel.notificationFlow.onEach {
                showNotification(it)
            }.launchIn(scope)

            lifecycleOwner.lifecycle.addObserver(this)
            startSaveTimer(scope)
        }
    }

    /////////////////////////////// CALLBACKS //////////////////////////////////

    /**
     * Callback volaný po přepočtu layoutu emailDetail - aktualizuje odsazení webview a minimální výšku editoru
     */
    private fun onEmailDetailLaidOut(binding: FragmentWriteBinding) {
        // Editor height is the space below the header. For example, measured height 2000 px with a
        // 500 px header gives 1500 px. Only values that differ from the cached ones trigger
        // JavaScript.
        binding.apply {
            val headerHeight = emailDetail.headerHeight
            val editorHeight =  emailDetail.measuredHeight - headerHeight

            if (headerHeight != this@WriteView.headerHeight) {
                this@WriteView.headerHeight = headerHeight
                updateWebViewPadding(headerHeight)
            }

            if (editorHeight != this@WriteView.editorHeight) {
                this@WriteView.editorHeight = editorHeight
                updateEditorMinHeight(editorHeight)
            }

            isReadyToShowBody = true

            // A deferred body is loaded just before the next draw. It uses the field body, so the
            // newest value wins even if several arrived while waiting.
            if (shouldShowBodyAfterRelayout) {
                shouldShowBodyAfterRelayout = false
                viewBinding?.root?.doOnPreDraw {
                    showBody(body)
                }
            }
        }
    }

    /**
     * Callback zpracovavajici zmenu
     */
    private fun onRecipientsQuery(viewModel: IWriteViewModel, query: String) {
        // Forwards the To query so the view model can emit recipientsSuggestions.
        viewModel.onRecipientsQueryChanged(query)
    }

    /**
     * Callback zpracovavajici zmenu
     */
    private fun onCcRecipientsQuery(viewModel: IWriteViewModel, query: String) {
        // Forwards the cc query so the view model can emit ccRecipientsSuggestions.
        viewModel.onCcRecipientsQueryChanged(query)
    }

    /**
     * Callback zpracovavajici zmenu
     */
    private fun onBccRecipientsQuery(viewModel: IWriteViewModel, query: String) {
        // Forwards the bcc query so the view model can emit bccRecipientsSuggestions.
        viewModel.onBccRecipientsQueryChanged(query)
    }

    /**
     * Callback zpracovavajici zmenu
     */
    private fun onRecipientsChanged(binding: FragmentWriteBinding, recipients: List<NContact>) {
        // Skipped while setContacts is filling the input. Otherwise the list is sent with
        // blockInputs set, so the echo from recipients is ignored.
        if (!blockChangeListeners) {
            blockInputs = true
            binding.viewModel?.setRecipients(recipients)
            blockInputs = false
        }
    }

    /**
     * Callback zpracovavajici zmenu
     */
    private fun onCcRecipientsChanged(binding: FragmentWriteBinding, recipients: List<NContact>) {
        // Same guard as for To, applied to the cc list.
        if (!blockChangeListeners) {
            blockInputs = true
            binding.viewModel?.setCCRecipients(recipients)
            blockInputs = false
        }
    }

    /**
     * Callback zpracovavajici zmenu
     */
    private fun onBccRecipientsChanged(binding: FragmentWriteBinding, recipients: List<NContact>) {
        // Same guard as for To, applied to the bcc list.
        if (!blockChangeListeners) {
            blockInputs = true
            binding.viewModel?.setBCCRecipients(recipients)
            blockInputs = false
        }
    }

    /**
     * Callback zpracovavajici zmenu
     */
    private fun onSubjectChanged(subject: String) {
        // Ignores the echo of the view's own setSubject. Other values are written with
        // blockChangeListeners set, so the TextWatcher does not send them back.
        if (!blockInputs) {
            blockChangeListeners = true
            viewBinding?.subjectInput?.setText(subject)
            blockChangeListeners = false
        }
    }

    /**
     * Metoda zpracovávající HTML vstup z editoru
     * @param content - hodnota obsahující vstup z editoru v HTML formátu
     * @param contentWithoutHtmlTags - hodnota obsahující vstup z editoru bez HTML značek
     */
    private fun onEditorContentChanged(content: String, contentWithoutHtmlTags: String) {
        // Runs on the main thread, because EmailWebViewClient posts it there. The HTML is stored
        // as is; the plain text only feeds the preview.
        if (!blockChangeListeners) {
            blockInputs = true

            // Sestavení náhledu zprávy se sloučenými bílými znaky
            val spacesNoBr = contentWithoutHtmlTags.replace("""\s+""".toRegex(), " ")
            // Caps the preview at MAX_MESSAGE_LENGTH. For example, a 300-character text keeps its
            // first 160 characters, and a 40-character text stays whole.
            val maxLength = min(spacesNoBr.length, MAX_MESSAGE_LENGTH)
            val preview = spacesNoBr.substring(0, maxLength)
            viewModel?.setBody(content, preview)

            blockInputs = false
        }
    }

    /**
     * Metoda zpracovávající změnu body v view modelu
     * @param body - hodnota obsahující body - tělo zprávy jako WriteBodyModel
     */
    private fun onBodyChanged(body: WriteBodyModel) {
        // showBody reloads the whole editor page. So a USER-sourced body is shown only when
        // nothing is shown yet, because the editor already holds what the user typed. Bodies from
        // other sources always replace the page, unless the emission comes from the view's own
        // setBody.
        val updateSource = body.source != Source.USER
        if (!blockInputs && (this.body == null || updateSource)) {
            blockChangeListeners = true
            showBody(body.body)
            blockChangeListeners = false
        }
    }

    /**
     * Metoda zpracovávající změnu emailového odesílatele v view modelu
     * @param sender - hodnota obsahující emailového odesílatele
     */
    private fun onSenderChanged(sender: ContactModel){
        if (!blockInputs) {
            blockChangeListeners = true
            viewBinding?.sender?.senderAutoCompleteTextView?.setText(sender.toString(), false)
            blockChangeListeners = false
        }
    }

    ///////////////////////////// ACTIONS /////////////////////////////////


    /**
     * Metoda pro kontrolu uživatelského vstupu a odeslání zprávy
     */
    private fun checkInputAndSend() {
        // All three inputs process leftover typed text first, so the validity check that follows
        // sees the final lists.
        viewBinding?.apply {
            recipients.checkInputForUnfinishedContacts()
            ccs.checkInputForUnfinishedContacts()
            bccs.checkInputForUnfinishedContacts()

            // One valid contact in any of the three inputs is enough to send. Otherwise focus
            // moves to To and a short toast is shown.
            if (recipients.hasValidContact() || ccs.hasValidContact() || bccs.hasValidContact()) {
                sendMessage()
            } else {
                recipients.requestFocus()
                Toast.makeText(root.context, R.string.emailclient_notification_no_valid_recipient, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Metoda pro zobrazení toolbaru obrazovky
     * @param isSending - hodnota značící, zda je aktuálně je v procesu odesílání emailu
     * @param customMenuItems - možné vlastní menu položky předané konfigurací
     */
    private fun inflateToolbarMenu(isSending: Boolean?, customMenuItems: List<cz.obrirel.emailclient.menu.data.MenuItem>?) {
        // The menu is rebuilt from scratch each time: custom items first, then the send menu. A
        // null isSending counts as not sending, so the send item is shown.
        viewBinding?.apply {
            toolbar.menu.clear()

            customMenuItems?.let {
                toolbar.addCustomMenuItems(it, menuClickListenerProperty)
            }

            if (isSending != true) {
                toolbar.inflateMenu(R.menu.menu_write)
            }
        }
    }

    /**
     * Metoda odesílání přes ViewModel
     */
    private fun sendMessage() {
        // Order matters. Autosave is stopped before send so the timer cannot call save after
        // sending, and the screen is closed right away rather than waiting for isSent.
        viewBinding?.let {
            AppUi.closeKeyboard(it.root.rootView)
            stopSaveTimer()
            viewModel?.send()
            viewActions?.close()
        }
    }

    /**
     * Metoda zobrazující tělo zprávy v editoru
     * @param body - stringová hodnota obsahující tělo e-mailu
     */
    private fun showBody(body: String?) {
        // A non-null body is loaded now if layout is done, and is otherwise deferred to
        // onEmailDetailLaidOut. A null body loads an empty editor at once, without waiting for
        // layout.
        this.body = body
        body?.let {
            if (isReadyToShowBody) {
                setEmailBody(it)
            } else {
                shouldShowBodyAfterRelayout = true
            }
        } ?: run {
            setEmailBody("")
        }
    }

    ///////////////////////////// BINDING UTILS /////////////////////////////////

    /**
     * Metoda nastaví ds cookie pro webview
     */
    private fun setDsCookie(accessToken: String?) {
        // Passed to the image interceptor with every request the page makes.
        emailWebViewClient?.isolatedCookie = "ds=$accessToken"
    }

    /**
     * Metoda nastavuje kontakty
     * @param contact - seznam kontaktů k nastavení
     * @param contactInput - vstupní pole, do kterého se kontakty následně vloží
     */
    private fun setContacts(contact: List<NContact>?, contactInput: ContactInput) {
        // Replaces the whole list; null leaves the input empty. blockChangeListeners keeps the
        // resulting change callbacks from going back to the view model.
        if (!blockInputs) {
            blockChangeListeners = true
            contactInput.removeAllContacts()
            contact?.let(contactInput::insertContacts)
            blockChangeListeners = false
        }
    }

    /**
     * Metoda nastavuje návrhy kontaktů
     * @param contacts - seznam navrhovaných kontaktů
     * @param contactInput - vstupní pole, kterému se návrhy nastaví
     */
    private fun setContactSuggestions(contacts: List<NContact>?, contactInput: ContactInput) {
        // Null suggestions become an empty list, which clears any shown suggestions.
        if (!blockInputs) {
            blockChangeListeners = true
            contactInput.setContactSuggestions(contacts ?: emptyList())
            blockChangeListeners = false
        }
    }

    /**
     * Metoda nastavuje přílohy
     * @param attachments - seznam příloh k nastavení
     */
    private fun setAttachments(attachments: List<WriteAttachmentViewModel>?) {
        // Rebuilds the list: one inflated row per attachment, added to the container. fold returns
        // the last row's binding so its divider can be hidden; for an empty or null list it
        // returns null.
        val binding = viewBinding ?: return
        val inflater = LayoutInflater.from(binding.root.context)
        binding.attachments.removeAllViews()

        val lastBinding = attachments?.fold(null) { _: ListAttachmentWriteBinding?, viewModel ->
            val listAttachmentBinding = ListAttachmentWriteBinding.inflate(inflater, binding.attachments, true)
            listAttachmentBinding.viewModel = viewModel
            listAttachmentBinding.viewActions = viewActions
            listAttachmentBinding
        }

        lastBinding?.divider?.setVisible(false)
        // Visible unless the list is non-null and empty.
        binding.attachmentDivider.setVisible(attachments?.isEmpty() != true)
    }

    /**
     * Metoda načte do webview HTML stránku s editorem obsahujícím tělo zprávy
     * @param messageBody - tělo zprávy
     */
    private fun setEmailBody(messageBody: String?) {
        // Loads a complete page each time, with the body placed unescaped inside the
        // contentEditable div. The page calls the bridge on DOMContentLoaded and on load, and it
        // sends innerHTML and innerText on every input event. The base URL gives the page an
        // origin.
        viewBinding?.let {
            it.webView.loadDataWithBaseURL(
                BASE_URL, """
      <!DOCTYPE html><html>  
      <head>
        <meta http-equiv="content-type" content="text/html; charset=UTF-8">
        <meta name="viewport" content="width=device-width">
        <link rel="stylesheet" href=file:///android_asset/skin-0.css>
        <script>document.addEventListener('DOMContentLoaded', () => {SznEmail.domContentLoaded()});</script>
      </head>
      
      <body onload="SznEmail.webContentLoaded()">
          <div id="emailBody">
            <div class="editor">
              <div id="editor-content" class="area apply-styles" contentEditable="true" placeholder="Text e-mailu…">$messageBody</div>
            </div>
          </div>
        
        <script>
          let node = document.getElementById('editor-content');
          node.addEventListener("input", e => {SznEmail.editorContentChanged(node.innerHTML, node.innerText)});
        </script>
      </body>
      </html>
    """.trimIndent(), "text/html", "UTF-8", null
            )
        }
    }

    /**
     * Metoda zobrazující notifikaci
     * @param notification - třída obsahující data a metody pro různé notifikace
     */
    private fun showNotification(notification: EmailNotification) {
        // Hands the notification to the shared notification view.
        notificationView.showNotification(notification)
    }

    /**
     * Metoda spouštějící periodické automatické ukládání zprávy
     */
    private fun startSaveTimer(scope: CoroutineScope) {
        // Calls save on the view model every AUTOSAVE_PERIOD until stopSaveTimer cancels the
        // stored job.
        timerJob = startRepeatedUiTimer(scope, AUTOSAVE_PERIOD) {
            viewModel?.save()
        }
    }

    private fun stopSaveTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Metoda pro nastavení minimální výšky editoru
     * @param minHeight - minimální výška editoru v pixelech
     */
    private fun updateEditorMinHeight(minHeight: Int) {
        // Does nothing before pageLoaded; onContentLoaded applies the cached height later. Pixels
        // are converted to CSS pixels. For example, 1500 px at density 3 gives 500, and 500 - 16 -
        // 16 sets min-height to 468px. The script then calls onEditorMinHeightChanged to trigger a
        // relayout.
        if (pageLoaded) {
            viewBinding?.webView?.let { webView ->
                val js = String.format(
                    """
    javascript:  
    var editorElement = document.getElementById('editor-content');
    
    if(editorElement != null) {
      var minHeight = %d - 16 - 16;
      editorElement.style.minHeight = minHeight + "px";
    }
    
    SznEmail.onEditorMinHeightChanged();
  """,
                    (minHeight / densityScale).toInt()
                )

                webView.loadUrl(js)
                webView.requestLayout()
            }
        }
    }

    /**
     * Metoda pro nastavení odsazení stránky v pixelech
     * @param paddingTop - hodnota odsazení v pixelech shora
     * @param paddingBottom - hodnota odsazení v pixelech zdola
     */
    private fun updateWebViewPadding(paddingTop: Int, paddingBottom: Int = 0) {
        // Does nothing before pageLoaded. Padding is converted to CSS pixels and divided by the
        // body zoom; a non-positive zoom is logged and treated as 1. For example, 480 px at
        // density 3 with zoom 1 gives 160px. The script then reports the new body height through
        // onNewContentHeight.
        if (pageLoaded) {
            viewBinding?.webView?.let { webView ->
                val js = String.format(
                    """
    javascript:
    var zoom = document.body.style.zoom;
    if (zoom <= 0) {
          SznEmail.log("Invalid zoom: " + zoom); zoom=1;
    }
    
    var paddingTop=%d/zoom;
    var paddingBottom=%d/zoom;
    document.body.style.paddingBottom=paddingBottom + "px";
    document.body.style.paddingTop=paddingTop + "px";
    
    var bodyElement=document.getElementById("emailBody");
    if (bodyElement != null) {
          SznEmail.onNewContentHeight(bodyElement.clientHeight);
    }
  """,
                    (paddingTop / densityScale).toInt(),
                    (paddingBottom / densityScale).toInt()

                )

                webView.loadUrl(js)
                webView.requestLayout()
            }
        }
    }

    /**
     * Třída definující chování webview zobrazující HTML obsah.
     */
    inner class EmailWebViewClient : WebViewClient() {
        /**
         * Set by setDsCookie whenever the access-token flow emits.
         */
        var isolatedCookie = ""

        /**
         * Metoda volaná z JavaScriptu při změně obsahu editoru
         */
        @JavascriptInterface
        fun editorContentChanged(content: String, contentWithoutHtmlTags: String) {
            // Bridge methods are called off the main thread, so the work is posted to the main
            // thread. Nothing happens if the binding is already gone.
            viewBinding?.root?.post {
                onEditorContentChanged(content, contentWithoutHtmlTags)
            }
        }

        /**
         * Metoda pro výpis zpráv z JavaScriptu
         */
        @JavascriptInterface
        fun log(msg: String) {
            // Receives messages from page scripts, such as the invalid-zoom warning.
            logD("EmailDetail:JavaScript $msg")
        }

        /**
         * Metoda zajišťující překreslení na nově zadaná velikost
         */
        @JavascriptInterface
        fun onEditorMinHeightChanged() {
            // The binding is read again inside the posted block because the view may be unbound by
            // the time the block runs.
            viewBinding?.apply {
                emailDetail.post {
                    viewBinding?.emailDetail?.apply {
                        invalidate()
                        requestLayout()
                    }
                }
            }
        }

        /**
         * Metoda reagující na načítání stránky
         * @param view - view definující webview obsah
         * @param url - adresa stránky předána jako string
         */
        override fun onLoadResource(view: WebView, url: String) {
            // Cached sizes are sent again on each resource load. Each update still does nothing
            // until pageLoaded is set.
            super.onLoadResource(view, url)

            if (headerHeight > 0) {
                updateWebViewPadding(headerHeight)
            }

            if (editorHeight > 0) {
                updateEditorMinHeight(editorHeight)
            }
        }

        /**
         * Metoda nastavující výšku obsahu emailového detailu
         * @param emailBodyHeight - výška webview obsahu emailu
         */
        @JavascriptInterface
        fun onNewContentHeight(emailBodyHeight: Float) {
            // The reported height is multiplied by bodyScale and truncated to an Int. emailDetail
            // then uses it for its content height and bottom offset, on the main thread.
            viewBinding?.let {
                val writeView = this@WriteView

                it.root.post {
                    writeView.viewBinding?.apply {
                        val bodyHeight = (writeView.bodyScale * emailBodyHeight).toInt()
                        emailDetail.contentHeight = bodyHeight
                        emailDetail.updateBottomContainerOffset()
                    }
                }
            }
        }

        /**
         * Metoda volaná po dokončení načtení stránky
         */
        override fun onPageFinished(view: WebView, url: String) {
            // Re-applies the cached sizes once loading ends; zero sizes are skipped.
            super.onPageFinished(view, url)

            if (headerHeight > 0) {
                updateWebViewPadding(headerHeight)
            }

            if (editorHeight > 0) {
                updateEditorMinHeight(editorHeight)
            }
        }

        /**
         * Metoda reagující na škálování načtené HTML stránky - měřítko obsahu se nastaví na 1 a emailDetail se překreslí
         */
        @JavascriptInterface
        fun onPageScaled(scale: String) {
            // Resets bodyScale to 1 and then posts a relayout of emailDetail to the main thread.
            bodyScale = 1f
            viewBinding?.apply {
                emailDetail.post {
                    viewBinding?.emailDetail?.let {
                        it.invalidate()
                        it.requestLayout()
                    }
                }
            }
        }

        /**
         * Metoda zajišťující zachytávání požadavků na HTML obsah
         */
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            // The interceptor gets the first chance, with the cookie. A null answer falls back to
            // the default loading.
            return webViewImageRequestInterceptor.shouldInterceptRequest(view, request, isolatedCookie)
                ?: super.shouldInterceptRequest(view, request)
        }

        /**
         * Metoda zakazující webview přejít na jinou URL
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning true cancels every navigation, so the editor page is never replaced by a
            // followed link.
            return true
        }

        /**
         * Metoda volaná z JavaScriptu po načtení stránky (onload)
         */
        @JavascriptInterface
        fun webContentLoaded() {
            // Both load events lead to the same handler; the first one sets pageLoaded, and the
            // later one applies the sizes again.
            onContentLoaded()
        }

        /**
         * Metoda volaná z JavaScriptu po události DOMContentLoaded
         */
        @JavascriptInterface
        fun domContentLoaded() {
            onContentLoaded()
        }

        /**
         * Metoda volaná po načtení HTML obsahu - nastaví odsazení stránky a minimální výšku editoru
         */
        private fun onContentLoaded() {
            // This is where sizes measured before the page loaded are first applied, because every
            // earlier update was skipped. It runs on the main thread and only while a WebView is
            // still bound.
            viewBinding?.let { binding ->
                binding.root.post {
                    if (viewBinding?.webView != null) {
                        pageLoaded = true

                        if (headerHeight > 0) {
                            updateWebViewPadding(headerHeight)
                        }

                        if (editorHeight > 0) {
                            updateEditorMinHeight(editorHeight)
                        }
                    }
                }
            }
        }
    }

    /**
     * BASE_URL is the base URL for the generated editor page, AUTOSAVE_PERIOD is the timer
     * interval, and MAX_MESSAGE_LENGTH is the preview length cap in characters.
     */
    companion object {
        private const val BASE_URL = "https://email.example"


        /** Perioda autosavu */
        private val AUTOSAVE_PERIOD = 15.seconds

        /** Maximální délka náhledu zprávy */
        private const val MAX_MESSAGE_LENGTH: Int = 160
    }
}
