/*
 * Connects one BrowserView panel's WebView to the app's UI for browser-chrome events: file
 * uploads, opening and closing windows, titles and favicons, geolocation and other web
 * permissions, fullscreen video and JavaScript dialogs. A file upload starts in onShowFileChooser,
 * goes out through the launcher that is created when activityResultCaller is assigned, and comes
 * back through DownloadResultCallback to the page's stored callback. A geolocation prompt first
 * checks the stored permission records, then shows a dialog on the main thread; on allow, it runs
 * the Android runtime location permission flow before answering the page. Fullscreen playback
 * state and voice-search requests are exposed as LiveData for observers.
 */
package cz.obrirel.sbrowser.panels.refaktor

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.browser.BrowserSettings
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData3 as SingleLiveData
import cz.obrirel.sbrowser.favorites.FavoritesUtils
import cz.obrirel.sbrowser.helper.ImageAnalyzer
import cz.obrirel.sbrowser.helper.IntentUtils
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.panels.fragment.FaviconChecker
import cz.obrirel.sbrowser.panels.fragment.PermissionRequestDialog
import cz.obrirel.sbrowser.panels.refaktor.handlers.JsDialogHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.base.BaseJsDialogHandler
import cz.obrirel.sbrowser.panels.refaktor.model.PanelIconState
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView
import cz.obrirel.sbrowser.runtimepermissions.delegates.AccessFineLocationPermissionDelegate
import cz.obrirel.sbrowser.runtimepermissions.callbacks.OnResolvedRuntimePermissionCallback
import cz.obrirel.sbrowser.view.BrowserSnackbar
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps state that links paired callbacks: the page's upload callback between the chooser launch
 * and its result, and the custom view and its callback between showing and hiding fullscreen
 * content.
 */
class PanelChromeClient(val panelView: BrowserView) : WebChromeClient() {
    /**
     * Single-event LiveData that fires when the search page asks for voice search; observers see
     * it read-only through sstRequest.
     */
    private val _sstRequest = SingleLiveData<Unit>()

    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Set by onShowFileChooser and cleared once a result has been delivered, so each page request
     * is answered at most once through this field.
     */
    private var uploadMessages: ValueCallback<Array<Uri>>? = null
    private var isUploadMediaCapture: Boolean = false

    /**
     * Starts as false, so the non-null reads in onShowCustomView and onHideCustomView always find
     * a value; only those two methods change it.
     */
    private val _isFullscreenPlayback = MutableLiveData(false)

    /**
     * The custom view and its callback are kept so that onHideCustomView can remove that exact
     * view and notify the WebView.
     */
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null
    /**
     * Cached so the progress layout is inflated only on the first request.
     */
    private var videoProgressView: View? = null

    /**
     * Launcher that opens the system file chooser; it is replaced each time a non-null
     * activityResultCaller is assigned.
     */
    var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    var activityResultCaller: ActivityResultCaller? = null
        set(value) {
            value?.let {
                activityResultLauncher = createFileChooserLauncher(it, downloadResultCallback)
            }
            field = value
        }

