/*
 * Connects the podcast module to the native homepage activity, which acts as the module's auth,
 * toast, stats and browser provider. It keeps the module's signed-in user in step with the app's
 * active user. It sends the module's external actions, login requests, ad clicks and bottom-sheet
 * links into the app's flow handler. Both the module's active-screen LiveData and back stack
 * changes lead to onPodcastScreenChanged, which logs a screen view only when the podcast screen
 * name changes. podcastAuthBundle holds login return data from doLogin until the next user update
 * passes it to the module and clears it.
 */
package cz.obrirel.sbrowser

import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.sbrowser.view.BrowserSnackbar.setMargins
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import cz.obrirel.auth.SznUser
import cz.obrirel.common.media.browsing.IMediaBrowsingHandler
import cz.obrirel.common.media.controls.MediaMiniPlayer
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.request.BaseAuthRequest
import cz.obrirel.common.user.SznUserProvider
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.SznPodcastModuleScreen
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.podcast.media.AppMediaBrowsingDataProvider
import cz.obrirel.podcast.util.IPodcastAuthProvider
import cz.obrirel.podcast.util.IPodcastStatProvider
import cz.obrirel.podcast.util.IPodcastToastProvider
import cz.obrirel.podcast.util.PodcastUtil
import cz.obrirel.podcast.util.scroll.IPodcastBrowserProvider
import cz.obrirel.podcast.view.SPodcastFragment
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.nativehp.NativeHpActivity
import cz.obrirel.sbrowser.nativehp.getUserAgentValue
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.onesignal.OneSignalManager
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewGoToProperty
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewListener
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewProperty
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.BrowserSnackbar
import kotlinx.coroutines.launch
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.android.material.snackbar.Snackbar

/**
 * Subclasses decide isTablet, which turns podcast URL handling off on tablets.
 */
abstract class PodcastActivity : NativeHpActivity(), IPodcastAuthProvider, IPodcastToastProvider, IPodcastBrowserProvider {

    /**
     * Holds the last podcast screen name logged, or null when podcasts are not shown; the preview
     * listener resets it so the same screen is logged again after the preview closes.
     */
    var lastKnownPodcastScreenName: String? = null
    private val podcastStatProvider: IPodcastStatProvider = Analytics.PodcastAnalyticsHandler()

    /**
     * Only SHOW_PODCAST_FRAGMENT does anything, and only in MainActivity; withResumed delays
     * openPodcast until the activity is resumed, so the flow handler is not driven from a stopped
     * activity.
     */
    private val externalActionObserver: Observer<Pair<SznPodcastModule.PodcastExternalAction, Bundle?>> = Observer { extAction ->
        when (extAction.first) {
            SznPodcastModule.PodcastExternalAction.SHOW_PODCAST_FRAGMENT -> {
                if (this is MainActivity) {
                    // Pokud podcasty nejsou aktivní, otevřeme je v rámci flow
                    if (navigationManager.currentAppComponent.value?.tag != "SPodcastFragment") {
                        lifecycleScope.launch {
                            withResumed {
                                flowHandler.openPodcast()
                            }
                        }
                    }
                }
            }

            SznPodcastModule.PodcastExternalAction.NONE -> {}
            else -> Unit
        }
    }
    /**
     * The emitted screen is ignored; onPodcastScreenChanged reads activeScreen.value itself.
     */
    private val podcastScreenObserver = Observer<SznPodcastModuleScreen?> { onPodcastScreenChanged() }

    /**
     * Set by doLogin once it has opened the login, and consumed once by updatePodcastAuth on the
     * next active-user emission.
     */
    var podcastAuthBundle: Bundle? = null

    /**
     * Only the logout snackbar is kept here, so only it is dismissed by a touch in
     * dispatchTouchEvent; snackbars from onToastShow are not stored.
     */
    private var currentSnackbar : Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The podcasts' user provider takes its account manager when it is first made, and the media
        // service that the base class binds may make it before initPodcastModule names the app's
        // manager: named first, the podcasts' signed-in requests find the app's signed-in user.
        SznUserProvider.ACCOUNT_MANAGER_NAME = SbrowserAccountManager.SBROWSER_ACCOUNT_MANAGER_NAME
        super.onCreate(savedInstanceState)

        initPodcastModule()

