/*
 * Shows one email's detail screen: it follows the view model's flows and renders the message body
 * inside a WebView as an HTML page built on the device, with a header and an attachment list
 * placed around it. A state emission runs through onMessageChanged, onBodyChanged and showBody to
 * setEmailBody, which loads the page. The page's scripts call back into EmailWebViewClient, and
 * those callbacks run scaleWebViewPage and updateWebViewPadding. The injected script sets a zoom
 * and padding, then reports the body height through onNewContentHeight, which sizes the container
 * and fades the WebView in. The WebView callbacks, the layout listener and the flows all share the
 * cached sizes and the flags pageLoaded, isReadyToShowBody and shouldShowBodyAfterRelayout.
 */
package cz.obrirel.emailclient.emaildetail.view

import android.animation.Animator
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.SpannableString
import android.text.TextUtils
import android.text.util.Linkify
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
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.databinding.FragmentEmaildetailBinding
import cz.obrirel.emailclient.databinding.LayoutLabelBinding
import cz.obrirel.emailclient.databinding.ListAttachmentBinding
import cz.obrirel.emailclient.emaildetail.data.LoadingState
import cz.obrirel.emailclient.emaildetail.data.MessageModel
import cz.obrirel.emailclient.emaildetail.viewmodel.AttachmentModel
import cz.obrirel.emailclient.emaildetail.viewmodel.IEmailDetailViewModel
import cz.obrirel.emailclient.emaildetail.viewmodel.LabelViewModel
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.kexts.addCustomMenuItems
import cz.obrirel.emailclient.kexts.colorToHex
import cz.obrirel.emailclient.kexts.fontScale
import cz.obrirel.emailclient.kexts.getThemeColor
import cz.obrirel.emailclient.kexts.items
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.messageui.IMessageActions
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.uiflow.web.IWebUrlOpener
import cz.obrirel.emailclient.webview.WebViewImageRequestInterceptor
import cz.obrirel.emailclient.widget.ViewScrollListener
import cz.obrirel.kommons.kexts.animAlpha
import cz.obrirel.kommons.kexts.logD
import cz.obrirel.kommons.kexts.onEnd
import cz.obrirel.kommons.kexts.setVisible
import cz.obrirel.kommons.mvvm.DataBindingView
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Also acts as the ILabelViewActions for every label chip inflated in showLabels, so removing a
 * chip comes back through removeLabel.
 */