    private fun createFileChooserLauncher(
        caller: ActivityResultCaller,
        callback: ActivityResultCallback<ActivityResult>
    ): ActivityResultLauncher<Intent> {
        return caller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            callback
        )
    }

    /**
     * Initialized at construction, before any call to the activityResultCaller setter can read it.
     */
    private val downloadResultCallback = DownloadResultCallback()

    /**
     * Defaults to BaseJsDialogHandler; if it is set to null, all three JavaScript dialog callbacks
     * fall back to the WebChromeClient defaults.
     */
    var jsDialogHandler: JsDialogHandler? = BaseJsDialogHandler()

    /**
     * Turns the chooser's activity result into the Uri array the page expects;
     * callDownloadResultCallback runs the same path for results that arrive by other means.
     */
    inner class DownloadResultCallback : ActivityResultCallback<ActivityResult> {
        override fun onActivityResult(result: ActivityResult) {
            val intent: Intent? = result.data
            val resultCode: Int = result.resultCode
            var uploadResult: Array<Uri>?

            if (uploadMessages == null) {
                // Without a pending page callback there is nowhere to deliver the result, so the
                // event is only logged as non-fatal.
                Analytics.logNonFatalException(Exception("File chooser, upload messages are null."))
                return
            }

            // Get results
            if (intent != null && resultCode == Activity.RESULT_OK) {
                var dataString: String? = intent.dataString
                var clipData: ClipData? = intent.clipData
                // A data string means a single selection and is parsed by the platform helper;
                // otherwise the clip data is read, so picking three files gives a three-Uri array,
                // and having neither gives an empty array.
                if (dataString != null) {
                    uploadResult = FileChooserParams.parseResult(resultCode, intent)
                } else {
                    val dataList = ArrayList<Uri>()
                    if (clipData != null) {
                        for (i in 0 until clipData.itemCount) {
                            val item: ClipData.Item = clipData.getItemAt(i)
                            dataList.add(item.uri)
                        }
                    }
                    uploadResult = dataList.toTypedArray()
                }
            } else {
                // A cancelled chooser or a result without an intent gives null, which the page
                // treats as nothing chosen.
                uploadResult = null
            }

            // Return result to webpage
            uploadMessages?.onReceiveValue(uploadResult)
            // Clearing the field means a stray second result takes the early return path instead
            // of answering the page twice.
            uploadMessages = null
        }
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Returning false hands the request back to the WebView's default handling.
        if (fileChooserParams == null) return false

        uploadMessage = null
        uploadMessages = filePathCallback
        isUploadMediaCapture = fileChooserParams.isCaptureEnabled
        val intent = fileChooserParams.createIntent()
        // The page's accepted types are replaced by the wildcard type, so every file type can be
        // picked; CATEGORY_OPENABLE limits the results to items that can be opened as streams.
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        if (fileChooserParams.mode == FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        // A launcher must already exist, which means activityResultCaller must have been assigned
        // before the page asks for a file.
        try {
            activityResultLauncher?.launch(intent) ?: throw IllegalStateException()
        } catch (e1: ActivityNotFoundException) {
            // File Chooser is not supported...
            Toast.makeText(
                panelView.obtainContext(),
                panelView.obtainContext().getString(R.string.application_not_found_filepicker_msg),
                Toast.LENGTH_LONG
            ).show()
            // When no app can pick files, the page is answered with null right away so it is not
            // left waiting.
            filePathCallback.onReceiveValue(null)
            uploadMessages = null
            uploadMessage = null
        }
        // Returning true tells the WebView that filePathCallback will be invoked later.
        return true
    }

    override fun onCloseWindow(window: WebView) {
        // Only a close request for this panel's own WebView closes the window, through the window
        // opener.
        if (window == panelView.webView) {
            panelView.windowOpener?.closeWindow()
        }
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // A null message is logged as an empty string.
        Log.w("CONSOLE", consoleMessage?.message() ?: "")
        return super.onConsoleMessage(consoleMessage)
    }

    /**
     * Routes an externally delivered result through the same conversion and single delivery as the
     * registered launcher.
     */
    fun callDownloadResultCallback(result: ActivityResult) {
        downloadResultCallback.onActivityResult(result)
    }

    override fun onCreateWindow(
        view: WebView, isDialog: Boolean, isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        // On WebView Chrome versions below 72, pop-ups not started by a user gesture are refused;
        // on newer versions isUserGesture is not checked here.
        if (BrowserSettings.getChromeVersion(panelView.obtainContext()) < 72) {
            if (!isUserGesture) {
                return false
            }
        }

        // The hit test supplies the type and extra data that are passed to the window opener
        // together with resultMsg; without an opener, false is returned and no window is created.
        val result = view.hitTestResult
        val type = result.type
        val data = result.extra
        return panelView.windowOpener?.openWindow(view, data, type, resultMsg) ?: false
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        // The checks run in order: the web-auth handler may take the title first, then the
        // voice-search marker, and only then is the panel title updated.
        if (panelView.webAuthHandler?.obtainWebAuthHandler?.processTitle(title, view.url) == true) {
            return
        }
        // Voice search request from the search page
        val domain = Utils.urlToDomain(panelView.safeUrl, false)
        // For example, the title sbrowser:voice_search on search.portal.example fires the
        // voice-search event and never appears as the panel title.
        if ((domain == "portal.example" || domain == "search.portal.example") &&
            title == "sbrowser:voice_search"
        ) {
            _sstRequest.call()
            return
        }
        // While an error page is shown, its title is kept and the page's title is ignored.
        if (!panelView.errorHandler.wasError()) {
            panelView.title.value = title ?: ""
        }
    }

    override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
        if (view == null || icon == null) {
            // A missing view or icon resets the panel to a fresh PanelIconState.
            panelView.icon.value = PanelIconState()
        } else {
            val isErrorIcon = panelView.errorHandler.wasError()
            // The favicon is replaced only when there is no error and FaviconChecker prefers the
            // new bitmap over the current one.
            val shouldChangeFavicon = !isErrorIcon && FaviconChecker.useNewFavicon(
                panelView.icon.value?.icon,
                icon,
            )

            if (shouldChangeFavicon) {
                // Runs only if the view has a lifecycle owner; the dominant color is computed
                // first, then work moves to the main thread because LiveData values are set there.
                view.findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope?.launch {
                    val color = ImageAnalyzer.getDominantColor(
                        icon,
                        -1
                    )

                    withContext(Dispatchers.Main) {
                        // The color is written into the current state object and read back with a
                        // fallback for when no state exists; copy then emits a new state carrying
                        // the new icon.
                        panelView.icon.value?.color = color
                        val iconColor = panelView.icon.value?.color ?: -5592406
                        FavoritesUtils.updateColorAsync(panelView.safeUrl, iconColor)
                        panelView.icon.value =
                            panelView.icon.value?.copy(
                                icon = icon,
                                invalidated = false,
                            )
                    }
                }
            }
        }
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        // Without a host activity no prompt is shown.
        val activity = activity ?: return
        val lifecycleScope = activity.lifecycleScope
        // The stored record is looked up on the IO dispatcher because it is a database query.
        lifecycleScope.launch(Dispatchers.IO) {
            var existedRequest = webPermissionRequestDAO.getByOrigin(origin)
            // A stored allowed record skips the dialog; the runtime permission flow runs again
            // only when Utils.isExpired returns true for the record's modified time and 5000L, and
            // the coroutine returns either way.
            if (existedRequest != null && existedRequest.allowed == true) {
                if (Utils.isExpired(
                        existedRequest.modifiedDate.time,
                        5000L
                    )
                ) {
                    allowGeolocationPermissionToWebPage(callback, origin)
                }
                return@launch
            }

            try {
                val currentActivity = this@PanelChromeClient.activity
                // The prompt is skipped when the activity is gone or finishing, or when this panel
                // does not have focus.
                if (currentActivity == null || currentActivity.isFinishing || !panelView.hasFocus()) {
                    return@launch
                }
                Analytics.logEvent(
                    AnalyticsEvent.WEB_PERMISSION_REQUEST_LOCATION_SHOW.addParam(
                        "domain",
                        origin
                    )
                )
                var allowMessage = panelView.obtainContext().getString(R.string.geo_api_allow_msg)
                // The origin fills the format placeholder in the localized message.
                allowMessage = String.format(allowMessage, origin)
                // The dialog is built and shown on the main thread because the coroutine runs on
                // IO.
                withContext(Dispatchers.Main) {
                    val builder = MaterialAlertDialogBuilder(panelView.obtainContext())
                        .setTitle(R.string.geo_api_allow_title)
                        .setMessage(allowMessage)
                        .setPositiveButton(R.string.allow) { d: DialogInterface?, which: Int ->
                            allowGeolocationPermissionToWebPage(callback, origin)
                            Analytics.logEvent(
                                AnalyticsEvent.WEB_PERMISSION_REQUEST_LOCATION_ALLOW.addParam(
                                    "domain",
                                    origin
                                )
                            )
                        }
                        .setNegativeButton(
                            R.string.geo_api_not_allow_label
                        ) { d: DialogInterface?, which: Int ->
                            lifecycleScope.launch(Dispatchers.IO) {
                                webPermissionRequestDAO.insert(origin, false)
                            }
                            // Denying stores a refusal record and passes retain as true, so the
                            // WebView keeps the denial for this origin.
                            callback.invoke(origin, false, true)
                            Analytics.logEvent(
                                AnalyticsEvent.WEB_PERMISSION_REQUEST_LOCATION_DENY.addParam(
                                    "domain",
                                    origin
                                )
                            )
                        }
                        .setNeutralButton(R.string.not_now) { d: DialogInterface?, which: Int ->
                            callback.invoke(origin, false, false)
                            Analytics.logEvent(
                                AnalyticsEvent.WEB_PERMISSION_REQUEST_LOCATION_NOT_NOW.addParam(
                                    "domain",
                                    origin
                                )
                            )
                        }
                        .setCancelable(false)
                    geolocationDialog = builder.create()
                    geolocationDialog?.setOnShowListener {
                        // These show and dismiss listeners keep the flag that hideDialog uses to
                        // decide whether to click Not now.
                        isGeolocationDialogShown = true
                    }
                    geolocationDialog?.setOnDismissListener {
                        isGeolocationDialogShown = false
                    }
                    geolocationDialog?.show()
                }
            } catch (e: WindowManager.BadTokenException) {
                // When the window token is gone, the request is refused without retaining it.
                callback.invoke(origin, false, false)
            }
        }
    }

    override fun onProgressChanged(view: WebView, progress: Int) {
        // Progress is passed on only once the panel knows its actual URL.
        panelView.getActualUrl().value?.let {
            panelView.progressHandler.handleLoadingProgress(it, progress)
        }
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // A second show while already fullscreen is ignored, which keeps show and hide paired.
        if (isFullscreenPlayback.value!!) {
            return
        }

        try {
            // Leftover views are cleared first; a RuntimeException from removal is ignored so the
            // new view can still be added.
            panelView.fullscreenContent.removeAllViews()
        } catch (e: RuntimeException) {
        }
        // MATCH_PARENT in both directions, filling the fullscreen container.
        panelView.fullscreenContent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        panelView.fullscreenContent.visibility = View.VISIBLE

        customView = view
        customViewCallback = callback

        // FLAG_FULLSCREEN hides the status bar while the video is fullscreen.
        activity?.window?.let { mActivity ->
            mActivity.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        super.onShowCustomView(view, callback)
        // The state is published last, after the view is in place and the window flag is set.
        _isFullscreenPlayback.value = true
    }

    override fun onHideCustomView() {
        // A hide request without a matching show is ignored.
        if (!isFullscreenPlayback.value!!) {
            return
        }

        try {
            panelView.fullscreenContent.removeView(customView)
        } catch (e: RuntimeException) {
        }
        panelView.fullscreenContent.visibility = View.INVISIBLE

        try {
            // onCustomViewHidden lets the WebView take the video back inline; a
            // NullPointerException from it is ignored so cleanup continues.
            customViewCallback?.onCustomViewHidden()
        } catch (e: NullPointerException) {
        }

        customView = null
        customViewCallback = null

        // Clearing the flag brings the status bar back.
        activity?.let {
            it.window?.let { mActivity ->
                mActivity.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
        super.onHideCustomView()
        _isFullscreenPlayback.value = false
    }

    override fun getVideoLoadingProgressView(): View? {
        videoProgressView?.let {
            return it
        }
        videoProgressView =
            LayoutInflater.from(panelView.obtainContext()).inflate(R.layout.video_loading_progress, null)
        return videoProgressView
    }

    override fun getDefaultVideoPoster(): Bitmap? {
        // A 1x1 bitmap is returned instead of the WebView's default poster; a new bitmap's pixels
        // start transparent.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    /**
     * All three JavaScript dialog callbacks follow one rule: the handler takes the dialog only
     * when view and url are non-null and handleDialog returns true; otherwise the default handling
     * applies.
     */
    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return if (view != null && url != null &&
            jsDialogHandler?.handleDialog(view, url, message, null, result, JsDialogHandler.JsDialogType.ALERT) == true
        ) {
            true
        } else {
            super.onJsAlert(view, url, message, result)
        }
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return if (view != null && url != null &&
            jsDialogHandler?.handleDialog(view, url, message, null, result, JsDialogHandler.JsDialogType.CONFIRM) == true
        ) {
            true
        } else {
            super.onJsConfirm(view, url, message, result)
        }
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        return if (view != null && url != null &&
            jsDialogHandler?.handleDialog(view, url, message, defaultValue, result, JsDialogHandler.JsDialogType.PROMPT) == true
        ) {
            true
        } else {
            super.onJsPrompt(view, url, message, defaultValue, result)
        }
    }

    /**
     * Taken from the database singleton when the client is constructed and shared by the
     * geolocation paths.
     */
    val webPermissionRequestDAO =
        BaseDatabase.getInstance().webPermissionRequestDAO()

    override fun onPermissionRequest(request: PermissionRequest) {
        // Logs the origin host and the requested resources as one string, then leaves the grant or
        // denial to PermissionRequestDialog.
        Analytics.logEvent(
            AnalyticsEvent.WEB_PERMISSION_REQUEST.addParam(
                "domain",
                request.origin.host
            ).addParam("resources", Arrays.toString(request.resources))
        )

        PermissionRequestDialog.show(panelView.obtainContext(), request)
    }

    /**
     * Holds the dialog from the latest geolocation prompt; each prompt replaces it.
     */
    private var geolocationDialog: androidx.appcompat.app.AlertDialog? = null
    private var isGeolocationDialogShown: Boolean = false

    /**
     * Does nothing when no geolocation dialog exists or it is not currently shown.
     */
    fun hideDialog() {
        geolocationDialog?.let {
            if (isGeolocationDialogShown) {
                // Dismissing from outside resolves an open geolocation dialog through the Not now
                // button, so the callback is still answered.
                it.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
            }
        }
    }

    private fun allowGeolocationPermissionToWebPage(
        callback: GeolocationPermissions.Callback,
        origin: String
    ) {
        val activity = activity ?: return

        // The delegate resolves the Android fine-location runtime permission before the page is
        // granted location.
        val permissionDelegate = AccessFineLocationPermissionDelegate()
        permissionDelegate.doWithNeededPermission(
            activity,
            object : OnResolvedRuntimePermissionCallback() {
                override fun doOnResolved() {
                    // The allow record is stored on IO; the page is answered on the WebView's
                    // handler thread, or on the main looper when the view is not attached and has
                    // no handler.
                    this@PanelChromeClient.activity?.lifecycleScope?.launch(Dispatchers.IO) {
                        webPermissionRequestDAO.insert(origin, true)
                    }
                    (panelView.webView.handler ?: Handler(Looper.getMainLooper())).post(Runnable {
                        callback.invoke(origin, true, false)
                    })
                }

                override fun doOnAllowed(grantedPermissions: List<String>, alreadyAllowed: Boolean) {
                    super.doOnAllowed(grantedPermissions, alreadyAllowed)
                    // The system allow is logged only when the permission was newly granted, not
                    // when it was already held.
                    if (!alreadyAllowed) {
                        Analytics.logEvent(
                            AnalyticsEvent.EVENT_LOCATION_SYSTEM_ALLOW_WHILE_IN_USE
                                .addParam("source", "web")
                        )
                    }
                }

                override fun doOnDenied(isDeniedForever: Boolean) {
                    super.doOnDenied(isDeniedForever)
                    // On denial, a snackbar shows for 5000 ms with an action that opens this app's
                    // system settings.
                    BrowserSnackbar.make(
                        panelView,
                        R.string.permission_access_fine_location_webview_rational,
                        5000
                    ).setAction(R.string.settings) {
                        val context = it.context
                        context.startActivity(
                            IntentUtils.generateOpenApplicationSettingsIntent(context)
                        )
                    }.show()

                    Analytics.logEvent(
                        AnalyticsEvent.EVENT_LOCATION_SYSTEM_DENY.addParam("source", "web")
                    )
                }

                // Called when the system permission prompt is about to appear, and used only for
                // analytics.
                override fun show() {
                    Analytics.logEvent(
                        AnalyticsEvent.EVENT_LOCATION_SYSTEM_SHOW.addParam("source", "web")
                    )
                }
            }
        )
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
    }

    /**
     * Read-only views of the private LiveData, so only this class changes them.
     */
    val isFullscreenPlayback: LiveData<Boolean>
        get() = _isFullscreenPlayback
    val sstRequest: LiveData<Unit>
        get() = _sstRequest

    /**
     * Resolved from the panel's context on every access, so it can be null once the panel has no
     * activity.
     */
    private val activity
        get() = panelView.obtainContext().getActivity()
}
