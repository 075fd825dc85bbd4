/*
 * Connects activity-level events to the browser panel fragment and the shared panel view model: QR
 * scan results, key releases, storage permission results, login state, full-screen video and sync
 * merge notifications. onCreate runs content checks, may close saved panels, observes full-screen
 * and user state, creates the speed navigation view model and registers a sync merge listener,
 * which onDestroy unregisters. A scanned URL or query loads into the current panel when the
 * browser module is showing. Otherwise it goes through flowHandler.openBrowser with a new-panel
 * intent. The panel fragment is found by tag on each access, so it can be null, and every call on
 * it uses a safe call.
 */
package cz.obrirel.sbrowser.panels.refaktor

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.PodcastActivity
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.extentions.launchWhenResumed
import cz.obrirel.sbrowser.helper.AppReference
import cz.obrirel.sbrowser.helper.IntentCreator
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.icc.Icc
import cz.obrirel.sbrowser.icc.IccApplication
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.panels.fragment.ExternalLinkChecker
import cz.obrirel.sbrowser.panels.refaktor.intent.BrowserIntentHandler
import cz.obrirel.sbrowser.panels.refaktor.intent.IBrowserIntentHandler
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserActionListener
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.qr.QrActivity
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.SpeedNavigationViewModel
import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager
import cz.obrirel.sbrowser.user.UserProvider

abstract class BrowserActivity : PodcastActivity() {

    /**
     * Calls PanelViewModel.obtain on every access instead of caching the result in a field.
     */
    private val panelViewModel
        get() = PanelViewModel.obtain(this)