        // Every emission, whether sign-in, switch or null, passes the user and any pending login
        // bundle to the module.
        UserProvider.getUserProvider(this).activeUser.observe(this) { user ->
            updatePodcastAuth(user)

            // Pro přihlášeného uživatele bez uloženého TC stringu inicializujeme CMP
            if (user != null){
                // Inside apply the receiver is the stored TC string, so isNullOrEmpty tests that
                // string, not the config.
                PersistentConfig.getInstance(this).userTcString.apply {
                    if (isNullOrEmpty()){
                        SbrowserAccountManager.getManager(this@PodcastActivity).initCmp(this@PodcastActivity, user)
                    }
                }
            }
        }

        // Only the ICC_LOGOUT_USER event is handled; other user actions pass through unchanged.
        UserProvider.getUserProvider(this).userAction.observe(this) { pair ->
            if (pair.second.event == Application.ICC_LOGOUT_USER) {
                val contentView = findViewById<View>(android.R.id.content)
                if (contentView != null) {
                    val margin = resources.getDimensionPixelOffset(R.dimen.dp16)
                    val bottom = resources.getDimensionPixelOffset(R.dimen.dp60)
                    currentSnackbar = BrowserSnackbar.make(contentView, R.string.synchro_logout_success, Snackbar.LENGTH_LONG).setMargins(left = margin, right = margin, bottom = bottom)
                    currentSnackbar?.show()
                }

                // Podcast auth is cleared with a null user and a null bundle straight away,
                // without waiting for the active-user LiveData.
                SznPodcastModule.setAuthForPodcasts(this, null, SbrowserAccountManager.SBROWSER_ACCOUNT_MANAGER_NAME, "podcasts_undefined", null, true)
            }
        }
    }

    override fun onMediaManagerReady(mediaManager: IMediaPlaybackManager) {
        super.onMediaManagerReady(mediaManager)

        // Once the media service is bound, OneSignal follows the playback too.
        mediaManager.addListener(OneSignalManager.oneSignalMediaListener)
    }

    /**
     * The pending action comes from the "action" int taken as an enum ordinal: a missing key gives
     * -1, so getOrNull returns null and the plain login without a source is opened; an ordinal
     * past the last constant does the same.
     */
    override fun doLogin(returnData: Bundle) {
        lifecycleScope.launch {
            // Necháme se zavolat až když jsme v aspoň resumed stavu
            lifecycle.withResumed {
                val action = enumValues<PodcastUtil.PendingLoginAction>().getOrNull(returnData.getInt("action", -1))

                when (action) {
                    PodcastUtil.PendingLoginAction.LIKE_ACTION -> flowHandler.openLogin("podcasts_player_like")
                    PodcastUtil.PendingLoginAction.SUBSCRIBE_ACTION -> flowHandler.openLogin("podcasts_show_subscribe")
                    PodcastUtil.PendingLoginAction.PLAYLIST_EPISODE_ACTION -> flowHandler.openLogin("podcasts_episode_playlist")
                    else -> flowHandler.openLogin()
                }
                // Stored after the login is opened, inside the resumed block, so it is waiting
                // when the signed-in user arrives in the active-user observer.
                podcastAuthBundle = returnData
            }
        }
    }

    private fun initPodcastModule() {
        // The podcasts' signed-in requests ask for the scopes the app's sign-in grants.
        BaseAuthRequest.scope = ScopeFactory.createScopesForLogin()
        // Providers are registered before updatePodcastAuth and the observers, so the module has
        // them before any auth or screen callback.
        SznPodcastModule.apply {
            setAuthProvider(this@PodcastActivity)
            setPodcastToastProvider(this@PodcastActivity)
            setStatProvider(podcastStatProvider)
            setBrowserProvider(this@PodcastActivity)
            // Uses the current user at startup; the active-user observer added later in onCreate
            // keeps it updated.
            updatePodcastAuth(UserProvider.getUserProvider(this@PodcastActivity).currentUser)
            setUserAgentForPodcasts(getUserAgentValue(this@PodcastActivity))

            // The external-action observer is removed by hand in onDestroy, while the activeScreen
            // observer is tied to this activity's lifecycle.
            addExternalActionObserver(this@PodcastActivity, externalActionObserver, true)
            activeScreen.observe(this@PodcastActivity, podcastScreenObserver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        SznPodcastModule.removeExternalActionObserver(externalActionObserver)
    }

    /**
     * Null when no fragment with the "SPodcastFragment" tag is in the support fragment manager.
     */
    val podcastFragment: SPodcastFragment?
        get() = supportFragmentManager.findFragmentByTag("SPodcastFragment") as SPodcastFragment?

    private fun updatePodcastAuth(user: SznUser?) {
        // The bundle is handed over once and then cleared, so a later user change does not replay
        // an old login action.
        SznPodcastModule.setAuthForPodcasts(this, user, SbrowserAccountManager.SBROWSER_ACCOUNT_MANAGER_NAME, "podcasts_undefined", podcastAuthBundle, true)
        podcastAuthBundle = null
    }

    override fun onToastShow(text: String, duration: Int) {
        // Anchors to the mini player only while it is visible; otherwise R.id.bottom_bar must
        // exist in the layout, or the non-null assertion throws.
        val anchorView: View = getMiniPlayerControl().takeIf { it?.visibility == View.VISIBLE } ?: findViewById<View>(R.id.bottom_bar)!!
        BrowserSnackbar.make(anchorView, text, duration).also {
            it.setAnchorView(anchorView)
            it.show()
        }
    }

    /**
     * Null when the current layout has no mini player view.
     */
    override fun getMiniPlayerControl(): MediaMiniPlayer? = findViewById(R.id.media_miniplayer)

    /**
     * origin and onlineId are not used; the module handles the notification intent with this
     * activity only.
     */
    override fun handleMediaNotificationIntent(origin: String?, onlineId: Long?) {
        SznPodcastModule.handleMediaNotificationIntent(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the module by result code, whatever its requestCode.
        SznPodcastModule.handleMediaResult(this, resultCode)
    }

    /**
     * On tablets the module is never asked and the URL is reported as UNKNOWN_URL.
     */
    override fun processPodcastUrlBlocking(url: String, startEpisodesInMaxi: Boolean) =
        if (!isTablet()) {
            SznPodcastModule.processPodcastUrlBlocking(this, url, startEpisodesInMaxi)
        } else {
            SznPodcastModule.PodcastUrlAction.UNKNOWN_URL
        }

    /**
     * Suspending form of processPodcastUrlBlocking with the same tablet rule.
     */
    suspend fun processPodcastUrl(url: String): SznPodcastModule.PodcastUrlAction =
        if (!isTablet()) {
            SznPodcastModule.processPodcastUrl(this, url)
        } else {
            SznPodcastModule.PodcastUrlAction.UNKNOWN_URL
        }

    /**
     * False outside MainActivity; inside it, true only while the current app component carries the
     * podcast fragment tag.
     */
    override val isPodcastModuleActive: Boolean
        get() {
            if (this is MainActivity) {
                return navigationManager.currentAppComponent.value?.tag == "SPodcastFragment"
            } else {
                return false
            }
        }

    /**
     * Zda se má na homepage zobrazit banner s nabídkou uploadu vlastního podcastu
     */
    override val isHomepageSharePodcastsBannerActive: Boolean
        get() = FirebaseRemoteConfig.getInstance().getBoolean("podcasts_banner_upload_own_podcast")

    override val statusBar: View?
        get() = findViewById(R.id.status_bar)

    /**
     * A name is made only when the podcast fragment exists and PODCAST is the current component;
     * SUBSCRIPTIONS, POPULAR_CHANNELS and DOWNLOADS all share "podcastCategory". For example,
     * going from SHOW to CATEGORY changes "podcastShow" to "podcastCategory" and logs it once,
     * while leaving podcasts turns the name into null, clears the status bar background and logs
     * nothing.
     */
    fun onPodcastScreenChanged() {
        val screenName = if (podcastFragment != null && navigationManager.currentAppComponent.value == AppModule.PODCAST) {
            when (SznPodcastModule.activeScreen.value) {
                SznPodcastModuleScreen.HOMEPAGE -> "podcastHP"
                SznPodcastModuleScreen.CATEGORY -> "podcastCategory"
                SznPodcastModuleScreen.SHOW -> "podcastShow"
                SznPodcastModuleScreen.PLAYLIST -> "podcastPlaylist"
                SznPodcastModuleScreen.EPISODE -> "podcastEpisode"
                SznPodcastModuleScreen.PLAYER -> "podcastPlayer"
                SznPodcastModuleScreen.SEARCH -> "podcastSearch"
                SznPodcastModuleScreen.CONTINUE_LISTEN -> "continueListen"
                SznPodcastModuleScreen.MOST_LISTENED -> "mostListened"
                SznPodcastModuleScreen.EDITOR_CHOICE -> "editorChoice"
                SznPodcastModuleScreen.SUBSCRIPTIONS,
                SznPodcastModuleScreen.POPULAR_CHANNELS,
                SznPodcastModuleScreen.DOWNLOADS -> "podcastCategory"
                null -> null
            }
        } else {
            null
        }
        if (screenName != this.lastKnownPodcastScreenName) {
            // Podcast module se schovává
            if (screenName == null) {
                // Nulujeme pozadí statusbaru
                statusBar?.background = null
            }
            this.lastKnownPodcastScreenName = screenName
            screenName?.let {
                AnalyticsUtils.logScreenView(this, it, "podcast")
            }
        }
    }


    /**
     * Fragment back stack moves can show or hide the podcast fragment without a module screen
     * change, so the screen name is checked again here.
     */
    override fun onBackStackChanged(newTag: String?, previousTag: String?, isLive: Boolean) {
        super.onBackStackChanged(newTag, previousTag, isLive)

        onPodcastScreenChanged()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Dotykem skryjeme zobrazený snackbar
        currentSnackbar?.dismiss()
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The ad URL is trimmed; a null URL, or an activity other than MainActivity, leaves the click
     * without effect.
     */
    override fun onMediaAdClickPerformed(ad: IMediaAdModel) {
        ad.adURL?.trim()?.let { url ->
            when (this) {
                is MainActivity -> {
                    flowHandler.openBrowserPreview(
                        url = url,
                        source = "miniplayer",
                        listener = bottomSheetListener
                    )
                }
            }
        }
    }

    /**
     * Clearing the last known name in onCreated makes the onDismissed call log the current email
     * or podcast screen again, even though its name has not changed.
     */
    private val bottomSheetListener = PanelPreviewProperty(this, object : PanelPreviewListener {
        override fun onCreated() {
            // Pokud nejsme v e-mailu ani v podcastech, tak nic neděláme
            val component = navigationManager.currentAppComponent.value
            when (component) {
                AppModule.EMAIL -> { lastKnownEmailScreenName = null }
                AppModule.PODCAST -> { lastKnownPodcastScreenName = null }
                else -> return
            }
        }

        override fun onDismissed() {
            // Po zavření náhledu zalogujeme aktuální obrazovku
            val component = navigationManager.currentAppComponent.value
            // Components other than email and podcasts log the homepage sheet screen on dismissal.
            when (component) {
                AppModule.EMAIL -> { onEmailScreenChanged() }
                AppModule.PODCAST -> { onPodcastScreenChanged() }
                else -> AnalyticsUtils.logScreenView(this@PodcastActivity, "SheetHP", "nativeHP")
            }
        }
    })

    /**
     * Null URLs are ignored; mailto links go to an external app, and other URLs open in the
     * browser preview sheet.
     */
    override fun onOpenBottomSheetBrowserTab(urlString: String?) {
        if (urlString == null) return
        // Pokud se jedná o mailto: link, tak normálně otevřeme Intent na aplikaci třeba Email
        if (urlString.startsWith("mailto:")) {
            val uri = Uri.parse(urlString)
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            // Takes the text after a case-insensitive "mailto:" up to the first "?", so query
            // parameters stay out of the recipient; with no match the recipient is an empty
            // string.
            val extractedEmail = Regex("(?i)mailto:([^?]+)").find(urlString)?.groupValues?.get(1) ?: ""
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(extractedEmail))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // With no app to handle the intent, the failure is only logged as non-fatal and
                // nothing is shown.
                Analytics.logNonFatalException(e)
            }
            return
        }

        val user = UserProvider.getUserProvider(this).currentUser
        // Only a signed-in user gets a go-to target with "ucet"; otherwise goTo is null.
        val goToProperty = user?.let { PanelPreviewGoToProperty(it, "ucet") }

        flowHandler.openBrowserPreview(
            url = urlString,
            goTo = goToProperty,
            listener = bottomSheetListener
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // launchIntentHandled comes from the base class; a media notification intent is only
        // checked while the launch intent is still unhandled.
        if (!launchIntentHandled) {
            checkForMediaNotificationIntent(intent)
        }
    }

    /**
     * Reports true and applies no margin itself.
     */
    override fun applyMediaMiniPlayerMargin(bottomMargin: Int): Boolean {
        return true
    }

    abstract fun isTablet(): Boolean

    /**
     * Ads settings for podcast media browsing: a fixed ads site parameter, and an enable flag read
     * from remote config on every access.
     */
    class SbrowserBrowsingProvider(handler: IMediaBrowsingHandler) : AppMediaBrowsingDataProvider(handler) {

        override fun getAdsSiteParam(): String {
            return "https://podcasts.example"
        }

        override val adsEnabled: Boolean
            get() = FirebaseRemoteConfig.getInstance().getBoolean("audio_ads_enabled_android")
    }
}
