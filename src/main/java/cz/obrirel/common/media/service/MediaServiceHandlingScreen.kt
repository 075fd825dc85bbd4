package cz.obrirel.common.media.service

import cz.obrirel.common.media.controls.IMediaMiniPlayerControl
import cz.obrirel.common.media.controls.MediaMiniPlayer
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.BadParcelableException
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import cz.obrirel.common.media.manager.IMediaManagerListener
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.util.CnsPrefs
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean
import androidx.appcompat.app.AppCompatActivity

/**
 * Custom screen which is used to handle minibar visibility and connection to the media service.
 */
abstract class MediaServiceHandlingScreen :
    AppCompatActivity(),
    IMediaServiceHandlingScreen,
    IMediaMiniPlayerControl {

    /** The mini player this screen shows, if any. */
    override fun getMiniPlayerControl(): MediaMiniPlayer? = null

    /**
     * Asks the screen to keep its content clear of a mini player [bottomMargin] high; true when the
     * screen has done so itself.
     */
    open fun applyMediaMiniPlayerMargin(bottomMargin: Int): Boolean = false

    private var pendingHandleFromNotificationIntent = AtomicBoolean(false)

    private var pendingHandleFromNotificationIntentOrigin: String? = null

    private var pendingHandleFromNotificationIntentOnlineId: Long? = null

    private var pendingHandleFromNotificationIntentUniqueId: String? = null

    override val serviceConnection by lazy {
        MediaServiceConnection(this)
    }

    /**
     * Weak keys keep listeners from being held alive by this screen. An entry disappears once its
     * listener is collected.
     */
    override var mediaManagerListeners: WeakHashMap<IMediaManagerListener, Any> = WeakHashMap()

    override val activity: AppCompatActivity
        get() = this

    override val mediaBindingActivity: Activity
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(this)

        // Runs after init so the manager is looked up from an initialized screen. If it is still
        // null, the intent waits for onMediaManagerReady.
        checkForMediaNotificationIntent(intent)
    }

    override fun onShowMediaToast(text: String) {
        // Posting to the main looper lets these callbacks come from any thread.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show()
        }
    }

    override fun onMediaDownloadError(errorCode: Int) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(
                this,
                getString(IMediaPlaybackManager.MediaDownloadError.getErrorMessageRes(errorCode)),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onMediaPlaybackError(errorCode: Int) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(
                this,
                getString(IMediaPlaybackManager.MediaPlaybackError.getErrorMessageRes(errorCode)),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onMediaAdClickPerformed(ad: IMediaAdModel) {
        // Playback is paused before the ad link takes the user away.
        mediaPlaybackManager?.pause()

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ad.adURL?.trim() ?: return))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)

        // With no activity to handle the URL, nothing is started, which avoids
        // ActivityNotFoundException.
        intent.resolveActivity(packageManager)?.let {
            startActivity(intent)
        }
    }

    open fun handleMediaNotificationIntent(origin: String?, onlineId: Long? = null) {
        // Nothing is done here, subclasses can override it
    }

    override fun onMediaManagerReady(mediaManager: IMediaPlaybackManager) {
        // The screen's mini player follows the playback: it shows while a media is linked.
        getMiniPlayerControl()?.let { mediaManager.addListener(it.getMediaPlaybackListener()) }

        // Replays an intent that arrived while no playback manager existed. It runs at most once
        // per stored intent because the flag and data are cleared right after.
        if (pendingHandleFromNotificationIntent.get()) {
            handleMediaNotificationIntentData(
                pendingHandleFromNotificationIntentOrigin,
                pendingHandleFromNotificationIntentOnlineId,
                pendingHandleFromNotificationIntentUniqueId
            )
            // Clearing afterwards keeps a later onMediaManagerReady from handling the same intent
            // again.
            pendingHandleFromNotificationIntent.set(false)
            pendingHandleFromNotificationIntentOrigin = null
            pendingHandleFromNotificationIntentOnlineId = null
            pendingHandleFromNotificationIntentUniqueId = null
        }
    }

    fun checkForMediaNotificationIntent(intent: Intent?) {
        try {
            // First, determine where the request comes from
            val mediaIntentOrigin = intent?.getStringExtra("cz.obrirel.common.media.action.ACTIVITY_LAUNCH")
            // Then - unique id of this intent to tell if it was already processed.
            val mediaIntentId = intent?.getStringExtra("cz.obrirel.common.media.action.INTENT_ID")
            // Any other origin, including null, is ignored.
            when (mediaIntentOrigin) {
                "PODCAST_ACTIVITY", "TTS_ACTIVITY" -> {
                    val manager = mediaPlaybackManager
                    if (manager == null) {
                        // If the play service is not available we need to postpone this action further and just save the data from the intent and handle it when the manager becomes initialized.
                        setPendingNotificationIntent(intent)
                    } else {
                        this.handleMediaNotificationIntentData(mediaIntentOrigin, null, mediaIntentId)
                    }
                }
                "ONLINE_TTS_ACTIVITY" -> {
                    val manager = mediaPlaybackManager
                    if (manager == null) {
                        // This is the same edge as above. We cant handle this action, so save it for later.
                        setPendingNotificationIntent(intent)
                    } else {
                        val mediaIntentOnlineId = intent?.getLongExtra("cz.obrirel.common.media.action.ONLINE_ID", -1L)
                        // A missing online id (-1) is passed on as null
                        val onlineId = mediaIntentOnlineId.takeIf { it != -1L }
                        this.handleMediaNotificationIntentData(mediaIntentOrigin, onlineId, mediaIntentId)
                    }
                }
            }
        } catch (e: BadParcelableException) {
            // Reading extras can throw on an intent whose bundle cannot be unparcelled. Swallowing
            // it lets onCreate finish.
            e.printStackTrace()
        }
    }

    // This wrapper method here is used to call developer's implementation and then save the unique id to prevent the repetition.
    private fun handleMediaNotificationIntentData(origin: String?, onlineId: Long? = null, uniqueIntentId: String? = null) {
        // First check if the intent was already handled. It can be handled only if it has set different uniqueId than the last
        // processed or if null or empty is passed to the parameter.
        if (!notificationIntentAlreadyHandled(this, uniqueIntentId)) {
            handleMediaNotificationIntent(origin, onlineId)
            onNotificationIntentHandled(this, uniqueIntentId)
        }
    }

    private fun notificationIntentAlreadyHandled(context: Context, uniqueId: String?): Boolean {
        val lastUniqueIdHandled = CnsPrefs.getInstance(context).get("last_handled_media_notification_intent", "")
        // A null or empty id never counts as handled, so intents without an id are handled every
        // time. An empty stored value can never match either.
        return !uniqueId.isNullOrEmpty() && lastUniqueIdHandled == uniqueId
    }

    private fun onNotificationIntentHandled(context: Context, uniqueId: String?) {
        // Save current unique id to get rid of possible repeats
        if (uniqueId != null) {
            // Only non-null ids are remembered. Storing just the last id means an older intent
            // redelivered after a newer one would be handled again.
            CnsPrefs.getInstance(context).put("last_handled_media_notification_intent", uniqueId)

            // Recreate the notification once its intent has been handled.
            mediaPlaybackManager?.recreateNotification(context)
        }
    }

    private fun setPendingNotificationIntent(intent: Intent?) {
        pendingHandleFromNotificationIntent.set(true)
        // The extras are copied now so the intent object need not be kept. A later intent
        // overwrites any earlier pending one.
        pendingHandleFromNotificationIntentOrigin = intent?.getStringExtra("cz.obrirel.common.media.action.ACTIVITY_LAUNCH")
        // A missing online id (-1) is stored as null
        pendingHandleFromNotificationIntentOnlineId = intent?.getLongExtra("cz.obrirel.common.media.action.ONLINE_ID", -1L)?.takeIf { it != -1L }
        pendingHandleFromNotificationIntentUniqueId = intent?.getStringExtra("cz.obrirel.common.media.action.INTENT_ID")
    }
}