    /**
     * Null when no fragment holds the tag or when the fragment is not a PanelFragment.
     */
    val panelFragment: PanelFragment?
        get() = supportFragmentManager.findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG)
                as? PanelFragment

    //region [Lifecycle]

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result of the QR scanner
        if (requestCode == 2000) {
            // Any other result code, or a result without the expected extras, does nothing here;
            // super is still called at the end.
            when (resultCode) {
                QrActivity.RESULT_URL -> {
                    if (data != null && data.hasExtra("url")) {
                        Analytics.logEvent(AnalyticsEvent.QR_SCANNED_SUCCESS.addParam("intent", "url"))
                        data.getStringExtra("url")?.let { url ->
                            val externalLinkResult = ExternalLinkChecker(this)
                                    .checkExternalLink(url, false)
                            // If the checker returns an intent, that intent is started and the URL
                            // is not loaded in the browser.
                            val intent = externalLinkResult?.intent
                            if (intent != null) {
                                startActivity(intent)
                            } else {
                                if (navigationManager.currentAppComponent.value == AppModule.BROWSER) {
                                    // The fragment is looked up again inside the block rather than
                                    // captured, so the load goes to whichever fragment holds the
                                    // tag when the block runs, and is skipped if there is none.
                                    panelFragment?.launchWhenResumed {
                                        panelFragment?.flowHandler?.loadUrl(url, typed = false)
                                    }
                                } else {
                                    val intentAppHandler = flowHandler
                                    intentAppHandler.openBrowser(IBrowserIntentHandler.createLoadUrlInNewPanelIntent(this, url))
                                }
                            }
                        }
                    }
                }
                QrActivity.RESULT_GEO -> {
                    if (data != null && data.hasExtra("mapy_lat") && data.hasExtra("mapy_lng")) {
                        Analytics.logEvent(AnalyticsEvent.QR_SCANNED_SUCCESS.addParam("intent", "mapy"))
                        // Both extras are checked above, so the 0.0 default applies only if an
                        // extra holds a value that is not a double.
                        val lat = data.getDoubleExtra("mapy_lat", 0.0)
                        val lng = data.getDoubleExtra("mapy_lng", 0.0)
                        // Longitude goes into x and latitude into y, with zoom fixed at 19. For
                        // example, lat 50.08 and lng 14.42 give x=14.42&y=50.08.
                        val url = "https://mapy.com/zakladni?x=$lng&y=$lat&z=19"
                        val bundle = IntentCreator.createBundleForMapy(IntentCreator.MapyAction.GEO, url)
                        AppReference.SEZNAM_MAPY.launch(this, bundle)

                    }
                }
                QrActivity.RESULT_QUERY -> {
                    if (data != null && data.hasExtra("query")) {
                        Analytics.logEvent(AnalyticsEvent.QR_SCANNED_SUCCESS.addParam("intent", "search"))
                        // The query can still be null; both branches below replace null with an
                        // empty string.
                        val query = data.getStringExtra("query")

                        if (navigationManager.currentAppComponent.value == AppModule.BROWSER) {
                            panelFragment?.launchWhenResumed {
                                val url = BrowserActionListener.getSearchUrl(query ?: "", sourceId = null)
                                panelFragment?.flowHandler?.loadUrl(url, typed = false)
                            }
                        } else {
                            val intentAppHandler = flowHandler
                            intentAppHandler.openBrowser(IBrowserIntentHandler.createLoadUrlOrQueryInNewPanelIntent(this, query ?: ""))
                        }
                    }
                }
            }
        }

        // Runs for every request code, including 2000, after the scan result has been handled.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These checks run on every activity creation, including recreation after a configuration
        // change.
        Utils.checkHistorySize()
        Utils.checkFavoritesContent(this)
        if (config.isPornDetectionEnabled) {
            Utils.checkPanelsContent()
        }
        // When saving panels is turned off, the panels left from earlier are closed at startup.
        if (!config.isSavePanelsEnabled) {
            panelViewModel.closePanels(false, lifecycleScope)
        }
        // Both observers are tied to this activity's lifecycle, so they stop delivering once it is
        // destroyed.
        panelViewModel.panelStateNotifier.isFullScreenVideo.observe(this) { onFullScreenChanged(it) }
        UserProvider.getUserProvider(this).userAction.observe(this) { onLoginStateChanged(it) }
        initSpeedNavigation()
        // Must stay paired with the unregister call in onDestroy. The listener property is
        // initialised at construction, before onCreate runs, even though it is declared further
        // down.
        IccApplication.icc.register(Application.ICC_SYNCHRO_MERGE_RESULT, iccSynchroMergeListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        IccApplication.icc.unregister(Application.ICC_SYNCHRO_MERGE_RESULT, iccSynchroMergeListener)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {

        val handled = panelFragment?.onKeyUp(keyCode, event)

        // When the panel fragment reports the key as handled, this returns true and skips super;
        // a null or false result falls through to the default handling.
        return if (handled == true) true else super.onKeyUp(keyCode, event)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Checks the current permission state rather than grantResults. Once storage access is
        // granted, the activity's current intent is handled again through the fragment's intent
        // handler.
        if (requestCode == BrowserIntentHandler.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Analytics.logEvent(AnalyticsEvent.SYSTEMPERMISSIONREQUEST_STORAGE_ALLOW)
                panelFragment?.intentHandler?.handleIntent(this.intent)
                Analytics.logEvent(AnalyticsEvent.SYSTEMPERMISSIONREQUEST_STORAGE_SHOW)
            } else {
                Analytics.logEvent(AnalyticsEvent.SYSTEMPERMISSIONREQUEST_STORAGE_DENY)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Prime autofill synchronizer
        AutofillSyncManager.getInstance().sync()
    }

    //endregion

    // METHODS
    //region [Handling methods]

    private val iccSynchroMergeListener = Icc.IccListener { _, _ -> onIccSynchroMerge() }

    private fun onIccSynchroMerge() {
        panelViewModel.onLogin()
    }

    private fun onLoginStateChanged(userAction: Pair<*, *>) {
        // A null first element is taken as logout: the home page is reloaded if it is on top, and
        // the view model is told about the logout.
        if (userAction.first == null) {
            panelFragment?.reloadHpIfOnTop()
            panelViewModel.onLogout()
        } else {
            // On tablets only, a login while one of the two bundled asset pages is shown reloads
            // the current panel.
            if (isTablet()) {
                val url = panelViewModel.panelStateNotifier.url.value
                if (url == "file:///android_asset/solitaire.html" || url == "file:///android_asset/sudoku.html") {
                    reloadBrowserIfNecessary()
                }
            }
        }
    }

    private fun onFullScreenChanged(value: Boolean) {
        // The bottom bar, the window full-screen flag and hidingHandler are switched together so
        // that all three stay in step.
        if (value) {
            navigationManager.showBottomBar(false)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            navigationManager.showBottomBar(true)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        hidingHandler.setIsFullscreen(value)
    }

    private fun initSpeedNavigation() {
        val factory = SpeedNavigationViewModel.Factory()
        // The result is discarded. The call only creates the view model in this activity's store,
        // so later lookups with the same owner get the same instance.
        ViewModelProvider(this, factory)[SpeedNavigationViewModel::class.java]
    }

    private fun reloadBrowserIfNecessary() {
        // Reloads unconditionally; any condition is checked by the caller.
        panelViewModel.reload()
    }
    //endregion
}
