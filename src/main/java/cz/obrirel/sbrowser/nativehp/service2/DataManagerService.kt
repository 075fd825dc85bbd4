/*
 * A lifecycle-bound Android service that loads homepage data over HTTP and republishes it to bound
 * clients through shared flows. The data covers the user's boxes, calendar, feed, likes,
 * discussions, weather and location. onCreate builds a single-threaded dispatcher and a scope on
 * it, then the HTTP client, ResponseObtainImpl (network requests and parsing), ModelSubscribeImpl
 * (the flows), a network callback and PinButtonManager, in that order. Network changes become a
 * transport bit mask in ModelSubscribeImpl. fullLoadData collects that mask and reloads the user
 * data and feed whenever their caches are empty. PinButtonManager periodically compares freshly
 * fetched boxes with the cached ones to decide whether to publish new box articles. Clients reach
 * all of this through BinderImpl, which forwards each call to the service.
 */
package cz.obrirel.sbrowser.nativehp.service2

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import cz.obrirel.ads.firebase.FirebaseCrashlytics
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznAuthMethod
import cz.obrirel.auth.SznAuthorizationInterceptor
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.exception.SznAccountUnauthorizedException
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.nativehp.cache.CacheUtils
import cz.obrirel.sbrowser.nativehp.http.DefaultHttp
import cz.obrirel.sbrowser.nativehp.http.IHttp
import cz.obrirel.sbrowser.nativehp.http.RequestFactory
import cz.obrirel.sbrowser.nativehp.http.ResponseHandler
import cz.obrirel.sbrowser.nativehp.looperDebugStr
import cz.obrirel.sbrowser.nativehp.model.DiscussionResponse
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.LikesQueryResponse
import cz.obrirel.sbrowser.nativehp.model.Parser
import cz.obrirel.sbrowser.nativehp.model.PublicProfileResponse
import cz.obrirel.sbrowser.nativehp.model.UserBoxArticle
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.model.Vote
import cz.obrirel.sbrowser.nativehp.model.WeatherResponse
import cz.obrirel.sbrowser.nativehp.swap
import cz.obrirel.sbrowser.nativehp.threadDebugStr
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.stats.SznStats
import java.io.InputStream
import java.time.Duration
import java.time.Instant
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.time.toKotlinDuration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import unnamed.FlagTriple

/**
 * Service that owns all lateinit collaborators; every one of them is assigned in onCreate, so no
 * member may be used before onCreate has run.
 */
class DataManagerService : LifecycleService(), IDataManager {
	private lateinit var coroutineContext: CoroutineContext
	private lateinit var config: PersistentConfig
	private lateinit var coroutineScope: CoroutineScope
	private lateinit var coroutineDispatcher: ExecutorCoroutineDispatcher
	override lateinit var http: DefaultHttp
	private lateinit var responseObtain: ResponseObtainImpl
	override lateinit var modelSubscribe: ModelSubscribeImpl
	private lateinit var networkCallback: ConnectivityManagerNetworkCallbackImpl
	private lateinit var pinButtonManager: PinButtonManager

	/**
	 * Gate checked by subscribeNetworkAvailable and toggled by onAppPause/onAppResume; it starts
	 * false, so connection changes trigger no loading until the first onAppResume.
	 */
	private var appActive: Boolean = false

	// LoadData
	var loadDataJob: Job? = null
	/**
	 * Collector launched by fullLoadData; each call cancels the previous one before replacing it,
	 * so at most one collector of the connection type runs.
	 */
	private var subscribeNetworkAvailableJob: Job? = null

	/**
	 * Updated by [subscribeNetworkAvailable]
	 */
	private var networkAvailable: Boolean = false

	// FeedLoader
	var feedVideoOnly: Boolean = false
	var hasData: FlagTriple = FlagTriple(false, false, false)
	var isCached: FlagTriple = FlagTriple(false, false, false)

	/**
	 * Runs on every change of the active user, observed from onCreate until onDestroy. It builds a
	 * cookie-based and a bearer interceptor for the same user and installs both on the HTTP
	 * client; a null user produces null interceptors for both methods.
	 */
	private val activeUserObserver: Observer<SznUser?> =
		Observer { user ->
			user.toString()
			val bhDsCookie = interceptorFactory(user, SznAuthMethod.DsCookie)
			val bhBearer = interceptorFactory(user, SznAuthMethod.Bearer)

			http.authDsCookie(this@DataManagerService, bhDsCookie)
			http.authBearer(this@DataManagerService, bhBearer)
		}

	/**
	 * Returns null when there is no user; otherwise builds an interceptor with a fixed scope
	 * string and the requested auth method, backed by the browser's account manager.
	 */
	private fun interceptorFactory(
		user: SznUser?,
		authMethod: SznAuthMethod
	): SznAuthorizationInterceptor? {
		val accountManager: SznAccountManager =
			SbrowserAccountManager.getManager(this).manager

		val interceptor: SznAuthorizationInterceptor? = user?.let {
			val scopes: String = ScopeFactory.createScopes(
				"rus-login",
				"r:ucet"
			)
			SznAuthorizationInterceptor(
				accountManager,
				it,
				scopes,
				authMethod,
				true,
			)
		}
		return interceptor
	}

	/**
	 * Called for each connection-type value collected in fullLoadData. Apart from the pause check,
	 * it always launches a weather load; user data and the first feed page are fetched only when
	 * the network is up and their replay caches hold no value.
	 */
	suspend fun subscribeNetworkAvailable(
		connectionType: Int,
		source: String? = null
	) {
		// While the app is paused, changes are ignored entirely, and networkAvailable keeps its
		// previous value.
		if (!appActive) {
			return
		}
		// The value is a bit mask (1 wifi, 2 ethernet, 4 cellular), so any transport counts as
		// available; for example, 5 (wifi plus cellular) is true and 0 is false.
		val available = connectionType > 0
		networkAvailable = available
		// Emptiness is sampled before anything is launched. A cache that fullLoadData reset, or
		// that holds only null, therefore triggers a reload.
		val userFlowEmpty = modelSubscribe.isUserFlowEmpty()
		val feedFlowEmpty = modelSubscribe.isFeedFlowEmpty()
		// coroutineScope does not return until the launched weather child finishes, so the
		// collector handles the next connection change only after weather, user and feed have all
		// been published.
		kotlinx.coroutines.coroutineScope {
			launch { loadAndPublishWeather(available, responseObtain, modelSubscribe) }
			// Reload whatever has no cached value yet once the network is available.
			if (available) {
				if (userFlowEmpty) {
					modelSubscribe.publishUserResponse(responseObtain.obtainUser(), available)
				}
				// The reload always asks for the first "hpfeed" page with no cursor or tag, using
				// the last video-only flag set by loadNextFeed or reset by fullLoadData.
				if (feedFlowEmpty) {
					modelSubscribe.publishFeedResponse(
						responseObtain.obtainFeed("hpfeed", feedVideoOnly, null, null),
						available
					)
				}
			}
		}
	}


