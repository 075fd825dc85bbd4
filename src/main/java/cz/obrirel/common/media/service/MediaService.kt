/*
 * Runs the app's media browser service. It owns a MediaSessionCompat whose callback forwards
 * transport controls to a MediaPlaybackManager, and it answers browse and search requests through
 * a MediaBrowsingDataLoader on an IO coroutine scope, handing results back on the main thread.
 * Start commands for notification actions, custom actions and media-button intents go to that same
 * callback, to the manager or to the data provider. Four atomic flags coordinate foreground state:
 * notification updates and doStartForeground promote the service, doStopForeground demotes it, and
 * onStopPlayback postpones stopSelf until startForeground has run once. onCreate builds the
 * session, provider, manager and loader, so every other entry point depends on it having run.
 */
package cz.obrirel.common.media.service

import android.app.Notification
import android.app.NotificationChannel
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ServiceLifecycleDispatcher
import androidx.media.MediaBrowserServiceCompat
import androidx.media.MediaSessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import cz.obrirel.common.media.MediaConstants
import cz.obrirel.common.media.browsing.MediaBrowsingDataLoader
import cz.obrirel.common.media.browsing.MediaBrowsingDataProvider
import cz.obrirel.common.media.browsing.IMediaBrowsingDataLoaderInitializer
import cz.obrirel.common.media.browsing.IMediaBrowsingHandler
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.manager.IMediaPlaybackManagerInitializer
import cz.obrirel.common.media.manager.IMediaSessionToken
import cz.obrirel.common.media.manager.MediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.ISeekableModel
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.offline.MediaPlaylistManager
import cz.obrirel.common.media.offline.MediaProgressManager
import cz.obrirel.common.user.SznUserProvider
import cz.obrirel.common.user.model.SznUserProfile
import cz.obrirel.podcast.R
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class MediaService : MediaBrowserServiceCompat(), LifecycleOwner, IMediaSessionToken, IMediaPlaybackManagerInitializer, IMediaBrowsingHandler, IMediaBrowsingDataLoaderInitializer {

	/**
	 * Turns service callbacks into lifecycle events. Each of onCreate, onStartCommand, onBind and
	 * onDestroy calls its pre-super hook first, which is what lets the user LiveData observer from
	 * onCreate follow this service's lifecycle.
	 */
	private val lifecycleDispatcher = ServiceLifecycleDispatcher(this)

	private var mediaSessionCompatRef: MediaSessionCompat? = null
	private val mediaSessionCallback: MediaSessionCompatCallback = MediaSessionCompatCallback()
	/**
	 * Work runs on the IO dispatcher under a SupervisorJob, so one failing launch does not cancel
	 * the others. The scope is cancelled in onDestroy.
	 */
	private val mediaScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

	private val noisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
	private val noisyAudioStreamReceiver = BecomingNoisyReceiver()

	var mediaPlaybackManager: MediaPlaybackManager? = null

	/**
	 * True only after startService or startForegroundService is called on this instance, and
	 * cleared by stopService. Until it is true, notification updates are ignored.
	 */
	private val isStarted = AtomicBoolean(false)
	/**
	 * True from doStartForeground until the next doStopForeground.
	 */
	private val isForeground: AtomicBoolean = AtomicBoolean(false)
	/**
	 * Becomes true once startForeground has been called. Before that, a stop request is recorded
	 * in stopSelfAsap instead of calling stopSelf.
	 */
	private val canStopSelf = AtomicBoolean(false)
	private val stopSelfAsap = AtomicBoolean(false)

	private var browsingDataProvider: MediaBrowsingDataProvider? = null
	var mediaDataLoader: MediaBrowsingDataLoader? = null

	companion object {
		/**
		 * Client package name that onGetRoot matches when deciding whether to refuse a
		 * recent-media root request.
		 */
		private const val PLAYBACK_RESUMPTION_CLIENT_NAME: String = "com.android.systemui"

		/**
		 * Lives in the companion object, so all instances share it. It defaults to false and
		 * changes only through setPlaybackResumptionEnabled.
		 */
		private var isPlaybackResumptionAllowed: Boolean = false

		/**
		 * A null profile or a null userId gives a null id, which is still passed on to the
		 * playback manager and both offline managers so they can reset. The playback manager call
		 * is skipped if the manager does not exist yet.
		 */
		private fun onUserProfileChanged(service: MediaService, userProfile: SznUserProfile?) {
			val newUserId = userProfile?.userId?.toString()

			service.mediaPlaybackManager?.notifyUserChanged(newUserId)
			MediaProgressManager.getInstance(service).notifyUserChanged(newUserId)
			MediaPlaylistManager.getInstance(service).notifyUserChanged(newUserId)
		}

		fun setPlaybackResumptionEnabled(enable: Boolean) {
			isPlaybackResumptionAllowed = enable
		}

		private const val TAG = "MediaService"
	}

	/**
	 * Declared inner so every override can reach the service's manager and loader. When
	 * mediaPlaybackManager is null, each action quietly does nothing.
	 */
	inner class MediaSessionCompatCallback : MediaSessionCompat.Callback() {

		override fun onRewind() {
			mediaPlaybackManager?.rewind()
		}

		override fun onFastForward() {
			mediaPlaybackManager?.fastForward()
		}

		override fun onSeekTo(pos: Long) {
			mediaPlaybackManager?.seekTo(pos)
		}

		/**
		 * A paused playback resumes. If nothing is active, the last media is replayed. If the
		 * manager is null, both checks are false and nothing happens. If playback is active and
		 * not paused, the call is ignored.
		 */
		override fun onPlay() {
			if (mediaPlaybackManager?.isPaused == true) {
				mediaPlaybackManager?.resume()
			} else if (mediaPlaybackManager?.isPlaybackActive == false) {
				mediaPlaybackManager?.playLast()
			}
		}

		override fun onPause() {
			mediaPlaybackManager?.pause()
		}

		/**
		 * While an ad is playing, "next" skips the ad instead of moving to the next queue item.
		 */
		override fun onSkipToNext() {
			if (mediaPlaybackManager?.isPlayingAd() == true) {
				mediaPlaybackManager?.skipAd()
			} else {
				mediaPlaybackManager?.skipToNext()
			}
		}

		override fun onSkipToPrevious() {
			mediaPlaybackManager?.skipToPrevious()
		}

		/**
		 * Stop does not release the player. It pauses if playing and rewinds active playback to 0,
		 * so a later onPlay can resume from the start.
		 */
		override fun onStop() {
			if (mediaPlaybackManager?.isPlaying == true) {
				mediaPlaybackManager?.pause()
			}
			if (mediaPlaybackManager?.isPlaybackActive == true) {
				mediaPlaybackManager?.seekTo(0L)
			}
		}

		override fun onCustomAction(action: String?, extras: Bundle?) {
			// A null action is ignored, and extras are not passed on.
			action?.let { mediaPlaybackManager?.handleCustomAction(action) }
		}

		override fun onSkipToQueueItem(id: Long) {
			mediaPlaybackManager?.skipToQueueItem(id)
		}

		override fun onSetPlaybackSpeed(speed: Float) {
			mediaPlaybackManager?.setPlaybackSpeed(speed)
		}

		override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
			// If the intent carries no KeyEvent, returning false leaves handling to the default
			// MediaSessionCompat behaviour.
			val keyEvent = mediaButtonEvent?.extras?.get(Intent.EXTRA_KEY_EVENT) as? KeyEvent
					?: return false

			// For seekable media, next/previous buttons seek unless long pressed; next skips a playing ad.
			if (mediaPlaybackManager?.activePlayback is ISeekableModel && keyEvent.action == KeyEvent.ACTION_DOWN) {

				// Example: a short press of NEXT during a seekable episode calls onFastForward.
				// Held long enough to be flagged a long press, it calls onSkipToNext. If an ad is
				// playing, the ad is skipped either way.
				val longPress = keyEvent.isLongPress
				val isPlayingAd = mediaPlaybackManager?.isPlayingAd() ?: false

				when (keyEvent.keyCode) {
					KeyEvent.KEYCODE_MEDIA_NEXT -> {
						if (isPlayingAd) {
							mediaPlaybackManager?.skipAd()
						} else if (longPress) {
							onSkipToNext()
						} else {
							onFastForward()
						}
						// Returning true consumes the event, so the default session handling does
						// not also skip. ACTION_UP events and other key codes reach the final
						// return false.
						return true
					}
					KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
						if (longPress) {
							onSkipToPrevious()
						} else {
							onRewind()
						}
						return true
					}
				}
			}

			// pass through events
			return false
		}

		override fun onPlayFromSearch(query: String?, extras: Bundle?) {
			// A null or empty query, or search that the provider reports as disabled, falls back
			// to playLast. If the provider is null, the comparison with false fails and the search
			// still runs.
			if (query.isNullOrEmpty() || browsingDataProvider?.isSearchEnabled == false) {
				mediaPlaybackManager?.playLast()
				return
			}

			// The loader search runs on the IO scope, and both playback calls switch to Main.
			getScope().launch {
				val searchResult = mediaDataLoader?.getPlayableFromSearch(query)
				if (searchResult == null) {
					// no search result, fall back to the last played media
					withContext(Dispatchers.Main) { mediaPlaybackManager?.playLast() }
				} else {
					withContext(Dispatchers.Main) {
						// The queue is taken from the search root id, so next and previous move
						// through the search results. A null queue becomes an empty list.
						val searchQueue = mediaDataLoader?.getMediaQueueForParent("cz.obrirel.common.media.rootId.SEARCH")
						mediaPlaybackManager?.play(searchResult, searchQueue.orEmpty(), MediaPlaybackContext.SEARCH, false)
					}
				}
			}
		}

		override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
			if (mediaId == null) {
				mediaPlaybackManager?.playLast()
				return
			}

			// The parent id may be null, and it is passed as-is to all three loader lookups.
			val playableMediaParentId = extras?.getString("cz.obrirel.common.media.KEY_PLAYABLE_MEDIA_PARENT_ID")
			mediaDataLoader?.let {
				val mediaModel = it.getPlayableItemForParent(playableMediaParentId, mediaId)

				val mediaQueue = it.getMediaQueueForParent(playableMediaParentId)
				val context = it.getMediaPlaybackContextForParent(playableMediaParentId)
				if (mediaModel != null) {
					mediaPlaybackManager?.play(mediaModel, mediaQueue.orEmpty(), context, false)
				} else {
					// no match, fall back to the last played media
					mediaPlaybackManager?.playLast()
				}
			} ?: run {
				// Without a data loader, no item can be resolved, so the last media is replayed.
				mediaPlaybackManager?.playLast()
			}
		}
	}

	/**
	 * The key event is handed to the session controller, which leads to onMediaButtonEvent and the
	 * callback actions above. The rest of the method only runs while startForeground has never
	 * been called, and makes sure it will be.
	 */
	private fun handleMediaActionIntent(intent: Intent?) {
		var keyEvent: KeyEvent? = null
		if (mediaSessionCompatRef != null && intent != null && Intent.ACTION_MEDIA_BUTTON == intent.action
				&& intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
			// The cast allows null, so keyEvent can still be null below and take the throwaway
			// path.
			keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT) as KeyEvent?
			mediaSessionCompatRef?.controller?.dispatchMediaButtonEvent(keyEvent)
		}

		// Not in foreground yet: show a throwaway notification unless the key event leads to a supported action.
		if (!isForeground.get() && !canStopSelf.get()) {
			if (keyEvent == null) {
				showThrowawayNotification()
				return
			}

			val playbackState = mediaPlaybackManager?.playbackState
			// A missing playback state gives an empty action mask, so every key falls through to
			// the throwaway notification.
			val playbackActions = playbackState?.actions ?: 0L
			val keyEventCode = keyEvent.keyCode
			// Maps the key code to its PlaybackStateCompat action bit. Unknown keys map to 0L, and
			// 0 AND any mask is 0, so they always show the throwaway. Example: PLAY while the
			// actions include ACTION_PLAY gives a non-zero result, and no throwaway is shown.
			val eventAction = when (keyEventCode) {
				KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> PlaybackStateCompat.ACTION_FAST_FORWARD
				KeyEvent.KEYCODE_MEDIA_REWIND -> PlaybackStateCompat.ACTION_REWIND
				KeyEvent.KEYCODE_MEDIA_NEXT -> PlaybackStateCompat.ACTION_SKIP_TO_NEXT
				KeyEvent.KEYCODE_MEDIA_PREVIOUS -> PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
				KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> PlaybackStateCompat.ACTION_PLAY_PAUSE
				KeyEvent.KEYCODE_MEDIA_PLAY -> PlaybackStateCompat.ACTION_PLAY
				KeyEvent.KEYCODE_MEDIA_PAUSE -> PlaybackStateCompat.ACTION_PAUSE
				KeyEvent.KEYCODE_MEDIA_STOP -> PlaybackStateCompat.ACTION_STOP
				else -> {
					0L
				}
			}

			// The current playback state doesn't support the action of the key event.
			if ((playbackActions and eventAction) == 0L) {
				showThrowawayNotification()
			}
		}
	}

	private fun handleNotificationActionIntent(intent: Intent?) {
		// A null intent returns here. A missing extra yields Int.MIN_VALUE, which the check below
		// filters out.
		val action = intent?.getIntExtra("cz.obrirel.common.media.action.NOTIFICATION_ACTION", Int.MIN_VALUE) ?: return
		// Integer.MIN_VALUE when the extra is missing
		if (action >= 0) {
			// Codes that match no branch are ignored. Play, pause, skip and seek go through the
			// session callback, so they follow the same rules as session commands, for example
			// onPlay choosing between resume and playLast.
			when (action) {
				IMediaPlaybackManager.MEDIA_NOTIFICATION_KEYCODE_DESTROY -> mediaPlaybackManager?.stop()
				IMediaPlaybackManager.MEDIA_NOTIFICATION_KEYCODE_PLAY -> mediaSessionCallback.onPlay()
				IMediaPlaybackManager.MEDIA_NOTIFICATION_KEYCODE_PAUSE -> mediaSessionCallback.onPause()
				IMediaPlaybackManager.MEDIA_NOTIFICATION_KEYCODE_SKIP_TO_PREVIOUS -> mediaSessionCallback.onSkipToPrevious()
				IMediaPlaybackManager.MEDIA_NOTIFICATION_KEYCODE_SKIP_TO_NEXT -> mediaSessionCallback.onSkipToNext()
				IMediaPlaybackManager.MEDIA_NOTIFICATION_KEYCODE_REWIND -> mediaSessionCallback.onRewind()
				IMediaPlaybackManager.MEDIA_NOTIFICATION_KEYCODE_FAST_FORWARD -> mediaSessionCallback.onFastForward()
				IMediaPlaybackManager.MEDIA_NOTIFICATION_KEYCODE_SKIP_AD -> mediaPlaybackManager?.skipAd()
			}
		}
	}

	/**
	 * Registered in onCreate for ACTION_AUDIO_BECOMING_NOISY, such as headphones being unplugged.
	 * It pauses only if something is playing.
	 */
	inner class BecomingNoisyReceiver : android.content.BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			if (mediaPlaybackManager?.isPlaying == true && AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
				mediaPlaybackManager?.pause()
			}
		}
	}

	/**
	 * Briefly starts the foreground with a placeholder notification and stops it again.
	 */
	private fun showThrowawayNotification() {
		// The channel id string is repeated here and in the builder below, and both must match for
		// the notification to post.
		val notificationManagerCompat = NotificationManagerCompat.from(this)

		// Channel must be created for notifications to work
		// Check if already created and create only if it doesn't exist
		if (notificationManagerCompat.getNotificationChannel("cz.obrirel.common.media.MEDIA_THROWAWAY_NOTIFICATION_CHANNEL_ID") == null) {
			val channelName = getContext().getString(R.string.throwaway_notification_channel)

			val importance = NotificationManagerCompat.IMPORTANCE_LOW
			// IMPORTANCE_LOW, together with disabled lights, vibration, sound and badge, keeps the
			// channel silent.
			val notificationChannel = NotificationChannel("cz.obrirel.common.media.MEDIA_THROWAWAY_NOTIFICATION_CHANNEL_ID", channelName, importance)
			notificationChannel.enableLights(false)
			notificationChannel.enableVibration(false)
			notificationChannel.setSound(null, null)
			notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
			notificationChannel.setShowBadge(false)

			notificationManagerCompat.createNotificationChannel(notificationChannel)
		}

		// The application label becomes the notification title.
		val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
		val appName = packageManager.getApplicationLabel(applicationInfo)

		@Suppress("UnnecessaryVariable")
		val notificationContentText = getString(R.string.throwaway_notification_text)
		val notificationBuilder = NotificationCompat.Builder(this, "cz.obrirel.common.media.MEDIA_THROWAWAY_NOTIFICATION_CHANNEL_ID")
		notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
		notificationBuilder.setSilent(true)
		notificationBuilder.setContentIntent(null)
		notificationBuilder.setAutoCancel(true)
		notificationBuilder.setSmallIcon(R.drawable.ic_podcast)
		notificationBuilder.setContentTitle(appName)
		notificationBuilder.setContentText(notificationContentText)
		notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE)
		notificationBuilder.setStyle(androidx.media.app.NotificationCompat.MediaStyle())

		val notification = notificationBuilder.build()
		// Promotes the service and immediately demotes it with removal. This sets canStopSelf and
		// runs any pending stop. Because isForeground is still true when doStopForeground checks
		// it, the media notification ids are not cancelled here.
		doStartForeground(MediaConstants.MEDIA_THROWAWAY_NOTIFICATION_ID, notification)
		doStopForeground(true)
	}

	/**
	 * Routes three intent actions. A null intent, or any other action, goes straight to super.
	 */
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		lifecycleDispatcher.onServicePreSuperOnStart()

		intent?.let {
			if ("cz.obrirel.common.media.action.NOTIFICATION_ACTION" == intent.action) {
				handleNotificationActionIntent(intent)
			} else if ("cz.obrirel.common.media.action.NOTIFICATION_CUSTOM_ACTION" == intent.action) {
				val customAction = intent.getStringExtra("cz.obrirel.common.media.action.NOTIFICATION_CUSTOM_ACTION")
				// The custom action string, when present, is forwarded to the data provider. A
				// missing extra is ignored.
				customAction?.let { getMediaDataProvider().handleCustomPlaybackAction(it) }
			} else if (Intent.ACTION_MEDIA_BUTTON == intent.action) {
				handleMediaActionIntent(intent)
			}
		}

		return super.onStartCommand(intent, flags, startId)
	}

	/**
	 * Lifecycle observers receive ON_DESTROY first. Playback is then stopped and released, and the
	 * session is deactivated before release. Unregister exceptions are ignored, for instance when
	 * registration in onCreate had failed. Cancelling the scope stops in-flight loads and
	 * searches.
	 */
	override fun onDestroy() {
		lifecycleDispatcher.onServicePreSuperOnDestroy()
		mediaPlaybackManager?.stop()
		mediaPlaybackManager?.release()
		mediaSessionCompatRef?.isActive = false
		mediaSessionCompatRef?.release()

		try {
			unregisterReceiver(noisyAudioStreamReceiver)
		} catch (e: Exception) {
		}

		mediaScope.cancel()

		super.onDestroy()
	}

	/**
	 * Only calls made on this service as a Context pass through here. onStartPlayback uses
	 * startForegroundService for this reason, to set isStarted.
	 */
	override fun startService(service: Intent?): ComponentName? {
		isStarted.set(true)

		return super.startService(service)
	}

	override fun startForegroundService(service: Intent?): ComponentName? {
		isStarted.set(true)

		return super.startForegroundService(service)
	}

	/**
	 * Resets all four flags, so a later start begins again from a non-foreground, non-stoppable
	 * state.
	 */
	override fun stopService(name: Intent?): Boolean {
		isStarted.set(false)
		isForeground.set(false)
		canStopSelf.set(false)
		stopSelfAsap.set(false)

		return super.stopService(name)
	}

	override val lifecycle: Lifecycle
		get() = lifecycleDispatcher.lifecycle

	override fun getLifecycleOwner(): LifecycleOwner {
		return this
	}

	override fun onCreate() {
		lifecycleDispatcher.onServicePreSuperOnCreate()
		super.onCreate()

		// The session and its token exist before the manager and loader are built, and before any
		// browser connects.
		val sessionCompat = MediaSessionCompat(this, TAG)
		sessionToken = sessionCompat.sessionToken
		sessionCompat.setCallback(mediaSessionCallback)
		mediaSessionCompatRef = sessionCompat

		browsingDataProvider = MediaBrowsingDataProvider.getBrowsingDataProvider(this)

		mediaPlaybackManager = MediaPlaybackManager(this)
		mediaDataLoader = MediaBrowsingDataLoader(this)

		// Observed with the service as LifecycleOwner, so the observer is removed when the
		// lifecycle dispatcher reports destroy.
		SznUserProvider.getInstance(this).userLD.observe(this) { onUserProfileChanged(this, it) }

		try {
			registerReceiver(noisyAudioStreamReceiver, noisyIntentFilter)
		} catch (e: Exception) {
		}
	}

	/**
	 * Browser clients binding with the MediaBrowserServiceCompat interface action get the
	 * framework binder. Any other bind gets a MediaBinder.
	 */
	override fun onBind(intent: Intent): IBinder? {
		lifecycleDispatcher.onServicePreSuperOnBind()

		return if (MediaBrowserServiceCompat.SERVICE_INTERFACE == intent.action) super.onBind(intent) else MediaBinder(this)
	}

	/**
	 * Holds the service through a WeakReference, so a binder kept by a client does not keep the
	 * service alive. getMediaService returns null once it is collected.
	 */
	class MediaBinder(ctx: MediaService) : Binder() {
		private val ctx: WeakReference<MediaService> = WeakReference(ctx)

		fun getMediaService(): MediaService? {
			return ctx.get()
		}

		fun updateContext(mediaHandler: IMediaServiceHandlingScreen) {
			getMediaService()?.mediaPlaybackManager?.setMediaHandlingScreen(
					mediaHandler)
		}
	}

	override fun getMediaSessionCompat(): MediaSessionCompat? {
		return mediaSessionCompatRef
	}

	/**
	 * Throws if called before onCreate has assigned the provider.
	 */
	override fun getMediaDataProvider(): MediaBrowsingDataProvider {
		return browsingDataProvider!!
	}

	override fun getAdsEnabled(): Boolean {
		return getMediaDataProvider().adsEnabled
	}

	override fun getAdsMidRollPositions(mediaDurationMs: Long): IntArray? {
		return getMediaDataProvider().getAdMidRollPositions(mediaDurationMs)
	}

	override fun getAdsSiteParam(): String? {
		return getMediaDataProvider().getAdsSiteParam()
	}

	override fun getContext(): Context {
		return this
	}

	override fun getMediaManager(): MediaPlaybackManager? {
		return mediaPlaybackManager
	}

	override fun getScope(): CoroutineScope {
		return mediaScope
	}

	override fun getMediaSessionToken(): MediaSessionCompat.Token? {
		return mediaSessionCompatRef?.sessionToken
	}

	override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot? {
		// System UI asking for recent media is refused unless playback resumption is enabled
		if (!isPlaybackResumptionAllowed && clientPackageName == PLAYBACK_RESUMPTION_CLIENT_NAME &&
				rootHints != null && rootHints.containsKey(MediaBrowserServiceCompat.BrowserRoot.EXTRA_RECENT)) {
			return null
		}

		// Otherwise the root is decided by the data loader. A null loader returns null, which
		// refuses the connection.
		return mediaDataLoader?.getRoot(clientPackageName, clientUid, rootHints)
	}

	override fun onLoadChildren(parentId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) {
		// Detaching lets sendResult be called later from the coroutine. It is called on Main after
		// the IO load finishes.
		result.detach()

		getScope().launch {
			val data = mediaDataLoader?.loadChildren(parentId)

			withContext(Dispatchers.Main) {
				result.sendResult(data?.toMutableList())
			}
		}
	}

	override fun onSearch(query: String, extras: Bundle?, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) {
		result.detach()

		getScope().launch {
			val data = mediaDataLoader?.search(query)

			withContext(Dispatchers.Main) {
				result.sendResult(data?.toMutableList())
			}
		}
	}

	override fun onStartPlayback() {
		// Goes through the startForegroundService override, which sets isStarted so that
		// notification updates are acted on from now on.
		startForegroundService(android.content.Intent(this, MediaService::class.java))
	}

	/**
	 * Ignored until started. Example: the first update while not foreground calls
	 * doStartForeground, and later updates only re-post the notification. A stop requested earlier
	 * now completes with removal. Otherwise keepInForeground = false demotes the service but keeps
	 * the notification shown.
	 */
	override fun onMediaNotificationUpdate(notification: Notification, notificationId: Int, model: IBaseMediaModel?, keepInForeground: Boolean) {
		if (!isStarted.get()) {
			return
		}

		if (!isForeground.get()) {
			doStartForeground(notificationId, notification)
		} else {
			NotificationManagerCompat.from(this).notify(notificationId, notification)
		}

		if (stopSelfAsap.get()) {
			onStopPlayback(true)
		} else if (!keepInForeground) {
			doStopForeground(false)
		}
	}

	override fun doStartForeground(notificationId: Int, notification: Notification) {
		// isForeground is set before startForeground, so a pending stop triggered below sees the
		// service as foreground.
		isForeground.set(true)

		startForeground(notificationId, notification)
		canStopSelf.set(true)

		if (stopSelfAsap.get()) {
			onStopPlayback(true)
		}
	}

	override fun doStopForeground(removeNotification: Boolean) {
		stopForeground(removeNotification)

		// When the service was not in the foreground, the media notifications are cancelled explicitly.
		if (!isForeground.get() && removeNotification) {
			NotificationManagerCompat.from(this).cancel(MediaConstants.MEDIA_NOTIFICATION_ID)
			NotificationManagerCompat.from(this).cancel(MediaConstants.MEDIA_ONLINE_NOTIFICATION_ID)
		}

		isForeground.set(false)
	}

	/**
	 * Stops at once if startForeground has already run. Otherwise the request is kept in
	 * stopSelfAsap and completed by the next doStartForeground or notification update.
	 */
	override fun onStopPlayback(removeNotification: Boolean) {
		if (canStopSelf.get()) {
			stopSelfAsap.set(false)
			doStopForeground(removeNotification)
			stopSelf()
		} else {
			stopSelfAsap.set(true)
		}
	}

	override fun refreshCustomPlaybackActions() {
		mediaPlaybackManager?.resetCustomPlaybackActions()
	}

	/**
	 * Each id goes through the overridden notifyChildrenChanged, so its cache is cleared and its
	 * mapped ids are notified.
	 */
	override fun reloadMediaBrowserRoots(vararg parentIds: String) {
		for (parent in parentIds) {
			notifyChildrenChanged(parent)
		}
	}

	/* The notifyChildrenChanged overrides clear the cached children of the parent id and also notify
	the real ids that the data loader maps to it as a tag. */

	override fun notifyChildrenChanged(parentId: String) {
		// The cache is cleared before subscribers are notified, so a reload triggered by the
		// notification does not get stale children.
		mediaDataLoader?.clearFromCache(parentId)

		val realIds = mediaDataLoader?.getRealIdsFromTag(parentId)
		// Every real id that the loader maps to this tag is notified before the tag itself.
		realIds?.forEach { super.notifyChildrenChanged(it) }

		super.notifyChildrenChanged(parentId)
	}

	/**
	 * Same clearing and fan-out as the single-argument form, with the options passed to every
	 * notification.
	 */
	override fun notifyChildrenChanged(parentId: String, options: Bundle) {
		mediaDataLoader?.clearFromCache(parentId)

		val realIds = mediaDataLoader?.getRealIdsFromTag(parentId)
		realIds?.forEach { super.notifyChildrenChanged(it, options) }

		super.notifyChildrenChanged(parentId, options)
	}

	/**
	 * Same again, with notifications limited to the given remote user.
	 */
	override fun notifyChildrenChanged(remoteUserInfo: MediaSessionManager.RemoteUserInfo, parentId: String, options: Bundle) {
		mediaDataLoader?.clearFromCache(parentId)

		val realIds = mediaDataLoader?.getRealIdsFromTag(parentId)
		realIds?.forEach { super.notifyChildrenChanged(remoteUserInfo, it, options) }

		super.notifyChildrenChanged(remoteUserInfo, parentId, options)
	}
}
