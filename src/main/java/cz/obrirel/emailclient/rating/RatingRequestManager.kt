/*
 * Shows a one-time dialog asking the user to rate the app, timed by the host activity's lifecycle.
 * As a lifecycle observer, each ON_CREATE adds one to a stored launch count, ON_RESUME arms a
 * delayed timer and ON_PAUSE cancels it. The timer arms only when rating is configured, at least
 * MIN_LAUNCH_COUNT launches were counted, the dialog was never shown, the user has not interacted
 * and no PIN screen is up. After the delay it also needs a connection and an active inbox. The
 * dialog's buttons open the store link, log a refusal, or start the user feedback flow.
 */
package cz.obrirel.emailclient.rating

import kotlinx.coroutines.CoroutineScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.account.notifier.IInboxNotifier
import cz.obrirel.emailclient.connectivity.IConnectivityService
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.emailclient.utils.ContextUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.appcompat.app.AppCompatActivity

class RatingRequestManager(
    private val activity: AppCompatActivity,
    private val coroutineScope: CoroutineScope,
    private val flowController: IUiFlowController,
    private val inboxNotifier: IInboxNotifier,
    private val connectivityService: IConnectivityService
) : LifecycleEventObserver {
    private val settings = RatingRequestSettings(activity.baseContext)

    private var timerJob: Job? = null
    /**
     * Set by any user interaction and never cleared here, so once it is set no timer starts for
     * the rest of this manager's life.
     */
    private var userInteracted: Boolean = false
    /**
     * True while a PIN screen is shown, and startTimer does nothing until onPinHidden clears it.
     */
    private var waitingForPin: Boolean = false

    init {
        // A newly added observer is brought up to the current state, so a manager built after
        // onCreate still receives ON_CREATE and counts the launch.
        activity.lifecycle.addObserver(this)
    }

    private fun cancelTimer() {
        timerJob?.cancel()
    }

    private val ratingRequestEnabled: Boolean
        get() = EmailClientApplication.configuration.ratingRequestConfig != null

    /**
     * With launchCount at 29 the request stays off. The 30th ON_CREATE makes it 30 and allows the
     * request until hasRequestBeenShown is set.
     */
    private val shouldShowRequest: Boolean
        get() = settings.launchCount >= MIN_LAUNCH_COUNT && !settings.hasRequestBeenShown

    private val storeLink: String?
        get() = EmailClientApplication.configuration.ratingRequestConfig?.storeLink

    private fun goToStore() {
        EmailStats.logRatingRequestLikeClicked()

        // Without a configured link the click is still logged, but nothing opens.
        val link = storeLink ?: return

        ContextUtils.startActivity(activity, Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(link) })
    }

    private fun incrementLaunchCount(): Int {
        val count = settings.launchCount + 1
        settings.launchCount = count
        return count
    }

    private fun isConnected() = connectivityService.isConnected

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> onCreate()
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            else -> {}
        }
    }

    private fun onCreate() {
        incrementLaunchCount()
    }

    private fun onPause() {
        cancelTimer()
    }

    private fun onResume() {
        startTimer()
    }

    fun onUserInteraction(debugAction: String = "") {
        userInteracted = true

        cancelTimer()
    }

    fun onPinShown() {
        waitingForPin = true

        cancelTimer()
    }

    fun onPinHidden(debugAction: String = "") {
        waitingForPin = false

        coroutineScope.launch {
            startTimer()
        }
    }

    private fun showDialog() {
        // Marked as shown before the dialog appears, so it is never offered again, whichever
        // button is pressed.
        settings.hasRequestBeenShown = true

        EmailStats.logRatingRequestShown()

        MaterialAlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.emailclient_rating_request_title, activity.getString(R.string.app_name)))
            .setMessage(R.string.emailclient_rating_request_message)

            .setPositiveButton(R.string.emailclient_rating_request_like) { _, _ ->
                goToStore()
            }
            .setNeutralButton(R.string.emailclient_rating_request_dont_want_to_rate) { _, _ ->
                EmailStats.logRatingRequestNoRatingClicked()
            }
            .setNegativeButton(R.string.emailclient_rating_request_dislike) { _, _ ->
                showUserFeedback()
            }

            .show()

    }

    companion object {
        private const val RATING_DIALOG_DELAY_MS: Long = 3000

        private const val MIN_LAUNCH_COUNT = 30L
    }

    private fun showUserFeedback() {
        EmailStats.logRatingRequestDislikeClicked()
        // With no active inbox the click is still logged, but no feedback flow opens.
        val inbox = inboxNotifier.activeInbox.value.inbox ?: return

        coroutineScope.launch {
            flowController.openUserFeedback(inbox)
        }
    }

    @Synchronized
    private fun startTimer() {
        // Any earlier job is cancelled before a new launch, so at most one delayed dialog is
        // pending. Connection and inbox are checked again after the delay because they may have
        // changed.
        if (ratingRequestEnabled && shouldShowRequest && !userInteracted && !waitingForPin) {
            timerJob?.cancel()
            timerJob = coroutineScope.launch {
                kotlinx.coroutines.delay(RATING_DIALOG_DELAY_MS)
                if (isConnected() && inboxNotifier.activeInbox.value.inbox != null) {
                    showDialog()
                }
            }
        }
    }
}