	/**
	 * Restarts loading from scratch. It clears the cached user and feed state, publishes empty
	 * values so subscribers drop old content, and then collects the connection type indefinitely.
	 * Because the source is a state flow, its current value arrives immediately, so a load starts
	 * at once when the app is active and online.
	 */
	override fun fullLoadData(
		source: String?
	) {
		// The new collector replaces the old one; without this cancel, two collectors would both
		// reload on every network change.
		subscribeNetworkAvailableJob?.cancel(CancellationException("Die from fullLoadData!!!"))

		feedVideoOnly = false

		subscribeNetworkAvailableJob = coroutineScope
			.launch(coroutineDispatcher) {
				// These steps run on the service's single thread before collection starts, so the
				// reset and the null publishes always come before any reloaded data.
				modelSubscribe.resetReplayCaches()
				// newBoxArticlesFlow has no replay, so this null reaches only collectors that are
				// already subscribed.
				modelSubscribe.publishNewBoxArticles(null)
				// Emits null likes, null discussions and null posts. A null in the feed cache
				// still counts as empty for isFeedFlowEmpty, so the feed will be reloaded.
				modelSubscribe.publishFeedResponse(null, false)

				withContext(coroutineDispatcher) {
					modelSubscribe.subscribeInternetConnectionType().collect { connectionType ->
						subscribeNetworkAvailable(connectionType, source)
					}
				}
			}
	}

	/**
	 * Fetches likes for a single link and returns the first vote; the result is null when the
	 * request or parsing fails, or when no vote comes back.
	 */
	override suspend fun getLike(link: String?): Vote? {
		val likes: List<Vote?>? = responseObtain
			.obtainLikes(link)

		return likes?.firstOrNull()
	}

	/**
	 * Reports false whenever the network was last seen as unavailable, whatever the jobs are
	 * doing. Otherwise it reports true if any of the three tracked jobs is active or has neither
	 * completed nor been cancelled.
	 */
	override fun hasRunningRequest(): Boolean {
		if (!networkAvailable) {
			return false
		}

		val publicProfileJobActive: Boolean =
			modelSubscribe.publicProfileJob.isJobActive()

		if (publicProfileJobActive) {
			return true
		}
		val loadNextFeed: Boolean =
			modelSubscribe.loadNextFeedJob.isJobActive()

		if (loadNextFeed) {
			return true
		}
		val loadNextLocalJob: Boolean =
			modelSubscribe.loadNextLocalJob.isJobActive()

		if (loadNextLocalJob) {
			return true
		}
		return false
	}

	/**
	 * Records the video-only flag so that later network-triggered reloads in
	 * subscribeNetworkAvailable ask for the same kind of feed. It then delegates with the current
	 * availability snapshot, which decides whether likes and discussions are fetched.
	 */
	override fun loadNextFeed(
		feedRequestType: String,
		feedVideOnly: Boolean,
		cursor: String?,
		tag: Int?,
	) {
		this.feedVideoOnly = feedVideOnly

		modelSubscribe
			.loadNextFeed(
				feedRequestType = feedRequestType,
				feedVideOnly = feedVideOnly,
				cursor = cursor,
				networkAvailable = networkAvailable,
				tag = tag,
			)
	}

	/**
	 * Besides gating network-triggered loads, pausing stops PinButtonManager's periodic check and
	 * records when the app went to the background.
	 */
	override fun onAppPause() {
		appActive = false
		pinButtonManager.onPause()
	}

	override fun onAppResume() {
		appActive = true
		pinButtonManager.onResume()
	}

	/**
	 * super.onBind is still called so LifecycleService can dispatch its lifecycle event; each bind
	 * gets a fresh forwarding binder.
	 */
	override fun onBind(intent: Intent): IBinder {
		super.onBind(intent)
		return BinderImpl(this)
	}