class EmailDetailView(
    private val messageActions: IMessageActions,
    private val urlOpener: IWebUrlOpener,
    private val scrollListenerProperty: AppScrollListenerProperty,
    private val menuClickListenerProperty: MenuItemClickListenerProperty,
    private val insets: SystemBarsWindowInsets,
    private val themeManager: IThemeManager,
    private val webViewImageRequestInterceptor: WebViewImageRequestInterceptor,
) : DataBindingView<IEmailDetailViewModel, FragmentEmaildetailBinding, IEmailDetailViewActions>(
    R.layout.fragment_emaildetail
), IEmailDetailView, ILabelViewActions {

    /**
     * Last body requested, including null. onBodyChanged compares against it to skip reloading
     * identical content, and the deferred layout path and the reconnect path load it again.
     */
    private var body: EmailDetailView.Companion.BodyModel? = null
    /**
     * Last attachment list shown; showAttachments compares against it to avoid inflating the same
     * rows again.
     */
    private var attachments: List<AttachmentModel>? = null
    /**
     * Non-null only while a fade-in runs. showWebView uses it to avoid starting a second
     * animation, and hideWebView cancels it.
     */
    private var webViewAnimator: Animator? = null
    override val scrollViewId: EmailAppView = EmailAppView.EmailDetail
    /**
     * A flow of menu item lists keyed by screen; onBind picks this screen's list through
     * scrollViewId.
     */
    private val customToolbarMenuItems = EmailClientApplication.configuration.toolbarMenuItems
    private var emailWebViewClient: EmailWebViewClient? = null
    /**
     * Pixels per dp from the display metrics, set in createView; pixel sizes are divided by it
     * before they are written into page script.
     */
    private var densityScale: Float = 1.0f
    /**
     * Page zoom reported by onPageScaled, used to scale the reported body height; stays 1 until
     * the page reports a value.
     */
    private var bodyScale: Float = 1.0f
    /**
     * Header and attachment list heights in pixels, cached by the global layout listener so
     * padding is only pushed again when one of them changes.
     */
    private var headerHeight: Int = 0
    private var attachmentListHeight: Int = 0
    /**
     * Set by the first global layout pass; until then showBody only records the body and raises
     * shouldShowBodyAfterRelayout.
     */
    private var isReadyToShowBody: Boolean = false
    private var shouldShowBodyAfterRelayout: Boolean = false
    /**
     * Becomes true only from the page's load callbacks; updateWebViewPadding returns early while
     * it is false, because the padding script needs the page body.
     */
    private var pageLoaded: Boolean = false
    /**
     * Raised whenever connectivity is lost, so the next connected emission loads the current body
     * once more.
     */
    private var offlineReloadPending: Boolean = false

    companion object {
        /**
         * Data class equality (same text and same isRich) is what lets onBodyChanged skip an
         * unchanged body.
         */
        data class BodyModel(val body: String, val isRich: Boolean)
    }

    inner class EmailWebViewClient : WebViewClient() {

        /**
         * Holds "ds=" plus the access token, set by setDsCookie and passed with every intercepted
         * request; it stays empty until the first token emission.
         */
        var isolatedCookie: String = ""

        @JavascriptInterface
        fun log(msg: String) {
            logD("EmailDetail:JavaScript $msg")
        }

        @JavascriptInterface
        fun webContentLoaded() {
            viewBinding?.root?.post {
                if (viewBinding?.webView != null) {
                    pageLoaded = true
                    scaleWebViewPage()
                    if (headerHeight > 0) updateWebViewPadding(headerHeight, attachmentListHeight)
                }
            }
        }

        @JavascriptInterface
        fun onNewContentHeight(emailBodyHeight: Float) {
            viewBinding?.root?.post {
                val binding = viewBinding ?: return@post
                val height = (bodyScale * emailBodyHeight).toInt()

                showWebView()
                binding.emailDetail.contentHeight = height
                binding.emailDetail.updateBottomContainerOffset()

                binding.emailDetailAttachments.visibility = View.VISIBLE
            }
        }

        @JavascriptInterface
        fun onPageScaled(scale: String) {
            val bodyScale = try {
                scale.toFloat()
            } catch (e: NumberFormatException) {
                1.0f
            }
            this@EmailDetailView.bodyScale = bodyScale
            // Invalidates and relayouts the container on the view thread so it measures again with
            // the new scale.
            viewBinding?.emailDetail?.post {
                viewBinding?.emailDetail?.run {
                    invalidate()
                    requestLayout()
                }
            }
        }

        @JavascriptInterface
        fun domContentLoaded() {
            viewBinding?.root?.post {
                if (viewBinding?.webView != null) {
                    pageLoaded = true
                    scaleWebViewPage()
                    if (headerHeight > 0) updateWebViewPadding(headerHeight, attachmentListHeight)
                }
            }
        }

        /**
         * Rescales and pads again once loading ends; the padding call does nothing until one of
         * the page callbacks has set pageLoaded.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            scaleWebViewPage()
            if (headerHeight > 0) updateWebViewPadding(headerHeight, attachmentListHeight)
        }

        /**
         * Runs for each loaded resource, such as an image. Zoom is only computed while the body
         * has none, so later calls mainly report the zoom again and pad the page again, which
         * re-sends the body height.
         */
        override fun onLoadResource(view: WebView, url: String) {
            super.onLoadResource(view, url)
            scaleWebViewPage()
            if (headerHeight > 0) updateWebViewPadding(headerHeight, attachmentListHeight)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            var uri = Uri.parse(url)
            if (uri.scheme == null) uri = Uri.parse("http://$url")

            if (uri.scheme?.startsWith("file") == false) {
                return try {
                    urlOpener.openWebUrl(uri.toString())
                    true
                } catch (e: Exception) {
                    ErrorLogger.logException(e)
                    true
                }
            } else {
                ErrorLogger.logException(Exception("Scheme is null or file for url: $url"))
            }
            return true
        }

        /**
         * Offers each request to the image interceptor along with the cookie; a null result falls
         * back to default loading.
         */
        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? =
            webViewImageRequestInterceptor.shouldInterceptRequest(view, request, isolatedCookie)
                ?: super.shouldInterceptRequest(view, request)
    }

    override fun createView(
        inflater: LayoutInflater,
        viewLifecycleOwner: LifecycleOwner,
        parent: ViewGroup?,
        viewState: Bundle?
    ): View {

        val view = super.createView(inflater, viewLifecycleOwner, parent, viewState)

        val ctx = inflater.context
        // Cached for the pixel-to-CSS-pixel conversions in the page scripts.
        densityScale = ctx.resources.displayMetrics.density

        viewBinding?.run {
            toolbar.setNavigationOnClickListener {
                EmailStats.logMessageDetailBackClick()
                this@EmailDetailView.viewActions?.back()
            }

            toolbar.setOnMenuItemClickListener { true }

            webView.overScrollMode = View.OVER_SCROLL_NEVER
            webView.settings.apply {
                setSupportZoom(true)
                builtInZoomControls = true
                defaultTextEncodingName = "utf-8"
                // Follows the system font scale; for example, a font scale of 1.15 gives textZoom
                // 115.
                textZoom =
                    (ctx.fontScale * 100).roundToInt()
                javaScriptEnabled = true
                useWideViewPort = true
                displayZoomControls = false
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

                // Darkening is applied only in a dark theme, and each setting only where the
                // installed WebView supports the feature.
                if (themeManager.getTheme(ctx).isDark) {
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                        WebSettingsCompat.setForceDark(this, WebSettingsCompat.FORCE_DARK_ON)
                    }
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(this, true)
                    }
                }
            }

            // The same client is registered as the page's JavaScript interface; the name passed
            // here is what the generated HTML and the injected scripts call.
            emailWebViewClient = EmailWebViewClient().also {
                webView.webViewClient = it
                webView.addJavascriptInterface(it, "SznEmail")
            }

            // Returning false leaves every touch to the WebView's own handling.
            webView.setOnTouchListener { _, _ -> false }
            webView.setOnLongClickListener {
                val hitTestResult = webView.hitTestResult
                // A plain link's URL comes straight from the hit test; image links need the
                // focus-node lookup below.
                val url = when (hitTestResult.type) {
                    WebView.HitTestResult.SRC_ANCHOR_TYPE -> hitTestResult.extra
                    WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                        // The link target of an image link is only available through the focus node.
                        val message = Handler(webView.handler.looper).obtainMessage()
                        webView.requestFocusNodeHref(message)
                        message.data.getString("url")
                    }
                    else -> null
                }
                // With no URL the listener returns false, so the default long-press behaviour
                // still runs.
                url?.let { this@EmailDetailView.viewActions?.handleUrlLongClick(it) } ?: false
            }

            emailDetail.stealTouch = true
            // Runs after every layout pass. It pushes new padding only when the header or
            // attachment height changed. It also releases a body that showBody deferred, waiting
            // for the next draw so the page loads after layout has settled.
            emailDetail.viewTreeObserver.addOnGlobalLayoutListener {
                val newHeaderHeight = emailDetail.getHeaderHeight()
                val newAttachmentListHeight = emailDetailAttachments.height
                if (newHeaderHeight != headerHeight || attachmentListHeight != newAttachmentListHeight) {
                    headerHeight = newHeaderHeight
                    attachmentListHeight = newAttachmentListHeight
                    updateWebViewPadding(newHeaderHeight, newAttachmentListHeight)
                }
                isReadyToShowBody = true
                if (shouldShowBodyAfterRelayout) {
                    shouldShowBodyAfterRelayout = false
                    viewBinding?.root?.doOnPreDraw { showBody(body) }
                }
            }

            emailDetail.scrollListener =
                ViewScrollListener(
                    scrollViewId,
                    scrollListenerProperty
                )

            // Starts collapsed; the toggle keeps null as null through expanded?.not().
            expanded = false
            moreButton.setOnClickListener { expanded = expanded?.not() }

            setSystemBarInsets(insets)

            // This listener replaces the one set above, so toolbar items are handled by
            // editMessage.
            toolbar.setOnMenuItemClickListener { item ->
                editMessage(item)
                true
            }
        }

        return view
    }

    override fun propagateScrollState() {
        viewBinding?.emailDetail?.propagateScrollState()
    }

    /**
     * Returns Unit when no view model is bound.
     */
    override fun removeLabel(labelViewModel: LabelViewModel) =
        viewModel?.removeLabel(labelViewModel.label) ?: Unit

    private fun addLabel(label: NLabel) {
        viewModel?.addLabel(label)
    }

    private fun setMessageRead(read: Boolean) {
        viewModel?.setMessageRead(read)
    }

    private fun editMessage(item: MenuItem) {
        // Every action needs a known inbox, so clicks do nothing until the view model has one;
        // reply, reply all and forward also need the current message.
        viewModel?.inbox?.value?.let { inbox ->
            when (item.itemId) {
                R.id.menu_trash -> onTrashMessageClicked()
                R.id.menu_reply -> viewModel?.message?.let {
                    EmailStats.logMessageDetailReplyClick()
                    viewActions?.reply(inbox, it)
                }
                R.id.menu_reply_all -> viewModel?.message?.let {
                    EmailStats.logMessageDetailReplyAllClick()
                    viewActions?.replyAll(inbox, it)
                }
                R.id.menu_forward -> viewModel?.message?.let {
                    EmailStats.logMessageDetailForwardClick()
                    viewActions?.forward(inbox, it)
                }
                R.id.menu_move -> {
                    EmailStats.logMessageDetailMoveClick()
                    // The folder picker receives the current folder id. When a folder is picked,
                    // the message is moved and the screen closes.
                    viewActions?.selectFolder(viewModel?.message?.folderId) {
                        viewModel?.moveTo(it)
                        viewActions?.back()
                    }
                }
                R.id.menu_label -> {
                    EmailStats.logMessageDetailLabelClick()
                    // The label picker gets the current read state and two callbacks: one adds a
                    // chosen label, the other changes the read flag.
                    viewActions?.selectLabel(viewModel?.message?.isRead, { label ->
                        addLabel(label)
                    }, { isRead ->
                        setMessageRead(isRead)
                    })
                }
                R.id.menu_is_spam -> onSetMessageAsSpamClicked(true)
                R.id.menu_is_not_spam -> onSetMessageAsSpamClicked(false)
            }
        }
    }

    /**
     * A message already in the trash needs a confirmation for one message before the action; any
     * other message is handled at once. Both paths close the screen.
     */
    private fun onTrashMessageClicked() {
        viewModel?.message?.let { message ->
            EmailStats.logMessageDetailDeleteClick()
            val trashMessageAndGoBack = {
                viewModel?.moveMessageToTrashOrDelete()
                viewActions?.back()
            }
            if (message.isInTrash) {
                messageActions.confirmDelete(1) {
                    trashMessageAndGoBack()
                }
            } else {
                trashMessageAndGoBack()
            }
        }
    }

    private fun onSetMessageAsSpamClicked(spam: Boolean) {
        // Needs both a view model and an inbox. The spam flag changes only after confirmSpamChange
        // runs its callback.
        viewModel?.let { viewModel ->
            viewModel.inbox.value?.let { inbox ->
                if (spam) EmailStats.logMessageDetailSpamClick() else EmailStats.logMessageDetailNotSpamClick()
                messageActions.confirmSpamChange(inbox, spam) {
                    viewModel.setMessageAsSpam(spam)
                }
            }
        }
    }

    override fun onBind(
        viewModel: IEmailDetailViewModel,
        viewActions: IEmailDetailViewActions?,
        lifecycleOwner: LifecycleOwner
    ) {
        // Every bind starts with the WebView hidden and clears the cached body and attachments, so
        // the first emission is not skipped by the equality checks. The four flows are collected
        // in the owner's lifecycleScope and stop with it.
        super.onBind(viewModel, viewActions, lifecycleOwner)

        hideWebView()

        body = null
        attachments = null

        viewModel.accessToken.onEach {
            setDsCookie(it)
        }.launchIn(lifecycleOwner.lifecycleScope)

        // An emission without a message only updates the progress indicator.
        viewModel.state.onEach {
            it.message?.let { message -> onMessageChanged(message) }
            onLoadingStateChanged(it.loadingState)
        }.launchIn(lifecycleOwner.lifecycleScope)

        customToolbarMenuItems.onEach {
            // The toolbar is rebuilt on every emission of the menu map.
            inflateToolbarMenu(it[scrollViewId])
        }.launchIn(lifecycleOwner.lifecycleScope)

        viewModel.isConnectedToInternet.onEach {
            onConnectivityChanged(it)
        }.launchIn(lifecycleOwner.lifecycleScope)
    }

    private fun setDsCookie(it: String) {
        // For example, token "abc" becomes the cookie "ds=abc".
        val cookie = "ds=${it}"
        emailWebViewClient?.isolatedCookie = cookie
    }

    private fun onMessageChanged(it: MessageModel) {
        onBodyChanged(EmailDetailView.Companion.BodyModel(it.body, it.isRich))
        showAttachments(it.attachments)
        showLabels(it.labels)
        showIsSpam(it.isSpam)
    }

    private fun onConnectivityChanged(isConnected: Boolean) {
        // Only a reconnect that follows a loss loads the body again; repeated connected emissions
        // do nothing.
        if (isConnected) {
            if (offlineReloadPending) {
                offlineReloadPending = false
                showBody(body)
            }
        } else {
            offlineReloadPending = true
        }
    }

    private fun onLoadingStateChanged(it: LoadingState) {
        // The progress view is shown only while loading is in progress.
        viewBinding?.emailDetailProgress?.setVisible(it is LoadingState.InProgress)
    }

    private fun onBodyChanged(body: EmailDetailView.Companion.BodyModel) {
        if (this.body == body) return
        showBody(body)
    }

    private fun hideWebView() {
        // Stops any running fade so the view stays hidden until onNewContentHeight calls
        // showWebView.
        webViewAnimator?.cancel()
        viewBinding?.webView?.run {
            visibility = View.INVISIBLE
            alpha = 0.0f
        }
    }

    private fun showWebView() {
        // onNewContentHeight can call this repeatedly, so a running fade is left alone.
        if (webViewAnimator != null) {
            return
        }
        val wv = viewBinding?.webView ?: return

        wv.visibility = View.VISIBLE
        // Fades over 200 ms from the current alpha rather than from 0, so a partly visible view
        // continues smoothly.
        val animator = wv.animAlpha(wv.alpha, 1f).apply {
            duration = 200
        }
        webViewAnimator = animator
        animator.onEnd {
            webViewAnimator = null
        }.start()
    }

    /**
     * Clears the menu, adds the custom items first, then inflates the screen's menu. Spam
     * visibility is applied again because inflating brings the items back in their default state.
     */
    private fun inflateToolbarMenu(customMenuItems: List<cz.obrirel.emailclient.menu.data.MenuItem>?) {
        val binding = this.viewBinding ?: return
        val toolbar = binding.toolbar ?: return
        toolbar.menu.clear()
        customMenuItems?.let { toolbar.addCustomMenuItems(it, menuClickListenerProperty) }
        toolbar.inflateMenu(R.menu.menu_email_detail)
        showIsSpam(viewModel?.state?.value?.message?.isSpam)
    }

    private fun showIsSpam(isSpam: Boolean?) {
        viewBinding?.toolbar?.run {
            // A null flag counts as not spam, so only the "mark as spam" item shows.
            menu.findItem(R.id.menu_is_spam)?.isVisible = isSpam != true
            menu.findItem(R.id.menu_is_not_spam)?.isVisible = isSpam == true
        }
    }

    private fun showLabels(labels: List<LabelViewModel>?) {
        val binding = this.viewBinding ?: return
        val inflater = LayoutInflater.from(binding.root.context)
        // Chips are rebuilt on every call; null or empty labels leave the container empty.
        binding.labels.removeAllViews()
        labels?.forEach { label ->
            LayoutLabelBinding.inflate(inflater, binding.labels, true).also {
                it.viewModel = label
                it.viewActions = this@EmailDetailView
            }
        }
    }

    private fun showAttachments(attachments: List<AttachmentModel>?) {
        // The cache is updated before the binding checks, so a list that arrives while there is no
        // binding counts as shown.
        if (this.attachments == attachments) return
        this.attachments = attachments
        val binding = this.viewBinding ?: return
        val attachmentsLayout = binding.emailDetailAttachments ?: return
        val emailBodyLayout = binding.emailDetail ?: return
        // The list stays hidden until a body height exists. INVISIBLE keeps its measured height,
        // so the layout listener can still use it for the bottom padding.
        if (emailBodyLayout.contentHeight <= 0) {
            attachmentsLayout.visibility = View.INVISIBLE
        }
        val inflater = LayoutInflater.from(attachmentsLayout.context)
        attachmentsLayout.removeAllViews()
        // The row and its open button both open the attachment together with the message's full
        // attachment list; the download button only downloads.
        attachments?.forEach { model ->
            ListAttachmentBinding.inflate(inflater, attachmentsLayout, true).also {
                it.viewModel = model
                it.downloadButton.setOnClickListener {
                    viewActions?.downloadAttachment(model.attachment)
                }
                it.root.setOnClickListener {
                    viewModel?.message?.let { message ->
                        viewActions?.openAttachment(model.attachment, message.attachments.items)
                    }
                }
                it.openAttachmentButton.setOnClickListener {
                    viewModel?.message?.let { message ->
                        viewActions?.openAttachment(model.attachment, message.attachments.items)
                    }
                }
            }
        }
    }

    private fun showBody(parsedBody: EmailDetailView.Companion.BodyModel?) {
        // A null body clears the page immediately with empty plain text, even before layout. A
        // real body waits for the first layout pass.
        body = parsedBody
        if (parsedBody != null) {
            if (isReadyToShowBody) {
                setEmailBody(parsedBody.body, parsedBody.isRich)
            } else {
                shouldShowBodyAfterRelayout = true
            }
        } else {
            setEmailBody("", false)
        }
    }

    private fun setEmailBody(bodyText: String, isRich: Boolean) {
        val binding = this.viewBinding
        if (binding == null) return

        // The header height is refreshed here so the padding can be applied once the new page
        // loads.
        headerHeight = binding.emailDetail.getHeaderHeight()

        var message = bodyText

        if (!isRich) {
            // Plain text is HTML-escaped, line breaks become <br />, links are detected on the
            // resulting spans, and the whole thing is turned back into HTML. For example, "1 <
            // 2\nhi" becomes "1 &lt; 2<br />hi" before it is parsed.
            val bodyWithLinebreaks = TextUtils.htmlEncode(bodyText).replace("\n\r", "<br />").replace("\n", "<br />")
            val html = Html.fromHtml(bodyWithLinebreaks, Html.FROM_HTML_MODE_LEGACY)
            val spannable = SpannableString(html)
            Linkify.addLinks(
                spannable,
                Linkify.ALL
            )
            message = Html.toHtml(spannable, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)
        }

        val originalText = binding.root.context.getString(R.string.emailclient_message_original)
        // Each <blockquote> gets a first paragraph with the localized label followed by a colon.
        message = message.replace(
            "<blockquote>",
            "<blockquote><p>${originalText}:</p>",
        )

        val ctx = binding.root.context
        val linkColor = colorToHex(ctx.getThemeColor(R.attr.textButtonColor))

        // Plain text takes its text and background colors from the theme; rich HTML keeps its own
        // colors.
        val backgroundColor = if (!isRich) {
            val nonRichBackgroundColor = binding.root.context.getThemeColor(R.attr.contentBackground)
            val nonRichTextColor = binding.root.context.getThemeColor(R.attr.primaryTextColor)

            "color: ${colorToHex(nonRichTextColor)};background-color: ${colorToHex(nonRichBackgroundColor)};"
        } else {
            ""
        }

        // The page loads local asset scripts, wraps the message in the emailBody div that the
        // padding script measures, and calls back on both DOMContentLoaded and onload.
        val html =
            """
      <!DOCTYPE html><html>  
      <head>
        <meta http-equiv="content-type" content="text/html; charset=UTF-8">
        <meta id="viewport" name="viewport" content="width=device-width,minimum-scale=1.0">
        <script src=file:///android_asset/jak.js type=text/javascript></script>
        <script src=file:///android_asset/links.js type=text/javascript></script>
        <script src=file:///android_asset/colorizeQuotes.js type=text/javascript></script>
        <style>
          body {
            $backgroundColor
            /* These are technically the same, but use both */
            overflow-wrap: break-word;
            word-wrap: break-word;
            -ms-word-break: break-all;
            
            /* This is the dangerous one in WebKit, as it breaks things wherever */
            word-break: break-all;
            
            /* Instead use this non-standard one: */
            word-break: break-word;
            
            /* Adds a hyphen where the word breaks, if supported (No Blink) */
            -ms-hyphens: auto;
            -moz-hyphens: auto;
            -webkit-hyphens: auto;
            hyphens: auto;
          }
          
          body pre {
            white-space: pre-wrap;
          }
          
          a {color:${linkColor};}
        </style>
        <link rel="stylesheet" href=file:///android_asset/skin-0.css>
        <script>document.addEventListener('DOMContentLoaded', () => {SznEmail.domContentLoaded()});</script>
      </head>
      
      <body onload="SznEmail.webContentLoaded()">
        <div id="emailBody">${message}</div>
      
        <script>
          let node = document.getElementById('emailBody');
          colorizeQuotes(node);
          findLinks(node);
        </script>
      </body>
      </html>
      """
                .trimIndent()
        val webView = binding.webView
        // loadDataWithBaseURL gives the page an https origin, so relative references resolve
        // against that base.
        webView.loadDataWithBaseURL("https://mail.example", html, "text/html", "UTF-8", null)
        webView.settings.builtInZoomControls = html.isNotEmpty()
    }

    private fun scaleWebViewPage() {
        // The available width is converted to CSS pixels. Zoom is computed only when the body has
        // no zoom yet, and only ever shrinks the page: a width of 1080 px at density 2.75 gives
        // (1070 / 2.75) = 389, so a 600-wide body gets zoom about 0.648 and a narrower body gets
        // 1. The script always reports the zoom back through onPageScaled.
        val webView = viewBinding?.webView ?: return
        val screenWidth = ((webView.width - 10) / densityScale).toInt()
        val js = """
    javascript:
    var scale = 0;
    var screenWidth = %d;
    var oldZoom = document.body.style.zoom;
    if (oldZoom == 0) {
        scale = screenWidth/document.body.scrollWidth;
        
        if (scale < 1) {document.body.style.zoom = scale;} else {document.body.style.zoom = 1;}
    }
    
    SznEmail.onPageScaled(document.body.style.zoom);
  """.format(screenWidth)
        // A javascript: URL runs the script in the page that is already loaded.
        webView.loadUrl(js)
        webView.requestLayout()
    }

    private fun updateWebViewPadding(top: Int, bottom: Int): Unit {
        // The header and attachment heights become CSS pixels and are then divided by the page
        // zoom, so the padding keeps its on-screen size after zooming: 330 px at density 2.75
        // gives 120, and at zoom 0.5 that is 240. The script then reports the emailBody height,
        // which leads to onNewContentHeight.
        if (!pageLoaded) {
            return
        }

        // Integer truncation can lose up to one CSS pixel of padding on each side.
        val topDPI = (top / densityScale).toInt()
        val bottomDPI = (bottom / densityScale).toInt()

        val webView = viewBinding?.webView
        if (webView == null) return

        val js = """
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
  """.format(topDPI, bottomDPI)
        webView.loadUrl(js)
        webView.requestLayout()
    }
}
