/*
 * Serves as the single entry point through which a host app configures and drives the podcast
 * module, and it holds all shared state in one object. Host-facing setters store providers as weak
 * references and write global request settings. Internal code reaches those providers only through
 * helpers that do nothing when a provider is absent. Incoming links are matched by host and path
 * segments; the matched target is written to a LiveData for the podcast UI, and the caller learns
 * whether to show the podcast fragment. Internal and external actions travel the same way, as
 * pairs of an action and an optional Bundle, and each has a clear method that resets it to NONE.
 * Login state lives in loginLD and is set by setAuthForPodcasts, which also initializes or
 * refreshes the user provider on a background coroutine.
 */
package cz.obrirel.podcast

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.auth.SznUser
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.request.BaseAuthRequest
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.user.DefaultProfileProvider
import cz.obrirel.common.user.SznUserProvider
import cz.obrirel.common.util.CnsPrefs
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.compose.utils.openPlayerBottomSheet
import cz.obrirel.podcast.config.SznPodcastModuleConfig
import cz.obrirel.podcast.util.IPodcastAuthProvider
import cz.obrirel.podcast.util.IPodcastStatProvider
import cz.obrirel.podcast.util.IPodcastToastProvider
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.PodcastUtil
import cz.obrirel.podcast.util.scroll.IPodcastBrowserProvider
import cz.obrirel.podcast.util.scroll.IPodcastScrollListener
import cz.obrirel.podcast.util.scroll.RecyclerScrollPropagator
import cz.obrirel.stats.ActionEvent
import java.lang.ref.WeakReference
import kotlin.coroutines.EmptyCoroutineContext
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.L
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object SznPodcastModule {
    private const val TAG = "SznPodcastModule"

    private const val PODCAST_HOST = "podcasts.example"
    private const val PODCAST_PATH = "podcast"
    private const val CATEGORIES_PATH = "kategorie"
    private const val POPULARS_PATH = "popularni"
    private const val SUBSCRIPTION_PATH = "odbery"
    private const val HP_PATH = "/"
    /**
     * A single segment equal to this value leads to the homepage, the same as "/".
     */
    private const val NEWEWST_PATH = "nejnovejsi"
    private const val SEARCH_PATH = "hledat"

    /**
     * Becomes true after the first setAuthForPodcasts call. Once it is true, a later call with a
     * user equal to the current one only refreshes that user.
     */
    private var isAuthSet = false

    /**
     * False until the host calls setModuleHandleAdvertClicks.
     */
    internal var moduleHandlesAdvertClicks = false

    /**
     * Holds the default config until setSznPodcastModuleConfig replaces it.
     */
    internal var config: SznPodcastModuleConfig = SznPodcastModuleDefaultConfig

    /**
     * Null means logged out, which is what isLogged checks. It is written on the main thread from
     * setAuthForPodcasts.
     */
    internal val loginLD = MutableLiveData<SznUser?>()
    /**
     * Carries the returnData given to setAuthForPodcasts and is written right after loginLD.
     */
    internal val loginBundleLD = MutableLiveData<Bundle?>()

    /**
     * Only postValue is deduplicated. A value assigned through setValue bypasses lastPosted and is
     * not compared.
     */
    internal val internalActiveScreen: MutableLiveData<SznPodcastModuleScreen?> =
        object : MutableLiveData<SznPodcastModuleScreen?>(null) {
            private var lastPosted: SznPodcastModuleScreen? = null

            // A value equal to the last posted one is not posted again, so repeated reports of
            // the same screen notify observers once.
            override fun postValue(value: SznPodcastModuleScreen?) {
                // Locks on the LiveData itself, so posts from different threads compare and update
                // lastPosted as one step.
                synchronized(this) {
                    if (value == lastPosted) {
                        return
                    }
                    lastPosted = value
                }
                super.postValue(value)
            }
        }

    /**
     * Starts as NONE with no parameter. Every writer uses setValue, so LiveData requires these
     * writes to run on the main thread.
     */
    internal val podcastUrlAction =
        MutableLiveData<Pair<PodcastUrlAction, String?>>(Pair(PodcastUrlAction.NONE, null))
    internal val podcastInternalAction =
        MutableLiveData<Pair<PodcastInternalAction, Bundle?>>(Pair(PodcastInternalAction.NONE, null))
    internal val podcastExternalAction =
        MutableLiveData<Pair<PodcastExternalAction, Bundle?>>(Pair(PodcastExternalAction.NONE, null))

    /**
     * The providers are held weakly, so the host must keep its own strong reference. Otherwise the
     * get() calls return null and the related calls silently do nothing.
     */
    private var authProvider = WeakReference<IPodcastAuthProvider?>(null)
    private var toastProvider = WeakReference<IPodcastToastProvider?>(null)
    private var statProvider = WeakReference<IPodcastStatProvider?>(null)

    internal var scrollListener = WeakReference<IPodcastScrollListener?>(null)

    internal var browserProvider = WeakReference<IPodcastBrowserProvider?>(null)

    /**
     * Runs when the object is first accessed and registers PodcastStatUtil under the
     * "podcast_client" key.
     */
    init {
        BaseRequest.requestStatReporters["podcast_client"] = PodcastStatUtil
    }

    enum class PodcastInternalAction {
        NONE,
        OPEN_PLAYER,
        OPEN_EPISODE_DETAIL,
        OPEN_CHANNEL_DETAIL;

        /**
         * Bundle keys used for the payloads of internal actions.
         */
        companion object {
            const val EPISODE = "episode"
            const val EPISODE_ID = "episode_id"
            const val CHANNEL = "channel"
        }
    }

    enum class PodcastUrlAction {
        NONE,
        SHOW_PODCAST_FRAGMENT,
        UNKNOWN_URL,
        HOMEPAGE,
        EPISODE_DETAIL_BY_ID,
        CHANNEL_DETAIL_BY_ID,
        CHANNEL_DETAIL_BY_SLUG,
        SHOW_SUBSCRIPTIONS,
        SHOW_POPULARS,
        SHOW_CATEGORIES,
        SHOW_CATEGORY_DETAIL,
        SEARCH,

        ERROR
    }

    enum class PodcastExternalAction {
        NONE,
        SHOW_PODCAST_FRAGMENT,
        OPEN_ADVERT_URL
    }

    /**
     * Returns whether the set [IPodcastBrowserProvider] reports the podcast module as active
     */
    internal fun isPodcastModuleActive() = browserProvider.get()?.isPodcastModuleActive ?: false

    private fun setPodcastUrlAction(action: PodcastUrlAction, param: String?) {
        podcastUrlAction.value = Pair(action, param)
    }

    /**
     * Configures the module.
     */
    fun setSznPodcastModuleConfig(config: SznPodcastModuleConfig) {
        this.config = config
    }

    internal fun clearPodcastUrlAction() {
        podcastUrlAction.value = Pair(PodcastUrlAction.NONE, null)
    }

    internal fun clearPodcastInternalAction() {
        podcastInternalAction.value = Pair(PodcastInternalAction.NONE, null)
    }

    internal fun clearPodcastExternalAction() {
        podcastExternalAction.value = Pair(PodcastExternalAction.NONE, null)
    }

    fun isLogged(): Boolean {
        return loginLD.value != null
    }

    /**
     * The action is stored by ordinal, so whoever reads the bundle must map it back by position in
     * PendingLoginAction. Reordering that enum changes the meaning. Without an auth provider
     * nothing happens.
     */
    internal fun login(action: PodcastUtil.PendingLoginAction, model: Parcelable?) {
        val bundle = Bundle()
        bundle.putInt("action", action.ordinal)
        bundle.putParcelable("model", model)
        authProvider.get()?.doLogin(bundle)
    }

    /**
     * Sets whether advert clicks are handled inside the podcast module.
     */
    fun setModuleHandleAdvertClicks(handleInModule: Boolean) {
        moduleHandlesAdvertClicks = handleInModule
    }

    /**
     * Returns SHOW_PODCAST_FRAGMENT when the path matches and records the target in
     * podcastUrlAction; otherwise it returns UNKNOWN_URL. A foreign host resets podcastUrlAction
     * to NONE, but an unmatched path on the podcast host leaves its previous value in place.
     */
    suspend fun processPodcastUrl(
        handlingScreen: IMediaServiceHandlingScreen,
        uriString: String,
        startEpisodesInMaxi: Boolean = false
    ): PodcastUrlAction {
        val uri = Uri.parse(with(CommonUtil) { uriString.schemed() })
        val host = uri.host
        val cleanHost = if (host?.startsWith("www.") == true) host.replace("www.", "") else host
        val path = uri.path
        val segments = uri.pathSegments

        if (cleanHost != PODCAST_HOST) {
            podcastUrlAction.value = Pair(PodcastUrlAction.NONE, null)
            return PodcastUrlAction.UNKNOWN_URL
        }
        // && binds tighter than ||, so this matches "/", an empty path, or exactly one segment
        // equal to NEWEWST_PATH. For example "podcasts.example/nejnovejsi" opens the homepage.
        return if (path == HP_PATH || path?.isEmpty() == true || segments.size == 1 && segments[0] == NEWEWST_PATH) {
            setPodcastUrlAction(PodcastUrlAction.HOMEPAGE, null)
            PodcastUrlAction.SHOW_PODCAST_FRAGMENT
        } else if (segments.size == 1 && segments[0] == SUBSCRIPTION_PATH) {
            setPodcastUrlAction(PodcastUrlAction.SHOW_SUBSCRIPTIONS, null)
            PodcastUrlAction.SHOW_PODCAST_FRAGMENT
        } else if (segments.size == 1 && segments[0] == POPULARS_PATH) {
            setPodcastUrlAction(PodcastUrlAction.SHOW_POPULARS, null)
            PodcastUrlAction.SHOW_PODCAST_FRAGMENT
        } else if (segments.size == 1 && segments[0] == CATEGORIES_PATH) {
            setPodcastUrlAction(PodcastUrlAction.SHOW_CATEGORIES, null)
            PodcastUrlAction.SHOW_PODCAST_FRAGMENT
        } else if (segments.size == 1 && segments[0] == SEARCH_PATH) {
            // q is null when the link has no "q" parameter, and SEARCH is still posted with that
            // null.
            val q = uri.getQueryParameter("q")
            setPodcastUrlAction(PodcastUrlAction.SEARCH, q)
            PodcastUrlAction.SHOW_PODCAST_FRAGMENT
        } else if (segments.size == 2 && segments[0] == PODCAST_PATH) {
            val channelSlug = segments[1]
            setPodcastUrlAction(PodcastUrlAction.CHANNEL_DETAIL_BY_SLUG, channelSlug)
            PodcastUrlAction.SHOW_PODCAST_FRAGMENT
        } else if (segments.size == 2 && segments[0] == CATEGORIES_PATH) {
            val categorySlug = segments[1]
            setPodcastUrlAction(PodcastUrlAction.SHOW_CATEGORY_DETAIL, categorySlug)
            PodcastUrlAction.SHOW_PODCAST_FRAGMENT
        } else if (segments.size == 3 && segments[0] == PODCAST_PATH) {
            val episodeSlug = segments[1]
            // The id is the text after the last "-": "/podcast/show/title-123" gives "123". With
            // no "-" in the segment, the whole segment is used.
            val lastSegment = segments[2].substringAfterLast("-")
            setPodcastUrlAction(PodcastUrlAction.EPISODE_DETAIL_BY_ID, lastSegment)
            PodcastUrlAction.SHOW_PODCAST_FRAGMENT
        } else {
            PodcastUrlAction.UNKNOWN_URL
        }
    }

    /**
     * Blocking variant of [processPodcastUrl]
     */
    fun processPodcastUrlBlocking(
        handlingScreen: IMediaServiceHandlingScreen,
        uriString: String,
        startEpisodesInMaxi: Boolean = false
    ): PodcastUrlAction {
        // Runs the suspend function on an event loop in the calling thread and blocks that thread.
        // Because a match writes podcastUrlAction with setValue, this must be called from the main
        // thread.
        return runBlocking(EmptyCoroutineContext) {
            processPodcastUrl(handlingScreen, uriString, startEpisodesInMaxi)
        }
    }

    fun setPodcastToastProvider(provider: IPodcastToastProvider) {
        toastProvider = WeakReference(provider)
    }

    internal fun showToast(text: String, duration: Int) {
        toastProvider.get()?.onToastShow(text, duration)
    }

    /**
     * Sets user agent that will be used for every call
     *
     * @param ua [String] custom user agent
     */
    fun setUserAgentForPodcasts(ua: String) {
        // Stored statically on BaseRequest, so it applies to every request made after this call,
        // not only podcast ones.
        BaseRequest.customUserAgent = ua
    }

    fun setStatProvider(statProvider: IPodcastStatProvider) {
        SznPodcastModule.statProvider = WeakReference(statProvider)
    }

    /**
     * Passes [ActionEvent] to the [IPodcastStatProvider] set with [SznPodcastModule.setStatProvider].
     * Nothing is sent when no provider is set.
     */
    internal fun hit(event: ActionEvent) {
        statProvider.get()?.hit(event)
    }

    /**
     * Initializes Lottie state; only the first call has an effect
     */
    internal fun initLottie() {
        // Later calls return here; enabling tracing makes Lottie allocate its trace sections.
        if (L.isTraceEnabled()) {
            return
        }
        L.setTraceEnabled(true)
    }

    fun setAuthProvider(provider: IPodcastAuthProvider) {
        authProvider = WeakReference(provider)
    }

    /**
     * @return observable of the active [SznPodcastModuleScreen]
     */
    val activeScreen: LiveData<SznPodcastModuleScreen?>
        get() = internalActiveScreen

    /**
     * See [IPodcastBrowserProvider]
     */
    fun setBrowserProvider(browserProvider: IPodcastBrowserProvider) {
        SznPodcastModule.browserProvider = WeakReference(browserProvider)
    }

    /**
     * See [IPodcastScrollListener]
     */
    fun setScrollListener(scrollListener: IPodcastScrollListener) {
        SznPodcastModule.scrollListener = WeakReference(scrollListener)
    }

    /**
     * A member extension, so it is usable only inside SznPodcastModule's scope, for example within
     * with(SznPodcastModule). With no listener set, nothing is added, and each call adds another
     * propagator.
     */
    fun RecyclerView.propagateScroll() {
        scrollListener.get()?.let { listener -> addOnScrollListener(RecyclerScrollPropagator(listener)) }
    }

    /**
     * Handles a media result code; result codes are currently only logged as unhandled.
     *
     * @param handlingScreen screen handling the media service
     * @param resultCode result code to handle
     */
    fun handleMediaResult(handlingScreen: IMediaServiceHandlingScreen, resultCode: Int) {
        Log.w(TAG, "handleMediaResult: unhandled resultCode=$resultCode")
    }

    /**
     * Requests opening the player and showing the podcast fragment
     */
    fun handleMediaNotificationIntent(activity: MediaServiceHandlingScreen) {
        // The internal OPEN_PLAYER action is set first. An active observer of external actions,
        // notified synchronously by setValue, can then already read the player request.
        setPodcastInternalAction(PodcastInternalAction.OPEN_PLAYER, null)
        setPodcastExternalAction(PodcastExternalAction.SHOW_PODCAST_FRAGMENT, null)
    }

    internal fun setPodcastInternalAction(action: PodcastInternalAction, param: Bundle?) {
        podcastInternalAction.value = Pair(action, param)
    }

    internal fun setPodcastExternalAction(action: PodcastExternalAction, param: Bundle?) {
        podcastExternalAction.value = Pair(action, param)
    }

    fun deleteAllDownloads(handlingScreen: IMediaServiceHandlingScreen) {
        // Does nothing when the screen has no mediaPlaybackManager.
        handlingScreen.mediaPlaybackManager?.deleteAllDownloads()
    }

    /**
     * Opens the player bottom sheet when the context's activity is a [MediaServiceHandlingScreen]
     */
    fun showPlayerBottomSheetDialog(context: Context) {
        (context.getActivity() as? MediaServiceHandlingScreen)?.let { handlingScreen ->
            handlingScreen.openPlayerBottomSheet()
        }
    }

    /**
     * Observes external actions; with [forever] the observer is not bound to [owner]
     */
    fun addExternalActionObserver(
        owner: LifecycleOwner,
        observer: Observer<Pair<PodcastExternalAction, Bundle?>>,
        forever: Boolean = false
    ) {
        // An observeForever observer ignores owner and stays registered until
        // removeExternalActionObserver is called. Either way, LiveData delivers the current pair,
        // possibly NONE, right after subscribing.
        if (forever) {
            podcastExternalAction.observeForever(observer)
        } else {
            podcastExternalAction.observe(owner, observer)
        }
    }

    fun removeExternalActionObserver(observer: Observer<Pair<PodcastExternalAction, Bundle?>>) {
        podcastExternalAction.removeObserver(observer)
    }

    fun setAuthForPodcasts(
        context: Context,
        user: SznUser?,
        touchPointSource: String,
        returnData: Bundle? = null
    ) {
        // Delegates with the default account manager name and without forcing a user override.
        setAuthForPodcasts(context, user, "accountDatabase", touchPointSource, returnData)
    }

    /**
     * Sets up [SznUserProvider] and the login state for the provided [user]
     */
    fun setAuthForPodcasts(
        context: Context,
        user: SznUser?,
        accountManagerName: String = "accountDatabase",
        touchPointSource: String,
        returnData: Bundle? = null,
        forceUserOverride: Boolean = false
    ) {
        // Written statically on every call, before any other check.
        SznUserProvider.ACCOUNT_MANAGER_NAME = accountManagerName

        if (forceUserOverride) {
            // Only a true flag writes the override. A later call with false leaves an earlier
            // override in place.
            SznUserProvider.APP_USER_OVERRIDE = true to user
        }

        // loginLD is updated asynchronously further below. A second call made before that update
        // compares against the old user and takes the full path again.
        if (user == loginLD.value && isAuthSet) {
            if (user == loginLD.value) {
                // This scope is not kept anywhere, so nothing here cancels the work. The stored
                // scopes value is reset to -1 before the same user is refreshed.
                CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                    CnsPrefs.getInstance(context).put("user_full_sso_scopes", -1)
                    SznUserProvider.getInstance(context).refresh(user)
                }
            }
            return
        }

        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            // fullAuth is false when user is null.
            BaseAuthRequest.fullAuth = user?.let {
                with(CommonUtil) { user.isFullyAuth(context) }
            } ?: false

            // LiveData values must be set on the main thread. loginLD is updated before the user
            // provider below is initialized or refreshed.
            withContext(Dispatchers.Main) {
                loginLD.value = user
                loginBundleLD.value = returnData
            }

            SznUserProvider.getInstance(context).let { userProvider ->
                if (userProvider.userId == null) {
                    userProvider.init(
                        touchPointSource,
                        DefaultProfileProvider(context, userProvider.manager)
                    )
                } else {
                    if (user == null) {
                        userProvider.cleanupAfterUserLogout()
                    } else {
                        userProvider.refresh(user)
                    }
                }
            }
        }

        // Set synchronously, before the background coroutine has finished.
        isAuthSet = true
    }
}