	/**
	 * The order matters. The dispatcher and scope come first, because ModelSubscribeImpl and
	 * PinButtonManager capture them. PinButtonManager comes after http, responseObtain and
	 * modelSubscribe, because its property initializers read those lateinit fields and would throw
	 * if they were still unset.
	 */
	override fun onCreate() {
		super.onCreate()

		// A single thread named by TAG runs every coroutine dispatched here, so all loading and
		// publishing run one after another and never in parallel.
		val executor: ExecutorService = run {
			val factory: ThreadFactory = ThreadFactory { runnable -> Thread(runnable, TAG) }
			Executors.newSingleThreadExecutor(factory)
		}
		coroutineDispatcher = executor.asCoroutineDispatcher()

		// The scope inherits the lifecycle scope's Job, so its coroutines are children of it and
		// are cancelled when the service's lifecycle is destroyed.
		coroutineContext = (lifecycleScope.coroutineContext + coroutineDispatcher)

		coroutineScope = CoroutineScope(
			context = coroutineContext
		)
		http = DefaultHttp(this)
		responseObtain = ResponseObtainImpl(
			http = http,
			context = this,
		)
		modelSubscribe = ModelSubscribeImpl(
			responseObtain = responseObtain,
			coroutineScope = coroutineScope,
			coroutineDispatcher = coroutineDispatcher,
			lifecycle = lifecycle,
		)

		val connectivityManager: ConnectivityManager = getSystemService(
			ConnectivityManager::class.java
		) as ConnectivityManager

		val mainHandler = run { Handler(this.mainLooper) }

		networkCallback = run {
			// The flags constructor of NetworkCallback exists only from API 31, hence the version
			// branch; both variants behave the same otherwise.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				ConnectivityManagerNetworkCallbackImpl(
					modelSubscribe,
					connectivityManager,
					1
				)
			} else {
				ConnectivityManagerNetworkCallbackImpl(
					modelSubscribe,
					connectivityManager
				)
			}
		}

		val request = factoryNetworkRequest()
		// Callbacks are delivered on the main thread through mainHandler; they only set a state
		// flow value, which may be done from any thread.
		connectivityManager.requestNetwork(
			request,
			networkCallback,
			mainHandler
		)

		pinButtonManager = PinButtonManager(
			dataManagerService = this
		)

		config = PersistentConfig.getInstance(this)

		val activeUser = UserProvider
			.getUserProvider(this).activeUser

		// observeForever is not tied to a lifecycle, so the observer must be removed explicitly in
		// onDestroy.
		activeUser.observeForever(
			activeUserObserver
		)
	}

	override fun onDestroy() {
		super.onDestroy()
		// Closes the single-thread executor, then cancels the coroutines that ran on it, both
		// through the context's Job and through the scope built on it.
		coroutineDispatcher.close()
		coroutineContext
			.cancelChildren(CancellationException("onDestroy.coroutineContext.cancelChildren"))
		coroutineContext
			.cancel(CancellationException("onDestroy.coroutineContext.cancel"))
		coroutineScope
			.cancel(CancellationException("onDestroy.coroutineScope.cancel"))

		// Each cleanup step catches and prints its own exception, so a failure while unregistering
		// the callback does not prevent removing the user observer.
		try {
			val connectivityManager: ConnectivityManager = getSystemService(
				ConnectivityManager::class.java
			) as ConnectivityManager
			connectivityManager.unregisterNetworkCallback(
				networkCallback
			)
		} catch (e: Exception) {
			e.printStackTrace()
		}

		try {
			val userProvider: UserProvider = UserProvider.getUserProvider(this)
			val activeUser = userProvider.activeUser

			activeUser.removeObserver(activeUserObserver)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Actions map onto the same pause, resume and reload paths used by bound clients; unknown or
	 * missing actions are ignored, and the superclass's return value is kept.
	 */
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		val superCommand = super.onStartCommand(intent, flags, startId)

		when (intent?.getAction()) {
			"DATA_MANAGER_RESUME" -> {
				pinButtonManager.onResume()
			}

			"DATA_MANAGER_PAUSE" -> {
				pinButtonManager.onPause()
			}

			"DATA_MANAGER_RELOAD" -> {
				feedVideoOnly = false
				fullLoadData(source = "DATA_MANAGER_RELOAD")
			}

			else -> {
			}
		}

		return superCommand
	}

	override fun responseObtain() = responseObtain

	/**
	 * Forwards every IDataManager member to the wrapped service, so bound clients and the service
	 * share one HTTP client, one set of flows and one loader.
	 */
	class BinderImpl(
		private val service: IDataManager
	) : Binder(),
		IDataManager {
		override fun fullLoadData(
			source: String?
		) {
			service.fullLoadData(
				source
			)
		}

		override val http get() = service.http
		override suspend fun getLike(link: String?): Vote? {
			return service.getLike(link)
		}

		override val modelSubscribe get() = service.modelSubscribe
		override fun hasRunningRequest(): Boolean = service
			.hasRunningRequest()

		override fun loadNextFeed(
			feedRequestType: String,
			feedVideOnly: Boolean,
			cursor: String?,
			tag: Int?
		) {
			service.loadNextFeed(
				feedRequestType,
				feedVideOnly,
				cursor,
				tag
			)
		}

		override fun onAppPause() {
			service.onAppPause()
		}

		override fun onAppResume() {
			service.onAppResume()
		}

		override fun responseObtain() = service.responseObtain()
	}

	/**
	 * Converts the capabilities of the current or changed network into a transport bit mask and
	 * stores it in ModelSubscribeImpl. The constructors publish an initial value, so the flow
	 * reflects the active network before any callback fires.
	 */
	class ConnectivityManagerNetworkCallbackImpl : ConnectivityManager.NetworkCallback {
		private val modelSubscribe: ModelSubscribeImpl
		private val connectivityManager: ConnectivityManager

		/**
		 * The two constructors differ only in whether flags are passed to NetworkCallback.
		 */
		constructor(
			modelSubscribe: ModelSubscribeImpl,
			connectivityManager: ConnectivityManager,
		) : super() {

			this.modelSubscribe = modelSubscribe
			this.connectivityManager = connectivityManager

			// activeNetwork may be null when offline; the null is passed through and yields
			// connection type 0.
			val activeNetwork = connectivityManager.activeNetwork

			activeNetwork
				.obtainNetworkCapabilities(
					"init"
				)
		}

		constructor(
			modelSubscribe: ModelSubscribeImpl,
			connectivityManager: ConnectivityManager,
			flags: Int
		) : super(
			flags
		) {

			this.modelSubscribe = modelSubscribe
			this.connectivityManager = connectivityManager

			val activeNetwork = connectivityManager.activeNetwork

			activeNetwork
				.obtainNetworkCapabilities(
					"init"
				)
		}

		/**
		 * Only the three transport flags decide the published value; null capabilities make every
		 * flag false. Examples: wifi alone gives 1, ethernet alone 2, wifi plus cellular 1 or 4 =
		 * 5, and no capabilities 0.
		 */
		private fun analyzeNetworkCapabilities(
			networkCapabilities: NetworkCapabilities?,
			vararg args: String
		) {
			val netCapabilityNotMetered = networkCapabilities
				.getNetCapabilityNotMetered()

			val netCapabilityInternet = networkCapabilities
				.getNetCapabilityInternet()

			val transportWifi = networkCapabilities
				.getTransportWifi()

			val transportEthernet = networkCapabilities
				.getTransportEthernet()

			val transportCellular = networkCapabilities
				.getTransportCellular()

			val capabilities = listOf(
				"unmetered" to netCapabilityNotMetered,
				"netCapabilityInternet" to netCapabilityInternet,
				"wifi" to transportWifi,
				"ethernet" to transportEthernet,
				"cellular" to transportCellular
			)
			args.joinToString()
			capabilities.toString()

			
				val type =
					run ff@{
						val wifi = run f@{
							if (transportWifi) {
								1
							} else 0
						}
						val ethernet = run f@{
							if (transportEthernet) {
								2
							} else 0
						}
						val cellular = run f@{
							if (transportCellular) {
								4
							} else 0
						}
						// Each transport has its own bit, so the OR keeps every combination
						// distinct, with values from 0 to 7.
						wifi or ethernet or cellular
					}

				modelSubscribe
					.publishInternetConnectionType(
						connectionType = type
					)

		}

		/**
		 * Extension on a nullable Network so that onLost can pass null. The trace labels are only
		 * passed along to analyzeNetworkCapabilities.
		 */
		private fun Network?.obtainNetworkCapabilities(
			vararg traceArr: String
		) {

			// Called with null, getNetworkCapabilities returns null, which leads to type 0.
			val networkCapabilities = connectivityManager
				.getNetworkCapabilities(
					this
				)

			(traceArr
				.toMutableList() + "obtainNetworkCapabilities"
				).toTypedArray()
				.let {

					subtrace ->
					analyzeNetworkCapabilities(
						networkCapabilities,
						*subtrace
					)
				}
		}

		override fun onAvailable(network: Network) {
			super.onAvailable(network)

			network
				.obtainNetworkCapabilities(
					"onAvailable"
				)

		}

		override fun onLost(network: Network) {
			super.onLost(network)

			// Losing any requested network publishes 0 without looking at other networks that may
			// still be connected.
			null
				.obtainNetworkCapabilities(
					"onLost"
				)

		}
	}


	/**
	 * Holds one flow per kind of homepage data. Most are replay-1 shared flows, so a new
	 * subscriber immediately gets the last published value. newBoxArticlesFlow and scrollTopPlease
	 * have no replay and act as one-off events. It also tracks the jobs for feed paging and public
	 * profile loading that hasRunningRequest inspects.
	 */
	class ModelSubscribeImpl(
		private val responseObtain: IDataManager.IResponseObtain,
		private val coroutineScope: CoroutineScope,
		private val coroutineDispatcher: ExecutorCoroutineDispatcher,
		lifecycle: Lifecycle,
	) : IDataManager.IModelSubscribe {
		private val calendarFlow: MutableSharedFlow<UserResponse.Calendar?> = MutableSharedFlow(
			replay = 1
		)
		private val weatherFlow: MutableSharedFlow<List<WeatherResponse.Day>?> = MutableSharedFlow(
			replay = 1
		)
		private val boxesFlow: MutableSharedFlow<List<UserResponse.Box>> = MutableSharedFlow(
			replay = 1
		)
		private val firmyFlow: MutableSharedFlow<UserResponse.Firmy?> = MutableSharedFlow(
			replay = 1
		)
		private val boxesFlowSource: MutableSharedFlow<String?> = MutableSharedFlow(
			replay = 1
		)
		private val feedFlow: MutableSharedFlow<FeedResponse.Posts?> = MutableSharedFlow(
			replay = 1
		)
		private val paidItemsIdsFlow: MutableSharedFlow<List<String?>?> = MutableSharedFlow(
			replay = 1
		)
		private val publicProfileFlow: MutableSharedFlow<Any?> = MutableSharedFlow(
			replay = 1
		)
		private val likeVoteFlow: MutableSharedFlow<List<Pair<String?, Vote?>>?> =
			MutableSharedFlow(
				replay = 1
			)
		private val discussionFlow: MutableSharedFlow<List<Pair<String?, DiscussionResponse.Item>>?> =
			MutableSharedFlow(
				replay = 1
			)
		/**
		 * With no replay and no buffer, an emit here reaches only collectors that are already
		 * subscribed; with none, the value is dropped.
		 */
		private val newBoxArticlesFlow: MutableSharedFlow<List<UserResponse.Box>?> =
			MutableSharedFlow()
		private val networkAvailableMutableStateFlow: MutableStateFlow<Int> = MutableStateFlow(
			0
		)
		/**
		 * The state flow is collected only while the service's lifecycle is at least CREATED.
		 * Because it is a state flow, repeated equal connection types are conflated and do not
		 * trigger a reload again.
		 */
		private val networkAvailableFlow: Flow<Int> = networkAvailableMutableStateFlow
			.flowWithLifecycle(
				lifecycle = lifecycle,
				minActiveState = Lifecycle.State.CREATED
			)
		private val locationFlow: MutableSharedFlow<Location?> = MutableSharedFlow(
			replay = 1
		)

		/**
		 * Starts at 1; being a state flow, it always has a current value for subscribers.
		 */
		private val dataStateFlow: MutableStateFlow<Int> = MutableStateFlow(
			1
		)
		private val scrollTopPlease: MutableSharedFlow<Unit> = MutableSharedFlow()
		var loadNextFeedJob: Job? = null
		var loadNextLocalJob: Job? = null
		private var tag = 0
		var publicProfileJob: Job? = null
		/**
		 * A null in the replay cache counts as empty, so publishing null keeps the feed eligible
		 * for reload.
		 */
		fun isFeedFlowEmpty(): Boolean = feedFlow.isFlowReplyCacheEmpty()
		/**
		 * User data counts as missing if either the calendar or the boxes are missing. A null user
		 * response stores a null calendar and an empty box list, so this still reports empty.
		 */
		fun isUserFlowEmpty(): Boolean = calendarFlow
			.isFlowReplyCacheEmpty() || boxesFlow.isFlowReplyCacheEmpty()

		fun isWeatherFlowEmpty(): Boolean = weatherFlow.isFlowReplyCacheEmpty()
		/**
		 * Launches one page request on the service thread; the previous request is cancelled
		 * first, so only the newest cursor's result can be published.
		 */
		fun loadNextFeed(
			feedRequestType: String,
			feedVideOnly: Boolean,
			cursor: String?,
			networkAvailable: Boolean,
			tag: Int?
		) {

			loadNextFeedJob?.cancel(CancellationException("Please cancel!!!"))
			loadNextFeedJob = coroutineScope
				.launch(
					coroutineDispatcher
				) {

					val obtainFeed = responseObtain.obtainFeed(
						feedRequestType,
						feedVideOnly,
						cursor,
						tag
					)

					// The fetch may finish after cancellation; this check keeps a superseded page
					// from overwriting the newer one.
					if (isActive) {
						publishFeedResponse(
							feedResponse = obtainFeed,
							networkAvailable = networkAvailable
						)
					}

				}
		}

		suspend fun publishCalendar(calendar: UserResponse.Calendar?) {
			calendarFlow.emit(
				calendar
			)
		}

		suspend fun publishDataState(state: Int) {
			dataStateFlow.value = state
		}

		/**
		 * Publishes likes, then discussions, then posts, so feed collectors can find the votes and
		 * discussions already cached when the posts arrive. When offline, null likes and
		 * discussions are emitted, which clears earlier ones.
		 */
		suspend fun publishFeedResponse(
			feedResponse: FeedResponse?,
			networkAvailable: Boolean
		) {

			val posts = feedResponse?.data?.posts

			val items = posts?.items ?: emptyList()
			// Links may be null. obtainLikes drops nulls from the request, so the zip below uses
			// the non-null links to keep each vote lined up with its link. Example: links [a,
			// null, b] request [a, b] and pair the votes with a and b. zip stops at the shorter
			// list.
			val likeLinks = items.map(FeedResponse.Item::link)

			val discussionStrings = items.map(FeedResponse.Item::meta)
				.map(FeedResponse.Meta::discussion)
				.mapNotNull(FeedResponse.Discussion::getCanonicalString)

			// The network snapshot comes from the caller, not from the current flow value.
			val likeVotes = if (networkAvailable == false) {
				null
			} else {
				val helper = responseObtain
					.obtainLikes(
						*likeLinks.toTypedArray()
					)
				// zip produces (vote, link) pairs; swapping them puts the link first, as
				// likeVoteFlow's element type requires.
				helper
					?.zip(likeLinks.filterNotNull())
					?.map { it.swap() }
			}

			val discussionVoted = if (networkAvailable == false) {
				null
			} else {

				val helper = responseObtain
					.obtainDiscussions(
						*discussionStrings.toTypedArray()
					)
				helper
					?.zip(discussionStrings)
					?.map { it.swap() }
			}

			likeVoteFlow
				.emit(
					likeVotes
				)

			discussionFlow
				.emit(
					discussionVoted
				)

			feedFlow
				.emit(
					posts
				)
		}

		/**
		 * Called from the network callback on the main thread; setting a state flow value is
		 * allowed from any thread.
		 */
		fun publishInternetConnectionType(
			connectionType: Int
		) {
			networkAvailableMutableStateFlow
				.value = connectionType
		}

		suspend fun publishLocation(
			location: Location?
		) {
			locationFlow
				.emit(
					location
				)
		}

		suspend fun publishNewBoxArticles(
			newBoxArticles: List<UserResponse.Box>?
		) {
			newBoxArticlesFlow
				.emit(
					newBoxArticles
				)
		}

		suspend fun publishScrollTopPlease() {
			scrollTopPlease
				.emit(
					Unit
				)
		}

		/**
		 * Emits the calendar, likes for every box article, the boxes, the source label, the
		 * purchased product ids and the firmy block, in that order, and records a box impression
		 * for each box. A null response publishes null or empty values, which replace earlier
		 * ones.
		 */
		suspend fun publishUserResponse(
			userResponse: UserResponse?,
			networkAvailable: Boolean,
			source: String? = null
		) {
			// An empty list rather than null is published, so the boxes replay cache counts as
			// filled even when the request failed.
			val boxes = userResponse?.embedded?.boxes ?: emptyList()
			val likeVotes = if (networkAvailable == false) {
				null
			} else {
				// The array keeps null links; obtainLikes drops them, and the zip uses the
				// filtered list so votes and links stay aligned, as in publishFeedResponse.
				val helper = boxes
					.flatMap(UserResponse.Box::articles)
					.map(UserBoxArticle::link)
					.toTypedArray()
				responseObtain
					.obtainLikes(
						*helper
					)
					?.zip(helper.filterNotNull())
					?.map { it.swap() }
			}

			calendarFlow
				.emit(
					userResponse?.calendar
				)

			likeVoteFlow
				.emit(
					likeVotes
				)
			boxesFlow
				.emit(
					boxes
				)
			boxesFlowSource
				.emit(
					source
				)

			paidItemsIdsFlow
				.emit(
					userResponse?.purchasedProducts
						?.map { product: UserResponse.PurchasedProduct ->
							product.productId
						}
				)

			userResponse
				?.embedded?.boxes
				?.forEach { box: UserResponse.Box ->
					AnalyticsUtils.dopImpressBox(
						box.articles
					)
				}

			firmyFlow
				.emit(
					userResponse?.embedded?.firmy
				)
		}

		suspend fun publishWeather(
			weatherResponse: WeatherResponse?
		) {
			weatherFlow
				.emit(
					weatherResponse?.daily
				)
		}

		/**
		 * Only the calendar, boxes, feed and firmy caches are cleared; weather, likes,
		 * discussions, paid ids, location and the box source keep their last values.
		 */
		override suspend fun resetReplayCaches() {
			arrayOf<MutableSharedFlow<*>>(
				calendarFlow,
				boxesFlow,
				feedFlow,
				firmyFlow
			)
				.forEach(MutableSharedFlow<*>::resetReplayCache)
		}

		override fun subscribeBoxes(): SharedFlow<List<UserResponse.Box>> {
			return boxesFlow
		}

		override fun subscribeBoxesSource(): SharedFlow<String?> {
			return boxesFlowSource
		}

		override fun subscribeCalendar(): SharedFlow<UserResponse.Calendar?> {
			return calendarFlow
		}

		override fun subscribeDataState(): SharedFlow<Int> {
			return dataStateFlow
		}

		override fun subscribeDiscussions(): SharedFlow<List<Pair<String?, DiscussionResponse.Item>>?> {
			return discussionFlow
		}

		/**
		 * Each call starts a new fetch of the encrypted user id and returns the flow at once.
		 * Until the fetch emits, subscribers may still see the previous value. A new call replaces
		 * publicProfileJob without cancelling the earlier job.
		 */
		override fun subscribeEncryptedUserId(): SharedFlow<Any?> {
			publicProfileJob = coroutineScope
				.launch(
					coroutineDispatcher
				) {
					val encryptedUserId = responseObtain
						.obtainEncryptedUserId()
					publicProfileFlow
						.emit(
							encryptedUserId
						)
				}

			return publicProfileFlow
		}

		override fun subscribeFeed(): SharedFlow<FeedResponse.Posts?> {
			return feedFlow
		}

		override fun subscribeFirmy(): SharedFlow<UserResponse.Firmy?> {
			return firmyFlow
		}

		override fun subscribeInternetConnectionType() = networkAvailableFlow
		override fun subscribeLikeVotes(): SharedFlow<List<Pair<String?, Vote?>>?> {
			return likeVoteFlow
		}

		override fun subscribeLocation(): SharedFlow<Location?> {
			return locationFlow
		}

		override fun subscribeNewBoxArticles(): SharedFlow<List<UserResponse.Box>?> {
			return newBoxArticlesFlow
		}

		override fun subscribePaidItemIds(): SharedFlow<List<String?>?> {
			return paidItemsIdsFlow
		}

		override fun subscribeScrollTopPlease(): SharedFlow<Unit> {
			return scrollTopPlease
		}

		override fun subscribeWeatherDays(): SharedFlow<List<WeatherResponse.Day>?> {
			return weatherFlow
		}
	}

	/**
	 * Decides when to offer newly pinned box articles. While the app is in the foreground, a check
	 * runs after each configured interval. It fetches the user data again and compares its
	 * articles with the cached boxes. When the app returns after a long enough background period,
	 * it triggers a full reload instead.
	 */
	class PinButtonManager(
		dataManagerService: DataManagerService,
	) : IDataManager.IPinButtonManager {
		/**
		 * These fields are read from the service during construction, which is why the service
		 * must create this manager after the scope, dispatcher, modelSubscribe and responseObtain
		 * exist.
		 */
		private val coroutineScope: CoroutineScope = dataManagerService.coroutineScope
		private val coroutineDispatcher: CoroutineDispatcher =
			dataManagerService.coroutineDispatcher
		private val modelSubscribe: ModelSubscribeImpl = dataManagerService.modelSubscribe
		private val responseObtain: IDataManager.IResponseObtain = dataManagerService.responseObtain

		private val fullLoadData: () -> Unit = { dataManagerService.fullLoadData() }
		private val refreshSbrState: () -> Unit = {
			UserProvider.getUserProvider(dataManagerService).refreshSbr()
		}

		private val config: PersistentConfig = PersistentConfig.getInstance(dataManagerService)

		private var appActive: Boolean = false
		private var fgTimestamp: Instant = Instant.now()
		private var bgTimestamp: Instant? = null
		private var userApiPeriodicJob: Job? = null

		/**
		 * Every boxes emission, including the replayed one, restarts the check timer while the app
		 * is active.
		 */
		init {
			coroutineScope.launch(coroutineDispatcher) {
				modelSubscribe
					.subscribeBoxes()
					.collect(collector = ::collectSubscribeBoxes)
			}
		}

		/**
		 * Synchronized because this runs on the service thread while onPause and onResume may be
		 * called from other threads, and all three modify appActive and userApiPeriodicJob.
		 */
		@Synchronized
		private fun collectSubscribeBoxes(newBoxArticles: List<UserResponse.Box>) {
			if (!appActive) {
				return
			}

			userApiPeriodicJob?.cancel(CancellationException("PinButtonManager.collectSubscribeBoxes"))

			fgTimestamp = Instant.now()

			userApiPeriodicJob = coroutineScope.launch(coroutineDispatcher) {
				setLastDataCheckTimestamp()
			}
		}

		/**
		 * Counts the fetched articles that are not in the cached boxes and returns the fetched
		 * boxes with a flag. The flag is true only when the box counts match and the count of such
		 * articles is below the box count times the configured coefficient. Example: 5 cached
		 * boxes and a coefficient of 2 give a limit of 10, so 3 such articles give true and 12
		 * give false.
		 */
		private suspend fun enoughNewData(): Pair<Boolean, List<UserResponse.Box>?> {
			val extractArticles: (UserResponse.Box) -> List<UserBoxArticle> = UserResponse.Box::articles

			val stateBoxes = modelSubscribe
				.subscribeBoxes()
				.replayCache
				.firstOrNull()

			// The defaults -1 and -2 differ on purpose, so a missing cache and a failed fetch
			// never compare as equal counts.
			val stateBoxesCount = stateBoxes?.size ?: -1

			val stateArticles = stateBoxes
				?.flatMap(extractArticles)

			val userResponse = responseObtain.obtainUser()
			val boxes = userResponse
				?.embedded
				?.boxes

			val boxesCount = boxes?.size ?: -2

			val ids: MutableList<UserBoxArticle> = boxes
				?.flatMap(extractArticles)
				?.toMutableList() ?: mutableListOf()

			// remove deletes one equal element per cached article, so the remaining size counts
			// the fetched articles that have no match in the cache.
			stateArticles?.forEach { ids.remove(it) }

			val diff = ids.size

			val newArticlesPinCoefficient = config.newArticlesPinCoefficient
			val enoughNewData = stateBoxesCount == boxesCount &&
					diff < (stateBoxesCount * newArticlesPinCoefficient)

			return enoughNewData to boxes
		}

		/**
		 * The interval is read once per loop. Each pass sleeps for the full interval and then
		 * checks the time since fgTimestamp again. pinShow and setLastDataCheckTimestamp call back
		 * into this method, so the cycle repeats until its job is cancelled.
		 */
		private suspend fun foregroundLoop() {
			Pair(looperDebugStr(), threadDebugStr()).toString()

			val duration = getTimeToCheck(config = config)
			while (true) {
				val timeFromLastCheck = Duration.between(fgTimestamp, Instant.now())
				if (timeFromLastCheck >= duration) {
					break
				}
				delay(duration.toKotlinDuration())
			}
			pinShow()
		}

		/**
		 * When the flag is true, the timer restarts. Otherwise the fetched boxes (null if the
		 * fetch failed) are published as new box articles, and the cycle stops until a boxes
		 * emission or a resume starts it again.
		 */
		private suspend fun pinShow() {
			val (enoughNewData, newBoxArticles) = enoughNewData()
			when {
				enoughNewData -> setLastDataCheckTimestamp()
				else -> modelSubscribe.publishNewBoxArticles(newBoxArticles = newBoxArticles)
			}
		}

		private suspend fun setLastDataCheckTimestamp() {
			Pair(looperDebugStr(), threadDebugStr()).toString()
			fgTimestamp = Instant.now()
			foregroundLoop()
		}

		/**
		 * Cancelling the job stops the foreground cycle; the timestamp is what onResume measures
		 * the time in the background from.
		 */
		@Synchronized
		override fun onPause() {
			appActive = false
			userApiPeriodicJob?.cancel(CancellationException("PinButtonManager.pause"))
			bgTimestamp = Instant.now()
		}

		@Synchronized
		override fun onResume() {
			appActive = true
			// A resume with no earlier pause measures from Instant.MIN, which always exceeds the
			// threshold and so leads to a full reload.
			val backgroundDuration = Duration.between(bgTimestamp ?: Instant.MIN, Instant.now())
			when {
				// Example: a threshold of 3600 seconds is 60 minutes; 10 minutes in the background
				// restarts the foreground check, while 2 hours leads to the reload branch.
				backgroundDuration < getTimeOnBackgroundThreshold(config = config) -> {
					userApiPeriodicJob?.cancel(CancellationException("PinButtonManager.resume"))
					userApiPeriodicJob = coroutineScope.launch(coroutineDispatcher) {
						foregroundLoop()
					}
				}

				else -> {
					// This coroutine still runs on the service thread, because the scope's context
					// already contains the dispatcher. It refreshes the user state, asks the UI to
					// scroll to the top and starts a full reload.
					coroutineScope.launch {
						refreshSbrState()
						modelSubscribe.publishScrollTopPlease()
						fullLoadData()
					}
				}
			}
		}
	}

	/**
	 * Performs each backend request, hands the response to ResponseHandler with a parser and
	 * returns the parsed model, or null when handling fails. The feed and user responses are read
	 * as raw text so that the same text can be both parsed and written to the cache.
	 */
	class ResponseObtainImpl(
		private val http: IHttp,
		private val context: Context,
	) : IDataManager.IResponseObtain {
		companion object {
			private const val MAX_IDENTIFIERS_RETRIES: Int = 10
		}

		/**
		 * Waits for the stats session id and the consent string to be ready before feed or user
		 * requests are made. It gives up after MAX_IDENTIFIERS_RETRIES checks and continues either
		 * way.
		 */
		private suspend fun ensureIdentifiers() {
			val config = PersistentConfig.getInstance(context)
			var retries = 0
			var identifiersReady = false

			// Each failed check except the last one sleeps 100 ms, so the wait is at most 9 × 100
			// = 900 ms. Example: ready on the third check means two sleeps, 200 ms.
			while (!identifiersReady && retries < MAX_IDENTIFIERS_RETRIES) {
				var sidReady = false
				// Consent counts as ready when no consent string is stored, or when the stats
				// library holds the same string. An exception marks consent as not ready, while
				// sidReady keeps whatever was set before it.
				val consentReady = try {
					sidReady = Analytics.initialized && SznStats.sid.isNotEmpty
					val storedConsent = config.userTcString
					storedConsent.isEmpty() || (Analytics.initialized && SznStats.euconsent == storedConsent)
				} catch (e: Exception) {
					e.printStackTrace()
					false
				}
				
				identifiersReady = sidReady && consentReady

				if (!identifiersReady) {
					// On the final failed check nothing sleeps; a non-fatal report is recorded for
					// each missing identifier, but only when the device reports internet
					// capability.
					retries++

					if (retries == MAX_IDENTIFIERS_RETRIES) {
						val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
						val network = connectivityManager?.activeNetwork
						val isOnline = connectivityManager?.getNetworkCapabilities(network)
							?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

						if (!sidReady && isOnline) {
							FirebaseCrashlytics.recordException(
								RuntimeException("sid not obtained after max retries (1000ms, device online)")
							)
						}
						if (!consentReady && isOnline) {
							FirebaseCrashlytics.recordException(
								RuntimeException("euconsent not synchronized after max retries (1000ms, device online)")
							)
						}
					} else {
						delay(100)
					}
				}
			}
		}

		/**
		 * Null links are dropped from the request; the result is the summary list, or null when
		 * the request or parsing fails.
		 */
		override suspend fun obtainDiscussions(vararg links: String?): List<DiscussionResponse.Item>? {
			val discussionRequest: IHttp.IRequest = RequestFactory
				.discussionApiRequest(*links.filterNotNull().toTypedArray())
			val displayed = http.post(discussionRequest).execute()

			val discussionParser: (InputStream) -> DiscussionResponse? = Parser::discussionParser

			val handle = ResponseHandler
				.handle(
					TAG,
					"obtainDiscussions",
					displayed,
					discussionParser
				)

			return handle
				?.data
				?.discussionSummary
				?.summary
		}


		override suspend fun obtainEncryptedUserId(): Any? {
			val encryptedUserIdRequest: IHttp.IRequest = RequestFactory
				.getEncryptedUserId()
			val displayed = http.post(encryptedUserIdRequest).execute()

			val parser: (InputStream) -> PublicProfileResponse? = Parser::publicProfileParser

			val encryptedUserId = ResponseHandler
				.handle(
					TAG,
					"obtainEncryptedUserId",
					displayed,
					parser
				)

			return encryptedUserId
		}

		/**
		 * Waits for the identifiers, posts the feed request and parses the raw body using the
		 * request type.
		 */
		override suspend fun obtainFeed(
			feedRequestType: String,
			feedVideOnly: Boolean,
			cursor: String?,
			tag: Int?
		): FeedResponse? {

			ensureIdentifiers()

			val feedApiRequest: IHttp.IRequest = RequestFactory
				.feedApiRequest(
					feedRequestType,
					feedVideOnly,
					cursor,
					tag = tag
				)
			val responseServer = http.post(feedApiRequest).execute()

			val traceName = "obtainFeed"

			val handle = ResponseHandler
				.handle(
					TAG,
					traceName,
					responseServer,
					{ rs: InputStream -> rs.bufferedReader().use { it.readText() } }
				) as? String

			val feedResponse = handle
				?.let { str: String ->
					Parser.feedParser(
						str,
						feedRequestType
					)
				}

			// Only a first page (no cursor) of the regular "hpfeed", not video-only and without
			// errors, is written to the cache, and it is stored as the raw response text.
			if (feedResponse != null
				&& TextUtils.isEmpty(feedResponse.errors)
				&& "hpfeed" == feedRequestType
				&& !feedVideOnly
				&& cursor == null
			) {
				CacheUtils.saveFeedResponseIntoCache(
					context,
					handle
				)
			}
			return feedResponse
		}

		/**
		 * Null links are dropped before the request, which is why callers zip the result with
		 * their filtered link lists.
		 */
		override suspend fun obtainLikes(vararg links: String?): List<Vote?>? {
			val likeRequest: IHttp.IRequest = RequestFactory
				.likeApiRequest(*links.filterNotNull().toTypedArray())
			val displayed = http.post(likeRequest).execute()

			val likesParser: (InputStream) -> LikesQueryResponse? = Parser::likesParser

			val handle = ResponseHandler
				.handle(
					TAG,
					"obtainLikes",
					displayed,
					likesParser
				)

			return handle
				?.data
				?.votes
		}

		@SuppressLint(
			"MissingPermission"
		)
		/**
		 * Returns null without the coarse location permission. Otherwise it returns the passive
		 * provider's last known fix without requesting a new one, so the result may also be null.
		 */
		override suspend fun obtainLocation(): Location? {
			val isGranted = ContextCompat.checkSelfPermission(
				context,
				Manifest.permission.ACCESS_COARSE_LOCATION
			) == PackageManager.PERMISSION_GRANTED

			if (!isGranted) {
				return null
			}

			val locationManager = context.getSystemService(
				Context.LOCATION_SERVICE
			) as? LocationManager

			val lastKnownLocation = locationManager
				?.getLastKnownLocation(
					LocationManager.PASSIVE_PROVIDER
				)

			lastKnownLocation.toString()

			return lastKnownLocation
		}

		/**
		 * Waits for the identifiers, fetches and parses the user data, and caches the raw text
		 * only when it parses. An unauthorized failure asks the account manager to show the
		 * re-login dialog for the default account, if there is one. The parsed response or null is
		 * returned either way.
		 */
		override suspend fun obtainUser(): UserResponse? {

			ensureIdentifiers()

			val returnValue1 = RequestFactory.userApiRequest()
			// Only this request's response is handled and parsed.
			val responseServer = http.get(returnValue1).execute()

			val returnValue = RequestFactory.userApiRequest()
			http.get(returnValue).toString()

			val handle = ResponseHandler
				.handle(
					TAG,
					"obtainUser",
					responseServer,
					{ rs: InputStream -> rs.bufferedReader().use { it.readText() } }
				) as? String

			val userParser = Parser.userParser(handle)

			if (userParser != null && handle != null) {
				CacheUtils.saveUserResponseIntoCache(
					context,
					handle
				)
			}

			if (responseServer.responseException is SznAccountUnauthorizedException) {
				val defaultAccount = SbrowserAccountManager.getManager(context).getDefaultAccount()
				if (defaultAccount != null) {
					SbrowserAccountManager.getManager(context)
						.showReloginDialogIfNecessary(defaultAccount)
				}
			}

			return userParser
		}

		/**
		 * Requests weather for the given location when one is known, and otherwise uses the
		 * default weather request.
		 */
		override suspend fun obtainWeather(location: Location?): WeatherResponse? {
			val weatherRequest: IHttp.IRequest = if (location != null) {
				RequestFactory.weatherApiRequest(location)
			} else {
				RequestFactory.weatherApiRequest()
			}

			val displayed = http.get(weatherRequest).execute()

			val weatherParser: (InputStream) -> WeatherResponse? = Parser::weatherParser

			return ResponseHandler
				.handle(
					TAG,
					"obtainWeather",
					displayed,
					weatherParser
				)
		}


	}

	companion object {
		const val ENOUGH_NEW_ARTICLES_COEFFICIENT: Float = 2.0f
		const val TIME_ON_BACKGROUND_TO_RELOAD_MINUTES: Long = 60L
		const val TIME_TO_CHECK_MINUTES: Long = 15L
		private val CLAZZ = DataManagerService::class.java
		/**
		 * Used as the executor thread's name and as the tag passed to ResponseHandler.
		 */
		private val TAG: String = DataManagerService::class.java.simpleName
		
		private fun dbg(pair: Pair<*, *>, prefix: String): String =
			"$prefix ${pair.first} vs. ${pair.second}"

		/**
		 * Asks for a network with internet capability over wifi, cellular or ethernet; the
		 * callback registered with this request drives the connection-type flow.
		 */
		private fun factoryNetworkRequest(): NetworkRequest {
			val request = NetworkRequest.Builder()
				.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
				.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
				.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
				.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
				.build()

			return request
		}

		/**
		 * These helpers accept null capabilities and then report false, which is how a lost or
		 * unknown network becomes type 0.
		 */
		private fun NetworkCapabilities?.getNetCapabilityInternet(): Boolean {
			return this?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
		}

		private fun NetworkCapabilities?.getNetCapabilityNotMetered(): Boolean {
			return this
				?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) == true
		}

		private fun NetworkCapabilities?.getTransportCellular(): Boolean {
			return this?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
		}

		private fun NetworkCapabilities?.getTransportEthernet(): Boolean {
			return this?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
		}

		private fun NetworkCapabilities?.getTransportWifi(): Boolean {
			return this?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
		}

		/**
		 * The config value is in seconds; for example, 3600 becomes 3 600 000 ms.
		 */
		fun getTimeOnBackgroundToReloadMillis(config: PersistentConfig): Long {
			return TimeUnit.SECONDS.toMillis(config.timeOnBackgroundToReload)
		}

		private fun getTimeOnBackgroundThreshold(config: PersistentConfig): Duration {
			return Duration.ofMillis(getTimeOnBackgroundToReloadMillis(config = config))
		}

		/**
		 * The config value is in seconds; for example, 900 seconds gives a 15-minute interval.
		 */
		private fun getTimeToCheck(config: PersistentConfig): Duration {
			val seconds = config.newArticlesPinTimeToCheck
			val millis = TimeUnit.SECONDS.toMillis(seconds)
			return Duration.ofMillis(millis)
		}

		/**
		 * Null values are filtered out, so a cache holding only null counts as empty.
		 */
		private fun SharedFlow<*>.isFlowReplyCacheEmpty(): Boolean =
			replayCache.filterNotNull().isEmpty()

		/**
		 * Null means no request was ever started. A job that is active, or has neither completed
		 * nor been cancelled, counts as running.
		 */
		private fun Job?.isJobActive(): Boolean {
			if (this == null) {
				return false
			}
			listOf(isActive, !isCompleted, !isCancelled)
				.toString()

			if (isActive) {
				return true
			}
			if (!isCompleted && !isCancelled) {
				return true
			}

			return false
		}
	}
}
